package com.model.base.bean;

/**
 * The price of one product as the store gives it.
 */
public class GooglePayPriceInfoBean {
    public String sku;
    public String price;
    public String priceCountryApiType;
    public String priceCountryApiCode;
    /**
     * The price as a number, next to the display string in price.
     */
    public double priceNumber;
}

/*
 * Takes the first non-empty source and upper-cases it, so a SIM value "us" becomes "US".
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country: from the SIM, then the network, then the locale.
 */
public class CountryHelper {

    public static String getCountryCode(Activity activity) {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (telephony != null) {
            country = telephony.getSimCountryIso();
            // Without a SIM value the network's country is tried.
            if (TextUtils.isEmpty(country)) {
                country = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing independent of the device language.
        return country.toUpperCase(Locale.US);
    }
}

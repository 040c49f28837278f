package ads;

public interface AdCallback {

    /** The ad was shown. */
    int SHOWN = 0;
    /** No ad was ready, so none was shown. */
    int NOT_SHOWN = -1;

    /**
     * status is SHOWN (0) or NOT_SHOWN (-1).
     */
    void onResult(int status);
}

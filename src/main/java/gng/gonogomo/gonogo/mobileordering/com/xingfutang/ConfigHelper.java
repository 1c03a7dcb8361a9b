package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance for card charges (ChargeService) on the Square back end. Its base URL
 * follows the api.host setting as WebServiceCalls does.
 */
public class ConfigHelper {
    /**
     * Keeps the trailing "/": Retrofit's baseUrl throws IllegalArgumentException for a URL whose
     * path does not end in "/".
     */
    private static final String CHARGE_SERVER_URL = "https://api.mobileorder.example/";

    public static Retrofit createRetrofitInstance() {
        // A new instance on each call, with no converter added, so ChargeService methods are
        // limited to Retrofit's built-in body types.
        return new Retrofit.Builder().baseUrl(WebServiceCalls.apiUrl(CHARGE_SERVER_URL)).build();
    }
}

/*
 * Two static connectivity checks. One asks the location service whether its network-based provider
 * is enabled. The other inspects the capabilities of the currently active network.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class AccessUtility {


    /**
     * Reports only whether the network location provider is switched on; no connection is actually
     * probed.
     */
    public static boolean isInternetAvailable(LocationManager locManager) {
        return locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    public static boolean checkInternetConnection(Context context) {

        ConnectivityManager connection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        // The null guard below covers the case where no capabilities come back, such as when no
        // network is active, and turns it into false.
        NetworkCapabilities networkCapabilities = connection.getNetworkCapabilities(connection.getActiveNetwork());

        // All three capabilities are required: having internet alone is not enough, the network
        // must also be validated and not suspended.
        if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
            return true;
        }

        return false;
    }
}

package se.galrodor.receptenweb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the internet can be reached.
 */
public class NetworkDetectionService {

  /**
   * Checks the device's active network.
   * 
   * @param  context the context that the connectivity service is asked through.
   * @return true when the active network is connected; false when there is none or it is not.
   */
  public static boolean isInternetAvailable(Context context) {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return networkInfo != null && networkInfo.isConnected();
  }
}

/*
 * Reports whether an active network exists and is available; no active network gives false.
 */
package auction.com.yxgames.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	
	public static boolean networkEnable(Context context) {
		
		ConnectivityManager manager = 
				(ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = manager.getActiveNetworkInfo();
		
		return null == info ? false : info.isAvailable();
	}
}

/*
 * Reports whether any network is currently connected.
 */
package com.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{
	public static boolean isNetworkConnected() {
		// Needs ActivityTracker.init to have run, or getApplication throws.
		ConnectivityManager mgr = (ConnectivityManager) ActivityTracker.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mgr!=null)
		{
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if(info!=null)
			{
				// Returns true at the first connected entry; a null manager, a null array or no
				// connected entry gives false.
				for (NetworkInfo networkInfo : info)
				{
					if(networkInfo.isConnected() == true)
					return true;
				}
			}
		}
		return false;
	}
}

// Stand-in for the AdStir SDK's shutdown: no ad service runs here, so there is nothing to end.
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {
	public static void init(Activity activity) {
	}
}

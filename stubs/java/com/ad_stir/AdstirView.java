// Stand-in for the AdStir SDK's banner: a plain solid bar of banner height, no ad is fetched.
package com.ad_stir;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdstirView extends View {
	public AdstirView(Activity activity, String mediaId, int spot) {
		super(activity);
		setBackgroundColor(Color.DKGRAY);
		int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}
}

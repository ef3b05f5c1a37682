// Stand-in for the appC SDK's exit cut-in: no ad is shown; readying it is logged and calling it
// ends the activity.
package jp.co.cayto.appc.sdk.android;

import android.app.Activity;
import android.util.Log;

public class AppC {
	private final Activity mActivity;

	public AppC(Activity activity) {
		mActivity = activity;
	}

	public void initCutin() {
		Log.d("AppC", "initCutin");
	}

	public void callCutinFinish(int type) {
		mActivity.finish();
	}
}

// Stand-in for the native game (libgame): a Robolectric shadow of shop2x that takes the four
// native callbacks and logs each, with its arguments, under the tag "game"; received() reads them.
package ralriro.shop2x;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@Implements(shop2x.class)
public class ShadowGame extends ShadowActivity {
	public static final String TAG = "game";

	@Implementation
	public static void onSetupFinish(boolean isSuccess) {
		Log.i(TAG, "onSetupFinish " + isSuccess);
	}

	@Implementation
	public static void onPurchaseFinish(boolean isSuccess, String productId) {
		Log.i(TAG, "onPurchaseFinish " + isSuccess + " " + productId);
	}

	@Implementation
	public static void onProductPricesLoadFinish(boolean isSucceeded, String[] productPrices) {
		Log.i(TAG, "onProductPricesLoadFinish " + isSucceeded + " " + Arrays.toString(productPrices));
	}

	@Implementation
	public static void onProcessFinish() {
		Log.i(TAG, "onProcessFinish");
	}

	// the calls the game received since the last read, oldest first
	public static List<String> received() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
			calls.add(item.msg);
		}
		ShadowLog.clear();
		return calls;
	}
}

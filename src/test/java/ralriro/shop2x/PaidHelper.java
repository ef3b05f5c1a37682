/*
 * Extends IabHelper so that purchases succeed and each call from shop2x is counted or recorded for
 * the tests. Most overrides record the call and then defer to IabHelper, so owned products still
 * pass through its mOwned list.
 */
package ralriro.shop2x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

// the store stand-in set to paid, for the tests alone: a purchase flow buys the product
class PaidHelper extends IabHelper {
	int setups = 0;
	List<String> consumed = new ArrayList<String>();
	int resultsHandled = 0;
	boolean disposed = false;

	PaidHelper(Context context) {
		super(context, "key");
	}

	/**
	 * Marks a product as bought before any query, so the next inventory query reports it as owned.
	 */
	void own(String sku) {
		mOwned.add(new Purchase(sku));
	}

	@Override
	public void startSetup(OnIabSetupFinishedListener listener) {
		setups++;
		super.startSetup(listener);
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		// The purchase enters mOwned before the listener runs, so a consume the listener starts
		// can remove that same object again.
		Purchase purchase = new Purchase(sku);
		mOwned.add(purchase);
		listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Purchased."), purchase);
	}

	@Override
	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		consumed.add(purchase.getSku());
		super.consumeAsync(purchase, listener);
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		resultsHandled++;
		return super.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void dispose() {
		disposed = true;
	}
}

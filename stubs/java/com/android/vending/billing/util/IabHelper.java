// Stand-in for the app store's billing service, which is not rebuilt here. Setup succeeds, the
// store's products and prices are read from stubs/products.txt (a product id and its price a
// line), and nothing is paid for: a purchase flow answers that the user cancelled.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELLED = 1;
	public static final int RESULT_ERROR = 6;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	// what the user owns and has not consumed yet; unpaid, that is nothing
	protected final List<Purchase> mOwned = new ArrayList<Purchase>();

	public IabHelper(Context context, String publicKey) {
	}

	/**
	 * Answers success at once on the calling thread, unlike the real helper, which first binds to
	 * the store's billing service and answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
	}

	/**
	 * Runs and answers synchronously, unlike the real helper, which queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		try (BufferedReader reader = new BufferedReader(new FileReader("stubs/products.txt"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				String[] product = line.trim().split("\\s+", 2);
				if (product.length == 2 && skus.contains(product[0])) {
					inventory.mSkuMap.put(product[0], new SkuDetails(product[1]));
				}
			}
		} catch (IOException e) {
			listener.onQueryInventoryFinished(new IabResult(RESULT_ERROR, e.toString()), null);
			return;
		}
		for (Purchase purchase : mOwned) {
			inventory.mPurchaseMap.put(purchase.getSku(), purchase);
		}
		listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELLED, "User cancelled."), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		mOwned.remove(purchase);
		listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Consumed " + purchase.getSku()));
	}

	// whether the result belongs to a purchase flow of this helper's; here none is started
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Does nothing, unlike the real helper, which unbinds from the billing service.
	 */
	public void dispose() {
	}
}

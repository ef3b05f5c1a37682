// Stand-in for the app store's billing service: a product the user bought.
package com.android.vending.billing.util;

public class Purchase {
	private final String mSku;

	/**
	 * Built from the sku alone, while the real class parses the store's purchase JSON and
	 * signature.
	 */
	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}

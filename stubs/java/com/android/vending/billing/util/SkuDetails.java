// Stand-in for the app store's billing service: a product's details as the store lists them.
package com.android.vending.billing.util;

public class SkuDetails {
	private final String mPrice;

	/**
	 * Takes the price directly, while the real class parses it from the store's JSON details.
	 */
	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}

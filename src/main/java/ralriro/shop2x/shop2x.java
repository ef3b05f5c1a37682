/*
 * Hosts the Cocos2d-x game and gives its native code static bridge methods for URLs, device info,
 * local notifications, support mail, sharing, ads, preferences read from other apps and in-app
 * billing. Every static method reaches the activity through mInstance, which onCreate sets, so
 * none of them can run before onCreate. Billing work is posted to the UI thread, and each billing
 * outcome goes back to native code on the GL thread, usually as onProcessFinish followed by one
 * specific result callback. Local notifications are AlarmManager broadcasts to NotifyReceiver,
 * keyed by an integer tag.
 */
package ralriro.shop2x;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import jp.co.cayto.appc.sdk.android.AppC;

import org.cocos2dx.lib.Cocos2dxActivity;

public class shop2x extends Cocos2dxActivity {
	// activity
	static shop2x mInstance = null;
	/**
	 * Cached once in onCreate for the static getters and the support mail; mAppVersion stays empty
	 * if the package lookup fails.
	 */
	private static String mAppVersion = "";
	private static String mDeviceName = "";
	private static String mSystemName = "";

	// ad
	private LinearLayout mLayout = null;
	private AppC mExitAd = null;
	private AdstirView mAdView = null;

	// billing
	IabHelper mBillingHelper = null;
	/**
	 * Ids of the last price query, kept so the inventory listener can read prices back in the same
	 * order.
	 */
	private List<String> mSkuList = null;
	/**
	 * Set by setConsumableProductIDs; the inventory and purchase listeners call contains on it, so
	 * it has to be set before any price load or purchase completes.
	 */
	private List<String> mConsumableSkuList = null;
	private static final int REQUEST_CODE = 1;
	
	static {
		// Loads the native game library when the class loads, so the native callbacks below can be
		// resolved.
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Stored first so the static bridge methods can reach this activity.
		shop2x.mInstance = this;

		// get app version
		PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo("ralriro.shop2x", PackageManager.GET_META_DATA );
			mAppVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// get system name
		mDeviceName = Build.MANUFACTURER + " " + Build.MODEL;
		mSystemName = "Android " + Build.VERSION.RELEASE;

		// ad
		mLayout = new LinearLayout(getApplicationContext());
		mLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		// A full-screen layout with bottom-centre gravity pins the banner to the bottom edge over
		// the game view.
		addContentView(mLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mAdView = new AdstirView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
		mLayout.addView(mAdView);
		// Starts hidden; showAd and dismissAd toggle it.
		mAdView.setVisibility(View.GONE);
		mExitAd = new AppC(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mExitAd != null) {
			mExitAd.initCutin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// billing
		tearDownBilling();
		// Reset so a later setupIab runs startSetup again instead of reporting success at once.
		mIsIabSetupDone = false;

		// ad
		AdstirTerminate.init(this);
		mAdView = null;
		mExitAd = null;
	}

	// open url
	public static void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		shop2x.mInstance.startActivity(intent);
	}

	// get app version
	public static String getAppVersion() {
		return mAppVersion;
	}

	// get device name
	public static String getDeviceName() {
		return mDeviceName;
	}

	// get system name
	public static String getSystemName() {
		return mSystemName;
	}

	// create uuid
	public static String createUUID() {
		return UUID.randomUUID().toString();
	}

	// alarm
	public static void setNotification(String message, int time, String soundName, int tag) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// time is an offset in seconds from now; for example 3600 fires one hour later.
		calendar.add(Calendar.SECOND, time);
		
		// intent delivered to NotifyReceiver
		Intent intent = new Intent(shop2x.mInstance, NotifyReceiver.class);
		intent.putExtra("tag", tag);
		intent.putExtra("message", message);
		
		// The tag is the request code, so each tag has its own pending alarm; FLAG_CANCEL_CURRENT
		// cancels any pending intent already made for that tag, so the new message and time win.
		PendingIntent sender = PendingIntent.getBroadcast(shop2x.mInstance, tag, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) shop2x.mInstance.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
	}

	// remove alarm
	public static void removeNotification(int tag) {
		// remove notification
		NotificationManager nm = (NotificationManager) shop2x.mInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears a notification already shown for the tag, then cancels the alarm still pending
		// for it.
		nm.cancel(tag);

		// remove alarm
		Intent intent = new Intent(shop2x.mInstance, NotifyReceiver.class);
		// Rebuilding the intent with the same component and tag matches the PendingIntent made in
		// setNotification, which cancel needs; extras take no part in that match.
		PendingIntent sender = PendingIntent.getBroadcast(shop2x.mInstance, tag, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)shop2x.mInstance.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	// remove notifications
	public static void removeAllNotifications() {
		// remove notifications
		NotificationManager nm = (NotificationManager) shop2x.mInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only notifications already shown; scheduled alarms stay and will still post
		// later.
		nm.cancelAll();
	}

	// send mail
	public static void sendMail(String address, String appLabel, String supportID) {
		Uri uri = Uri.parse("mailto:"+address);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, appLabel + " Support");
		// The body starts with two blank lines for the user's own text, then app name, version,
		// device, system and supportID.
		intent.putExtra(Intent.EXTRA_TEXT, String.format("\n\n%s (v%s)\nDevice: %s\nSystem: %s\nSupportID: %s", appLabel, shop2x.getAppVersion(), shop2x.getDeviceName(), shop2x.getSystemName(), supportID));
		// NEW_TASK lets the mail client open as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shop2x.mInstance.startActivity(intent);
	}

	// share
	public static void shareMessageSimple(String message){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		shop2x.mInstance.startActivity(intent);
	}

	// show ad
	public static void showAd() {
		// Visibility changes are posted to the UI thread, where views must be changed.
		if (mInstance.mAdView != null) {
			mInstance.runOnUiThread(new Runnable() {
				@Override public void run() {
					mInstance.mAdView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	// dismiss ad
	public static void dismissAd() {
		if (mInstance.mAdView != null) {
			mInstance.runOnUiThread(new Runnable() {
				@Override public void run() {
					mInstance.mAdView.setVisibility(View.GONE);
				}
			});
		}
	}

	// finish ad
	public static void onBackKeyPushed() {
		// show exit ad
		mInstance.runOnUiThread(new Runnable() {
			@Override public void run() {
				mInstance.mExitAd.callCutinFinish(99);
			}
		});
	}

	// shared values
	public static SharedPreferences getReadablePreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by apps running under this app's user id.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void setSharedValue(String bundleName, String key, String value) {
		SharedPreferences pref = getReadablePreferences(mInstance, bundleName);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored when this returns.
		editor.commit();
	}

	public static String getSharedValue(String appName, String bundleName, String key) {
		Context context;
		try {
			// Opens another installed app's context by package name to read its preference file;
			// an unknown package yields an empty string, as does a missing key.
			context = mInstance.createPackageContext(appName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
		SharedPreferences pref = getReadablePreferences(context, bundleName);
		return pref.getString(key, "");
	}

	// native callback
	public static native void onSetupFinish(boolean isSuccess);
	public static native void onPurchaseFinish(boolean isSuccess, String productId);
	public static native void onProductPricesLoadFinish(boolean isSucceeded, String[] productPrices);
	public static native void onProcessFinish();

	// create callback
	final void _onSetupFinish(final boolean isSuccess) {
		runOnGLThread(new Runnable() {
			@Override public void run() {
				shop2x.onSetupFinish(isSuccess);
			}
		});
	}

	private void _onPurchaseFinish(final boolean isSuccess, final String productId) {
		runOnGLThread(new Runnable() {
			@Override public void run() {
				shop2x.onPurchaseFinish(isSuccess, productId);
			}
		});
	}

	private void _onProductPricesLoadFinish(final boolean isSucceeded, final String[] productPrices) {
		runOnGLThread(new Runnable() {
			@Override public void run() {
				shop2x.onProductPricesLoadFinish(isSucceeded, productPrices);
			}
		});
	}

	final void _onProcessFinish() {
		runOnGLThread(new Runnable() {
			@Override public void run() {
				shop2x.onProcessFinish();
			}
		});
	}

	// billing setup
	boolean mIsIabSetupDone = false;
	/**
	 * Creates the helper once and runs startSetup until it has succeeded; a repeated call after
	 * success reports success at once. Either way onProcessFinish is sent before onSetupFinish.
	 */
	public static void setupIab(final String publicKey) {
		mInstance.runOnUiThread(new Runnable() {
			@Override public void run() {
				if(mInstance.mBillingHelper == null){
					mInstance.mBillingHelper = new IabHelper(mInstance, publicKey);
				}
				if(mInstance.mIsIabSetupDone == false){
					mInstance.mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						@Override public void onIabSetupFinished(IabResult result) {
							// A failed setup leaves the flag false, so the next setupIab tries
							// again.
							mInstance.mIsIabSetupDone = result.isSuccess();
							mInstance._onProcessFinish();
							mInstance._onSetupFinish(result.isSuccess());
						}
					});
				}else{
					mInstance._onProcessFinish();
					mInstance._onSetupFinish(true);
				}
			}
		});
	}

	// set consumable product id
	public static void setConsumableProductIDs(String[] ids) {
		// Replaces the whole list on each call rather than appending.
		mInstance.mConsumableSkuList = new ArrayList<String>();
		for (String id : ids) {
			mInstance.mConsumableSkuList.add(id);
		}
	}

	// load product prices
	public static void loadProductPrices(final String[] productIds) {
		mInstance.runOnUiThread(new Runnable() {
			@Override public void run() {
				// Without a helper only onProcessFinish is sent; no price result follows.
				if (mInstance.mBillingHelper != null) {
					mInstance.mSkuList = new ArrayList<String>();
					for (String id : productIds) {
						mInstance.mSkuList.add(id);
					}
					// true asks for product details as well as owned purchases; the answer arrives
					// in mGotInventoryListener.
					mInstance.mBillingHelper.queryInventoryAsync(true, mInstance.mSkuList, mInstance.mGotInventoryListener);
				}
				else {
					mInstance._onProcessFinish();
				}
			}
		});
	}

	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (!result.isFailure()) {
				// Prices line up index by index with mSkuList, e.g. ids {a, b} give {price of a,
				// price of b}.
				String[] prices = new String[mInstance.mSkuList.size()];
				
				int i = 0;
				for (String sku : mInstance.mSkuList) {
					SkuDetails details = inventory.getSkuDetails(sku);
					// One unknown id fails the whole load with a null price array.
					if (details == null) {
						mInstance._onProcessFinish();
						mInstance._onProductPricesLoadFinish(false, null);
						return;
					}
					prices[i++] = details.getPrice();
				}

				// consume the first owned consumable item left unconsumed
				for (String sku : mInstance.mSkuList) {
					// Only the first owned consumable is consumed per load; prices go out now,
					// while onProcessFinish is left to mConsumeFinishedListener, which also
					// reports that consumption as a purchase result.
					if (inventory.hasPurchase(sku) && mConsumableSkuList.contains(sku)) {
						mInstance._onProductPricesLoadFinish(true, prices);
						mBillingHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
						return;
					}
				}
				
				mInstance._onProcessFinish();
				mInstance._onProductPricesLoadFinish(true, prices);
			}
			else {
				mInstance._onProcessFinish();
				mInstance._onProductPricesLoadFinish(false, null);
			}
		}
	};

	// start purchase
	public static void startPurchase(final String productId) {
		mInstance.runOnUiThread(new Runnable() {
			@Override public void run() {
				if (mInstance.mBillingHelper == null) {
					mInstance._onProcessFinish();
					mInstance._onPurchaseFinish(false, productId);
				}
				else {
					// The result comes back through onActivityResult, which hands it to the helper
					// and from there to mPurchaseFinishedListener.
					mInstance.mBillingHelper.launchPurchaseFlow(mInstance, productId, REQUEST_CODE, mInstance.mPurchaseFinishedListener);
				}
			}
		});
	}

	// purchase finish callback
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d("billing", "Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				mInstance._onProcessFinish();
				mInstance._onPurchaseFinish(false, "ralriro.error");
				return;
			}

			Log.d("billing", "Purchase successful.");

			// Consumables are consumed before success is reported, so they can be bought again;
			// the consume listener then sends both callbacks.
			if (mConsumableSkuList.contains(purchase.getSku())) {
				mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			else {
				mInstance._onProcessFinish();
				mInstance._onPurchaseFinish(true, purchase.getSku());
			}
		}
	};

	// purchase consume callback
	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			mInstance._onProcessFinish();
			// Success follows the consume result, so a failed consume reports the purchase as
			// failed.
			mInstance._onPurchaseFinish(result.isSuccess(), purchase.getSku());
		}
	};

	private void tearDownBilling() {
		if(this.mBillingHelper != null){
			// After this the helper is null; startPurchase then reports failure and setupIab
			// builds a new helper.
			mBillingHelper.dispose();
		}
		mBillingHelper = null;
	}

	// result
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The helper claims results of its own purchase flow; any other result goes to the
		// Cocos2d-x base activity.
		if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

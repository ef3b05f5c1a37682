/*
 * Checks the billing calls of shop2x under Robolectric by the exact order of callbacks the native
 * game receives, as read through ShadowGame.received(). A test may swap in a PaidHelper before
 * setup so that purchases succeed. setup() sets billing up and drains its callbacks, so the
 * assertions see only what the call under test caused.
 */
package ralriro.shop2x;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity, already taken
	 * through create, start and resume by setup().
	 */
	private final ActivityController<shop2x> controller = Robolectric.buildActivity(shop2x.class).setup();
	private final shop2x activity = controller.get();

	/**
	 * Must run before setup(), so that billing setup and every later billing call go to this
	 * helper and not to whatever the activity held before.
	 */
	private PaidHelper paid() {
		PaidHelper helper = new PaidHelper(activity);
		activity.mBillingHelper = helper;
		return helper;
	}

	private void setup() {
		shop2x.setupIab("key");
		shop2x.setConsumableProductIDs(new String[] {"coin_small", "coin_large"});
		ShadowGame.received();
	}

	@Test
	public void setupIabSucceedsThenAnswersAtOnce() {
		PaidHelper helper = paid();
		shop2x.setupIab("key");
		assertEquals(asList("onProcessFinish", "onSetupFinish true"), ShadowGame.received());
		// The second call must answer exactly as the first without starting setup again, which
		// setups staying at 1 proves.
		shop2x.setupIab("key");
		assertEquals(asList("onProcessFinish", "onSetupFinish true"), ShadowGame.received());
		assertEquals(1, helper.setups);
	}

	@Test
	public void loadProductPricesAnswersThePricesInTheOrderAsked() {
		setup();
		shop2x.loadProductPrices(new String[] {"coin_large", "remove_ads", "coin_small"});
		assertEquals(asList("onProcessFinish", "onProductPricesLoadFinish true [$4.99, $1.99, $0.99]"),
				ShadowGame.received());
	}

	@Test
	public void loadProductPricesFailsOnAnUnknownIdAndAnswersOnlyDoneBeforeSetup() {
		shop2x.loadProductPrices(new String[] {"coin_small"});
		assertEquals(asList("onProcessFinish"), ShadowGame.received());
		setup();
		// gem_pack has no price, so the whole load fails with a null list even though coin_small
		// has one.
		shop2x.loadProductPrices(new String[] {"coin_small", "gem_pack"});
		assertEquals(asList("onProcessFinish", "onProductPricesLoadFinish false null"), ShadowGame.received());
	}

	@Test
	public void loadProductPricesConsumesAnOwnedConsumable() {
		PaidHelper helper = paid();
		helper.own("coin_large");
		setup();
		shop2x.loadProductPrices(new String[] {"coin_small", "coin_large"});
		// The owned coin_large is consumed while the prices load: the prices answer comes first,
		// then onProcessFinish, then the purchase of coin_large.
		assertEquals(asList("onProductPricesLoadFinish true [$0.99, $4.99]", "onProcessFinish",
				"onPurchaseFinish true coin_large"), ShadowGame.received());
		assertEquals(asList("coin_large"), helper.consumed);
	}

	@Test
	public void startPurchaseUnpaidFails() {
		setup();
		// Without a PaidHelper the purchase flow answers cancelled, and the game gets
		// ralriro.error in place of the product id.
		shop2x.startPurchase("coin_small");
		assertEquals(asList("onProcessFinish", "onPurchaseFinish false ralriro.error"), ShadowGame.received());
	}

	@Test
	public void startPurchaseBeforeSetupFailsWithTheId() {
		shop2x.startPurchase("coin_small");
		assertEquals(asList("onProcessFinish", "onPurchaseFinish false coin_small"), ShadowGame.received());
	}

	@Test
	public void startPurchasePaidConsumesOnlyConsumables() {
		PaidHelper helper = paid();
		setup();
		shop2x.startPurchase("coin_small");
		// remove_ads is not in the consumable list, so it is bought but never consumed.
		shop2x.startPurchase("remove_ads");
		assertEquals(asList("onProcessFinish", "onPurchaseFinish true coin_small",
				"onProcessFinish", "onPurchaseFinish true remove_ads"), ShadowGame.received());
		assertEquals(asList("coin_small"), helper.consumed);
	}

	@Test
	public void activityResultGoesToTheBillingHelper() {
		PaidHelper helper = paid();
		setup();
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(1, helper.resultsHandled);
	}

	@Test
	public void destroyTearsDownBilling() {
		PaidHelper helper = paid();
		setup();
		controller.pause().stop().destroy();
		assertTrue(helper.disposed);
		assertNull(activity.mBillingHelper);
		assertFalse(activity.mIsIabSetupDone);
	}
}

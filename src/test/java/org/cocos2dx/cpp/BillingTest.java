/*
 * Drives in-app purchases through AppActivity against the billing library under stubs. Static
 * flags on GoogleBillingUtil decide whether a purchase is paid and which products the store lists.
 * Each test checks what reached the native side: a billing response, a cancel or prices.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.SkuDetails;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.junit.Before;
import org.junit.Test;

/** In-app purchases through NewGooglePayUtils and the billing stand-in. */
public class BillingTest extends AppTest {

	/**
	 * store and pays are static, so they outlive each test and must be reset before the next
	 * launch.
	 */
	@Before
	public void emptyStore() {
		GoogleBillingUtil.store.clear();
		GoogleBillingUtil.pays = false;
	}

	@Test
	public void paidPurchaseReachesTheGameAndIsConsumed() {
		// This is set before launch so the purchase succeeds. Index 2 reaches the game together
		// with the package name, and the purchase is then consumed, so none remain to query.
		GoogleBillingUtil.pays = true;
		AppActivity activity = launch();
		activity.buyInapp(2);
		assertEquals(asList("nativeBillingReponse 2 com.lemonjamgames.blacksmithgame"), ShadowAppActivity.nativeCalls);
		assertEquals(emptyList(), GoogleBillingUtil.getInstance().queryPurchasesInApp(activity));
	}

	@Test
	public void unpaidPurchaseCancels() {
		launch().buyInapp(0);
		assertEquals(asList("nativeInappCancel"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void storePricesReachTheGameOnConnecting() {
		GoogleBillingUtil.store.add(new SkuDetails("com.catlab.blacksmith.inapp.gem5", "$9.99", "Gem pack"));
		GoogleBillingUtil.store.add(new SkuDetails("com.other.item", "$1.00", "Other"));
		launch();
		assertEquals(asList("nativeSetPrice Gem pack $9.99 4"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void cancelledOrEmptyResultCancels() {
		AppActivity activity = launch();
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
		activity.onActivityResult(1001, Activity.RESULT_OK, null);
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent());
		assertEquals(asList("nativeInappCancel", "nativeInappCancel"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void unknownProductSendsNothing() {
		AppActivity activity = launch();
		assertEquals(-1, activity.getInappIndex("com.catlab.blacksmith.inapp.unknown"));
		activity.purchaseFinished(-1);
		assertTrue(ShadowAppActivity.nativeCalls.isEmpty());
	}

	@Test
	public void purchaseTrackingReportsATenthOfThePrice() {
		AppActivity activity = launch();
		ShadowMobclickAgent.events.clear();
		activity.sendTrackPurchase(2);
		activity.sendTrackPurchase(9);
		activity.sendTrackPurchase(-1);
		activity.sendTrackPurchase(10);
		assertEquals(asList("pay {coin=1000.0, source=1} 1000", "pay {coin=1000.0, source=1} 1000"), ShadowMobclickAgent.events);
	}
}

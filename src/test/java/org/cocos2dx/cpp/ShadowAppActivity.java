/*
 * Robolectric runs these static methods in place of AppActivity's native ones. Each call appends
 * one readable line to nativeCalls, and tests compare that list, in order, with what they expect.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Records the calls that AppActivity makes to the absent native side. */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {
	/**
	 * This list is static and shared by every test, so AppTest clears it before each one.
	 */
	static final List<String> nativeCalls = new ArrayList<>();

	@Implementation
	protected static void nativeBillingReponse(int inappIndex, String packageName) {
		nativeCalls.add("nativeBillingReponse " + inappIndex + " " + packageName);
	}

	@Implementation
	protected static void nativeInappCancel() {
		nativeCalls.add("nativeInappCancel");
	}

	@Implementation
	protected static void nativeSetPrice(String title, String price, int priceIndex) {
		nativeCalls.add("nativeSetPrice " + title + " " + price + " " + priceIndex);
	}

	@Implementation
	protected static void nativeUnityAdsComplete() {
		nativeCalls.add("nativeUnityAdsComplete");
	}

	@Implementation
	protected static void nativeLoadComplete(byte[] data) {
		// Appending a byte array prints its identity rather than its contents, so only null data
		// gives a line a test can predict.
		nativeCalls.add("nativeLoadComplete " + data);
	}

	@Implementation
	protected static void nativeExit() {
		nativeCalls.add("nativeExit");
	}
}

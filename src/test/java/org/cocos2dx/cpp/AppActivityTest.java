/*
 * Launches AppActivity through AppTest and drives its public methods directly. It checks the
 * results through Robolectric shadows (started intents, toasts, dialogs, clipboard, window flags)
 * and through the two recording shadows. ShadowAppActivity.nativeCalls holds what reached the
 * native side, and ShadowMobclickAgent.events holds what reached analytics. Both lists are cleared
 * before each test, so each assertion compares the whole list of what that test caused.
 */
package org.cocos2dx.cpp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Collections;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Ads, analytics, dialogs, links, the game module and the native-side helpers, each through
 * AppActivity as launched.
 */
public class AppActivityTest extends AppTest {
	/**
	 * The store URL that storeLink yields for this app's package; the update, review and share
	 * checks all compare against it.
	 */
	static final String STORE_PAGE = "market://details?id=com.lemonjamgames.blacksmithgame";

	AppActivity activity;

	/**
	 * Each call pops one intent from Robolectric's queue of started activities, so successive
	 * calls return them in start order, and null once the queue is empty.
	 */
	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rewardAdLoadsWhenAskedEmptyThenPlaysAndRewards() {
		activity = launch();
		activity.showRewardAd();
		assertEquals("Callback --> rewardVideoAd video cached", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAppActivity.nativeCalls.isEmpty());
		activity.showRewardAd();
		assertEquals(asList("nativeUnityAdsComplete"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void rewardAdAskedTwiceFromTheGameThreadPlaysOnce() throws InterruptedException {
		activity = launch();
		activity.loadRewardAd();
		Thread game = new Thread(() -> {
			Looper.prepare(); // the stand-in SDK answers on this thread, and its toasts need a looper
			activity.showRewardAd();
			activity.showRewardAd();
		});
		game.start();
		game.join();
		// Runs whatever the activity posted to the main thread from the game thread before the
		// reward list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("nativeUnityAdsComplete"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void bannerReplacesTheEarlierRender() {
		activity = launch();
		activity.addBanner();
		ViewGroup content = activity.findViewById(android.R.id.content);
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, overlay.getGravity());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		View first = overlay.getChildAt(0);
		((TTNativeExpressAd) ReflectionHelpers.getField(activity, "mTTAd")).render();
		assertEquals(1, overlay.getChildCount());
		assertFalse(first == overlay.getChildAt(0));
	}

	@Test
	public void analyticsReceivesEachEvent() {
		activity = launch();
		activity.sendUMCustomEvent("open_shop");
		activity.sendTrackEvent("buy", "shop", "sword", "3", 5);
		activity.sndTrackEventBug("bug1");
		activity.sendTrackUserTaskLv(4);
		controller.pause();
		assertEquals(asList("onResume", "open_shop", "buy {category=shop, parameter1=sword, parameter2=3} 5",
				"bug1 {category=Bug, parameter1=SDK_" + Build.VERSION.SDK_INT + ", parameter2=" + Build.MODEL + "} 1",
				"finish_level level-4", "onPause"), ShadowMobclickAgent.events);
		// Given null, getTestDeviceInfo returns a two-slot array of nulls.
		assertArrayEquals(new String[2], AppActivity.getTestDeviceInfo(null));
	}

	@Test
	public void progressDialogIsReusedAndDismissed() {
		activity = launch();
		activity.addProgress();
		ProgressDialog dialog = (ProgressDialog) lastDialogOf(activity);
		assertEquals("Connecting...", shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());
		activity.addProgressCheckNetwork();
		assertSame(dialog, lastDialogOf(activity));
		assertEquals("Checking Network...", shadowOf(dialog).getMessage());
		activity.destroyProgress();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openUrlViewsOrCopiesTheLink() {
		activity = launch();
		Uri link = Uri.parse("https://example.com/news");
		activity.openURL(link.toString());
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		shadowOf(activity.getApplication()).checkActivities(true);
		int toasts = ShadowToast.shownToastCount();
		activity.openURL(link.toString());
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getUri());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void gameModuleInfoScreenAndNetwork() {
		activity = launch();
		assertEquals(1, activity.getAppVersionNum());
		assertEquals("1.0", activity.getAppVersion());
		activity.setScreenOn();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.setScreenOff();
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Robolectric starts with a connected active network, giving 1; removing it gives 0.
		assertEquals(1, activity.checkNetworkState());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, activity.checkNetworkState());

		Locale locale = Locale.getDefault();
		// The default locale is process-wide, so the test restores the saved one afterwards to
		// keep later tests unaffected.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals(1, activity.getChineseLangType());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		assertEquals(2, activity.getChineseLangType());
		Locale.setDefault(Locale.KOREA);
		assertEquals(0, activity.getChineseLangType());
		Locale.setDefault(locale);

		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1, new Notification());
		activity.removeNotification();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// gameExit must reach the native side before the activity finishes.
		activity.gameExit();
		assertEquals(asList("nativeExit"), ShadowAppActivity.nativeCalls);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameModulePages() {
		activity = launch();
		activity.openFacebookPage();
		activity.openTwitterPage();
		activity.openNaverPage();
		for (int i = 0; i < 3; i++) {
			assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		}
		activity.openUpdatePage();
		assertEquals(STORE_PAGE, nextStarted().getDataString());
		activity.openReviewPage();
		assertEquals(STORE_PAGE, nextStarted().getDataString());
		activity.sendGame();
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
		activity.callCatLabGameList();
		assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));

		assertEquals(0, activity.isInstallBerryMonster());
		PackageInfo berry = new PackageInfo();
		berry.packageName = CommonModule.BERRY_MONSTER_PACKAGE;
		shadowOf(activity.getPackageManager()).installPackage(berry);
		assertEquals(1, activity.isInstallBerryMonster());
	}

	@Test
	public void offerWallPermission() {
		activity = launch();
		activity.showTapjoyAds();
		assertEquals(10007, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(10007, new String[] { Manifest.permission.GET_ACCOUNTS },
				new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.lemonjamgames.blacksmithgame", settings.getDataString());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		activity.showTapjoyAds();
		activity.onRequestPermissionsResult(10007, new String[] { Manifest.permission.GET_ACCOUNTS },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(2, ShadowLog.getLogsForTag(CommonModule.TAG).size());
	}

	@Test
	public void cookingPromotion() {
		activity = launch();
		activity.openCookingStore();
		assertEquals("market://details?id=com.catlab.cooking", nextStarted().getDataString());
		activity.openCookingStoreGlobal();
		assertEquals("market://details?id=com.catlab.cookglobal", nextStarted().getDataString());
		activity.openCookingGlobal();
		assertNull(nextStarted());
		ComponentName cooking = new ComponentName("com.catlab.cooking", "com.catlab.cooking.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cooking);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cooking, launcher);
		assertEquals(1, activity.isInstallCooking());
		activity.openCooking();
		assertEquals(cooking, nextStarted().getComponent());
	}

	@Test
	public void integerPreferenceConvertsOtherTypes() {
		activity = launch();
		activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("int", 7).putString("string", "12")
				.putFloat("float", 2.9f).putBoolean("true", true).putBoolean("false", false).commit();
		assertEquals(7, activity.getIntegerForKey("int", -1));
		assertEquals(12, activity.getIntegerForKey("string", -1));
		assertEquals(2, activity.getIntegerForKey("float", -1));
		assertEquals(1, activity.getIntegerForKey("true", -1));
		assertEquals(-1, activity.getIntegerForKey("false", -1));
		assertEquals(-1, activity.getIntegerForKey("missing", -1));
	}

	@Test
	public void backMovesFocusToTheEngineView() {
		activity = launch();
		EditText other = new EditText(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(other);
		other.requestFocus();
		shadowOf(activity).setCurrentFocus(other);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());
	}

	@Test
	public void nativeSideHelpers() {
		activity = launch();
		assertEquals(2, activity.getInappIndex("com.catlab.blacksmith.inapp.gem3"));
		assertEquals(-1, activity.getInappIndex("x.com.catlab.blacksmith.inapp.gem3"));
		activity.loadGamesTimeStampOk();
		assertEquals(Collections.singletonList("nativeLoadComplete null"), ShadowAppActivity.nativeCalls);
	}

	@Test
	public void identityRules() {
		assertTrue(AppActivity.isLegalName("张三"));
		assertTrue(AppActivity.isLegalName("阿依·古丽"));
		assertFalse(AppActivity.isLegalName("阿依·古丽·娜"));
		assertFalse(AppActivity.isLegalName("Zhang三"));
		assertTrue(AppActivity.isLegalId("110101850315001"));
		assertTrue(AppActivity.isLegalId("110101198503150012"));
		assertTrue(AppActivity.isLegalId("11010119850315001x"));
		assertFalse(AppActivity.isLegalId("1101011985031500"));
		assertTrue(AppActivity.isAdult(StartTest.idBornYearsAgo(18, -1)));
		assertFalse(AppActivity.isAdult(StartTest.idBornYearsAgo(18, 1)));
		assertTrue(AppActivity.isAdult("110101850315001"));
	}
}

/*
 * Serves the game's requests against an Activity stored by initGameModule. It reports version info
 * and network state, opens store, social and settings pages, and checks or launches another app by
 * its package name. It also sets the keep-screen-on flag, cancels notifications and runs the
 * GET_ACCOUNTS permission step that leads to showNASOfferWallPermissionOK. Every method except
 * gameExit, setScreenOn, setScreenOff, callCatLabGameList and getChineseLangType reads mActivity,
 * so initGameModule must run first. Calling any other method before that throws
 * NullPointerException.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import java.util.Locale;

/**
 * The game module shared by the game's activities: app info, store and social pages, screen and
 * network state, and the offer-wall permission.
 */
public class CommonModule
{
	static final String TAG = "CommonModule";
	/**
	 * Package name shared by openBerryMonsterStore, isInstallBerryMonster and openBerryMonster, so
	 * changing it here moves all three together.
	 */
	static final String BERRY_MONSTER_PACKAGE = "YOUR_BERRY_MONSTER_PACKAGE";

	public int themeType = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
	/**
	 * Set only by initGameModule and never cleared, so this module holds on to that activity for
	 * as long as the module lives.
	 */
	private Activity mActivity;

	public void initGameModule(Activity activity) {
		mActivity = activity;
	}

	/**
	 * On NameNotFoundException this returns an empty PackageInfo instead of throwing, so
	 * getAppVersionNum then gives 0 and getAppVersion gives null.
	 */
	private PackageInfo packageInfo() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public int getAppVersionNum() {
		return packageInfo().versionCode;
	}

	public String getAppVersion() {
		return packageInfo().versionName;
	}

	/**
	 * The native side is told first, then the activity passed in is finished; that activity may
	 * differ from mActivity.
	 */
	public void gameExit(Activity activity) {
		AppActivity.nativeExit();
		activity.finish();
	}

	/**
	 * Window flags may only change on the UI thread. Called from there the flag is set at once;
	 * from another thread it is set later, after this method has returned.
	 */
	public void setScreenOn(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	public void setScreenOff(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Gives 1 only when there is an active network and it is connected. No active network (null)
	 * or a connecting network gives 0.
	 */
	public int checkNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 1 : 0;
	}

	/**
	 * startActivity throws ActivityNotFoundException when no installed app handles the URL, and
	 * nothing here catches it.
	 */
	private void openPage(String url) {
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private String storeLink() {
		return "market://details?id=" + mActivity.getPackageName();
	}

	public void openFacebookPage() {
		openPage("YOUR_FACEBOOK_PAGE_URL");
	}

	public void openTwitterPage() {
		openPage("YOUR_TWITTER_PAGE_URL");
	}

	public void openNaverPage() {
		openPage("YOUR_NAVER_PAGE_URL");
	}

	public void openUpdatePage() {
		openPage(storeLink());
	}

	public void openReviewPage() {
		openPage(storeLink());
	}

	/**
	 * The chooser wraps the ACTION_SEND intent, which travels inside it as EXTRA_INTENT; the null
	 * title leaves the chooser's default heading.
	 */
	public void sendGame() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, storeLink());
		mActivity.startActivity(Intent.createChooser(intent, null));
	}

	public void openBerryMonsterStore() {
		openPage("market://details?id=" + BERRY_MONSTER_PACKAGE);
	}

	/**
	 * Gives 1 when the package manager knows the package, and 0 when the lookup throws
	 * NameNotFoundException.
	 */
	public int isInstallBerryMonster() {
		try {
			mActivity.getPackageManager().getPackageInfo(BERRY_MONSTER_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
		return 1;
	}

	public void openBerryMonster() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// getLaunchIntentForPackage gives null when the package is missing or has no
				// launcher activity; in that case nothing is started.
				Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(BERRY_MONSTER_PACKAGE);
				if (intent != null) {
					mActivity.startActivity(intent);
				}
			}
		});
	}

	/** 0: not Chinese, 1: simplified, 2: traditional. */
	public int getChineseLangType() {
		// The default locale is read on each call. For example, zh_CN gives 1 and zh_TW gives 2, a
		// Hans script gives 1 whatever the country, and ko_KR gives 0 at the first check.
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return 0;
		}
		String country = locale.getCountry();
		if ("Hans".equals(locale.getScript()) || "CN".equals(country) || "SG".equals(country)) {
			return 1;
		}
		return 2;
	}

	public void sendTestString(String text) {
		Log.d(TAG, text);
	}

	/**
	 * Cancels every notification this app has posted, not just one id.
	 */
	public void removeNotification() {
		((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public void callCatLabGameList(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:YOUR_PUBLISHER_NAME")));
	}

	/**
	 * Request code 10007 is where the grant or denial comes back to the activity. When the
	 * permission is already held, the offer wall is reached at once without asking.
	 */
	public void checkPermissionReadPhoneState() {
		if (mActivity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			mActivity.requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, 10007);
		} else {
			showNASOfferWallPermissionOK();
		}
	}

	/** The offer wall is an ad service with no SDK in this tree: the request is only logged. */
	public void showNASOfferWallPermissionOK() {
		Log.d(TAG, "offer wall requested");
	}

	/**
	 * The positive button opens this app's system settings page so the user can grant the
	 * permission there; the negative button only dismisses, since its listener is null.
	 */
	public void showPermissionAlertCallback(String title, String message, String yes, String no) {
		new AlertDialog.Builder(mActivity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mActivity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + mActivity.getPackageName())));
				}
			})
			.setNegativeButton(no, null)
			.show();
	}
}

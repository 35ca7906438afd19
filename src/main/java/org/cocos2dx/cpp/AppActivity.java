/*
 * Runs the cocos2d-x game as its Android activity and gives native game code Java entry points for
 * billing, analytics, leaderboards, ads and store links; the static native methods carry results
 * back into the game. onCreate initialises the game module and payment helper and records the
 * banner height ratio. It then posts ad SDK setup to the UI thread and schedules, five seconds
 * later on the shared mTimer, the anti-addiction check, the banner, the first reward ad load and
 * the ad SDK's permission request. Most entry points post their work with runOnUiThread before
 * touching dialogs, views or SDKs. Reward ads pass through mttRewardVideoAd: loadRewardAd fills
 * it, showRewardAd takes and clears it, and reward verification tells native code and starts the
 * next load.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.internal.view.ShowAdView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lemonjamgames.blacksmithgame.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.up.ads.cocoscpp.CppProxy;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

/**
 * Instance is set on every onCreate, but mActivity only after the task-root check passes, so
 * cppCall and sendTrackEvent see null until a root instance has been created.
 */
public class AppActivity extends Cocos2dxActivity
{
    String CAT_TAG = "BlackSmith";
    public static AppActivity Instance;

	/**
	 * Declared native, so these are bound in the game's native library and called from Java to
	 * push results into the game.
	 */
	public static native void nativeBillingReponse(int inappIndex, String packageName);
	public static native void nativeInappCallback(int inappIndex, int consume);
	public static native void nativeInappCancel();

	public static native void nativeLoadComplete(byte[] data);
	public static native void nativeLoadFile(String load);
	public static native void nativeShowInappCompletePopup(int itemIndex);
	public static native void nativeSetPrice(String title, String price, int priceIndex);
	public static native void nativeTapjoyAdsComplete(int rewardValue);
	public static native void nativeUnityAdsComplete();

	public static native void nativeAddUserGem(int gem);
	public static native void nativeExit();

	private CommonModule mGameModule = new CommonModule();
	private ProgressDialog mProgressDialog;

	/**
	 * In App billing
	 */
	ServiceConnection mServiceConn;
	public static JSONObject inappResponseJson;
	public int mTapjoyCheckCnt;

	private String mCurrentSaveName = "BlackSmithKing";
	int mCheckSnapshotCnt = 0;
	/**
	 * loadGamesTimeStampOk hands this array to nativeLoadComplete exactly as it holds at that
	 * moment.
	 */
	byte[] mSaveData;
	byte[] mSaveData2;
	String mSaveLogMessage = "";
	public static Activity mActivity;
	public int mSignInFailCnt = 0;

	/**
	 * Position in this array is the in-app index shared with native code: getInappIndex, setPrice,
	 * buyInapp, consumePurchase and the price switch in sendTrackPurchase all rely on this order,
	 * so reordering entries remaps purchases. It holds ten entries, matching inappTitle and
	 * inappPrice.
	 */
	public final static String[] SKU_INAPP_LIST = {
	/* GEM */
	"com.catlab.blacksmith.inapp.gem1",
	"com.catlab.blacksmith.inapp.gem2",
	"com.catlab.blacksmith.inapp.gem3", "com.catlab.blacksmith.inapp.gem4",
			"com.catlab.blacksmith.inapp.gem5",
			"com.catlab.blacksmith.inapp.rmadd",
			"com.catlab.blacksmith.inapp.donation1",
			"com.catlab.blacksmith.inapp.starter",
			"com.catlab.blacksmith.inapp.xmas",
			"com.catlab.blacksmith.inapp.magic" };

	/**
	 * Matches by suffix, so a product id carrying any prefix before a SKU string still maps to
	 * that SKU's index. Each matching index is reported, and an id matching none reports nothing.
	 * The argument order changes here: nativeSetPrice takes the title first and the price second.
	 */
	public static void setPrice(String p_price, String p_title, String product) {
		for(int cnt_sku = 0; cnt_sku < SKU_INAPP_LIST.length; ++cnt_sku)
		{
			if(product.endsWith(SKU_INAPP_LIST[cnt_sku]) == true)
			{
				nativeSetPrice(p_title, p_price, cnt_sku);
			}
		}
	}

	/**
	 * Parallel to SKU_INAPP_LIST, one empty slot per SKU index.
	 */
	String[] inappTitle = { "","","","","","","","","","" };
	String[] inappPrice = { "","","","","","","","","","" };
	
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_ACHIEVEMENT_UI = 9003;
	private static final int RC_LEADERBOARD_UI = 9004;
	private static final int RC_SAVE_SNAPSHOT = 9005;
	private static final int RC_LOAD_SNAPSHOT = 9006;
	private static final int RC_SAVED_GAMES = 9009;

	/**
	 * Set in onCreate to 100 divided by the screen height in pixels, e.g. 100 / 1920 ≈ 0.052, and
	 * read by native code through getBannerHPercent.
	 */
	float mAdmobBannerHPercent;
	/**
	 * Makes the minor-window toast appear once per activity instance, even though the check
	 * re-runs every ten minutes.
	 */
	boolean teenPopShown = false;
	// The start-up and anti-addiction checks run on this timer; onDestroy cancels it.
	final Timer mTimer = new Timer();
	
	public void printLog(String msg) { printLog(msg, 0); }
	/**
	 * The body is empty, so every printLog call does nothing, although its message string is still
	 * built by the caller.
	 */
	public void printLog(String msg, int n1) {}

    /**
     * Reads the name and id stored under the "anti" preferences. A valid adult passes silently and
     * nothing is rescheduled. A minor inside the allowed window gets a ten-minute re-check, and
     * outside it gets a blocking dialog. Missing or invalid data opens the identity dialog; the
     * default id "0" fails isLegalId, so a first run always shows it.
     */
    public void checkAntiAddictionState(){
    	SharedPreferences prefs = getSharedPreferences("anti", MODE_PRIVATE);
		String name = prefs.getString("name", "");
		String id = prefs.getString("id", "0");

		if (isLegalId(id) &&
				AppActivity.isLegalName(name)) {
			if (!AppActivity.isAdult(id)) {
				if (CheckTeenPlayable()) {
					TimerTask task = new TimerTask() {
						public void run() {
							// TimerTask runs on the timer's own thread, so the check is posted
							// back to the UI thread before it shows toasts or dialogs.
							runOnUiThread(new Runnable(){
								public void run() {
									checkAntiAddictionState();
								}
							});
						}
					};

					// Re-runs this check every 600000 ms (10 minutes) while a minor is inside the
					// allowed window, so play is cut off once the window closes.
					mTimer.schedule(task, 10*60*1000);
					if (!teenPopShown) {
						teenPopShown = true;
						Toast.makeText(this, "目前是未成年人可用时间段,请安排好时间注意休息", Toast.LENGTH_LONG).show();
					}
				}
				else {
					// The dialog has no buttons and cannot be cancelled, so it stays over the game
					// for as long as the activity runs.
					final AlertDialog ad = new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setMessage("目前是未成年人禁用时间段")
						.create();
					ad.setCancelable(false);
					ad.show();

				}
			}
		} else {
			final AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(false);

			// The field with id password is read as the identity number (loginID), not a password.
			final View view = View.inflate(this, R.layout.login, null);
			final EditText username = view.findViewById(R.id.username);
			final EditText password = view.findViewById(R.id.password);
			Button btnLogin = view.findViewById(R.id.btn_login);
			alert.setTitle("防沉迷系统").setView(view);
			alert.create();
			// show() builds and displays the dialog and returns it, and that returned instance is
			// what onClick later dismisses.
			final AlertDialog ad = alert.show();

			btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					String loginName = username.getText().toString().trim();
					String loginID = password.getText().toString().trim();

					SharedPreferences prefs = getSharedPreferences("anti", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// Both values are stored before validation. A rejected entry is therefore
					// saved, the dialog stays open for another try, and the next
					// checkAntiAddictionState also finds invalid data and opens the dialog again.
					editor.putString("name", loginName).putString("id", loginID).apply();
					if (!isLegalId(loginID) ||
							!AppActivity.isLegalName(loginName)) {
						Toast.makeText(AppActivity.this, "防沉迷验证无法通过,请检查填写信息", Toast.LENGTH_LONG).show();
					} else {
						if (AppActivity.isAdult(loginID)) {
							Toast.makeText(AppActivity.this, "防沉迷验证通过", Toast.LENGTH_LONG).show();
							ad.dismiss();
						} else {
							Toast.makeText(AppActivity.this, "防沉迷验证通过,未成年人登录", Toast.LENGTH_LONG).show();
							ad.dismiss();
							// Follows the same window rule as the stored-data path: in the window
							// a ten-minute re-check is scheduled, and outside it a blocking dialog
							// replaces the login dialog.
							if (CheckTeenPlayable()) {
								TimerTask task = new TimerTask() {
									public void run() {
										runOnUiThread(new Runnable(){
											public void run() {
												checkAntiAddictionState();
											}
										});
									}
								};
								mTimer.schedule(task, 10*60*1000);
								if (!teenPopShown) {
									teenPopShown = true;
									Toast.makeText(AppActivity.this, "目前是未成年人可用时间段,请安排好时间注意休息", Toast.LENGTH_LONG).show();
								}
							} else {
								final AlertDialog ad = new AlertDialog.Builder(AppActivity.this)
										.setTitle("温馨提示")
										.setMessage("目前是未成年人禁用时间段")
										.create();
								ad.setCancelable(false);
								ad.show();
							}
						}
					}
			}});
		}
    }

	/**
	 * Uses the device's local clock. It returns true only on Friday, Saturday or Sunday during
	 * hour 20, 20:00 through 20:59. For example, Saturday 20:30 gives true, while Saturday 21:00
	 * and Thursday 20:30 both give false.
	 */
	public boolean CheckTeenPlayable() {
		boolean overday = false;
		int day_of_week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		if ((day_of_week == Calendar.FRIDAY) ||
			(day_of_week == Calendar.SATURDAY) ||
			(day_of_week == Calendar.SUNDAY)) {
			overday = true;
		}

		
		boolean overtime = false;
		int time_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		if (time_of_day >= 20 && time_of_day < 21) {
			overtime = true;
		}

		if (overtime && overday) {
			return true;
		}
		return false;
	}

	public static boolean isLegalName(String name) {
		if (name.contains("·") || name.contains("•")) {
			String regex = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
			return name.matches(regex);
		}
		else {
			String regex = "^[\\u4e00-\\u9fa5]+$";
			return name.matches(regex);
		}
	}

	/**
	 * Only the shape of the id is checked: 15 digits, or 17 digits followed by a digit or X.
	 * Upper-casing first means a trailing lowercase x is accepted too.
	 */
	public static boolean isLegalId(String id) {
		String idReg = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
		id = id.toUpperCase();
		return id.matches(idReg);
	}

	public static boolean isAdult(String id) {
		if ((id == null) || (id.isEmpty()) || (!(15 == id.length() || 18 == id.length()))) {
            return false;
        }
		// An 18-character id holds the eight-digit yyyyMMdd birth date at characters 7–14; a
		// 15-character id holds a six-digit yyMMdd date at characters 7–12, in the 1900s.
		String birthday = (id.length() == 15) ? "19" + id.substring(6, 12) : id.substring(6, 14);
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence the - 1. The threshold is 23:59 on the 18th
        // birthday, so the holder counts as adult from that minute on. Seconds and milliseconds
        // keep the current time's values. Non-digit characters in the date would make parseInt
        // throw, but the shown callers only reach this after isLegalId.
        cal.set(Integer.parseInt(birthday.substring(0, 4)) + 18,
                Integer.parseInt(birthday.substring(4, 6)) - 1,
                Integer.parseInt(birthday.substring(6)),
                23, 59);
        long time = cal.getTimeInMillis();
        long now = System.currentTimeMillis();

        return (0 <= now - time);
    }

	/**
	 * Returns a two-element array holding the device id and the MAC. A null context, or any
	 * exception from DeviceConfig, leaves those slots null.
	 */
	public static String[] getTestDeviceInfo(Context context){
		String[] deviceInfo = new String[2];
		if (context != null) {
			try{
				deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
				deviceInfo[1] = DeviceConfig.getMac(context);
			}catch(Exception e){
			}
		}
		return deviceInfo;
	}

	/**
	 * Returns null until a task-root instance has finished onCreate up to the mActivity
	 * assignment.
	 */
	public static Object cppCall()
	{
		return mActivity;
	}

	/**
	 * This method and the following one-line wrappers forward to CommonModule; the ones that need
	 * a Context pass this activity.
	 */
	public int getAppVersionNum() {

		return mGameModule.getAppVersionNum();
	}
	
	public String getAppVersion() {

		return mGameModule.getAppVersion();
	}

	public void gameExit() {

		mGameModule.gameExit(this);
	}

	public void setScreenOn() {
		mGameModule.setScreenOn(this);
	}

	public void setScreenOff() {
		mGameModule.setScreenOff(this);
	}
	
	public int checkNetworkState() {
		return mGameModule.checkNetworkState();
	}

	public void openFacebookPage() {
		mGameModule.openFacebookPage();
	}

	public void openTwitterPage() {
		mGameModule.openTwitterPage();
	}

	public void sendGame() {
		mGameModule.sendGame();
	}

	public void openNaverPage() {
		mGameModule.openNaverPage();
	}

	public void openUpdatePage() {
		mGameModule.openUpdatePage();
	}

	public void openReviewPage() {
		mGameModule.openReviewPage();
	}

	public void openBerryMonsterStore() {
		mGameModule.openBerryMonsterStore();
	}

	public int isInstallBerryMonster() {
		return mGameModule.isInstallBerryMonster();
	}

	public void openBerryMonster() {
		mGameModule.openBerryMonster();
	}

	public int getChineseLangType() {
		return mGameModule.getChineseLangType();
	}

	public void getOwnedItemsList() {
	} //!getOwnedItemsList

	public void sendTestString(String fakeID) {
		mGameModule.sendTestString(fakeID);
	}

	/**
	 * Runs on the caller's thread. The string is parsed without any checks, and the fallback below
	 * copies that parsed Uri as a raw-URI clip.
	 */
	public void openURL(String url) {

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        final Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            startActivity(intent);
        }
        catch (final ActivityNotFoundException e) {
            // No app can open the link: copy it to the clipboard instead
            final ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newRawUri("\u93c8\u63a5", content_url);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "\u7db2\u9801\u93c8\u63a5\u5df2\u8907\u88fd", Toast.LENGTH_SHORT).show();
        }
	}

	public void addProgressCheckNetwork() {
		// Native code may call this from the game's GL thread, so the dialog work is posted to the
		// UI thread. addProgress and destroyProgress do the same.
		runOnUiThread(new Runnable() {
			public void run() {
				showProgressDialog("Checking Network...");
			}
		});
	}

	public void addProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				showProgressDialog("Connecting...");
			}
		});
	}

	public void destroyProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * A single dialog is created lazily and then reused, with only its message replaced. It cannot
	 * be cancelled by the user, so only destroyProgress removes it.
	 */
	private void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this, this.mGameModule.themeType);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
		} // !if(mProgressDialog == null)
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	private void dismissProgressDialog() {
		// Does nothing when no dialog was ever created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		} // !if(mProgressDialog != null && mProgressDialog.isShowing())
	}

	public void addLocalPush(String set_message, int hour, int minute) {
	}

	public void removeNotification() {
		mGameModule.removeNotification();
	}

	public void callCatLabGameList()
	{
		mGameModule.callCatLabGameList(this);
	}

	/**
	 * Only the first permission and its result are examined. Code 10005 reacts only to a grant.
	 * Code 10007 also handles a denial by offering the settings prompt. The permissions.length
	 * guard matters because the platform can deliver empty arrays when the request is interrupted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			case 10005:
			{
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if(permissions[0].equals(Manifest.permission.GET_ACCOUNTS) == true)
					{
						mGameModule.showNASOfferWallPermissionOK();
					}
				}
				break;
			}
			case 10007:
			{
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(permissions[0].equals(Manifest.permission.GET_ACCOUNTS) == true)
					{
						mGameModule.showNASOfferWallPermissionOK();
					}
				}
				else {
					if(permissions.length > 0 && permissions[0].equals(Manifest.permission.GET_ACCOUNTS) == true)
					{
						mGameModule.showPermissionAlertCallback("", "Require address book access in order to properly serve install ads. Go to the app settings screen?", "Yes", "No");
					}
				}
				break;
			}
			default: break;
		}
	}

	/**
	 * Exact, case-sensitive match against SKU_INAPP_LIST. It returns -1 when there is no match,
	 * and purchaseFinished and consumePurchase ignore that value.
	 */
	public int getInappIndex(String productID) {

		for (int n = 0; n < SKU_INAPP_LIST.length; n++) {
			if (productID.equals(SKU_INAPP_LIST[n])) {
				return n;
			}
		}
		return -1;
	}

	public void purchaseFinished(int inappIndex)
	{
		if (inappIndex < 0) return;
		nativeBillingReponse(inappIndex, getPackageName());
		printLog(getPackageName());

	}

	/**
	 * Maps the SKU index to a fixed price and reports price/10. For example, index 2 gives 10000 /
	 * 10 = 1000.0, which is passed with the constants 1000 and 1. Indices outside 0–9 report
	 * nothing.
	 */
	public void sendTrackPurchase(int i)
	{
		printLog("sendTrackPurchase : " + i);
		final int inappIndex = i;
		runOnUiThread(new Runnable() {
			public void run() {
				if( inappIndex > -1 && inappIndex < 10 )
				{
					double price = 0;
					switch (inappIndex) {
						case 0: price = 3000; break;
						case 1: price = 5000; break;
						case 2: price =  10000; break;
						case 3: price =  20000; break;
						case 4: price =  50000; break;
						case 5: price =  2000; break;
						case 6: price =  1000; break;
						case 7: price =  30000; break;
						case 8: price =  10000; break;
						case 9: price =  10000; break;
					}
					UMGameAgent.pay(price/10, 1000, 1);
				}
			}
		});
	} // !sendTrackPurchase

	public void sendTrackUserTaskLv(int n) {
		final int tmpLv = n;
		runOnUiThread(new Runnable() {
			public void run() {
				// Labels the level as "level-" plus the number, e.g. 12 becomes "level-12".
				UMGameAgent.finishLevel("level-" + tmpLv );
			}
		});
	}
	/**
	 * Sends an event carrying category, parameter1 and parameter2 attributes and the integer
	 * value. It uses mActivity as the context, which is null until a root instance has been
	 * created.
	 */
	public void sendTrackEvent(String event, String group, String target, String param2, int valueInt) {
		final String str_event = event;
		final String str_group = group;
		final String str_target = target;
		final String str_param2 = param2;
		final int valueToSet_ = valueInt;
		runOnUiThread(new Runnable() {
			public void run() {
				HashMap<String, String> trackEvent_data = new HashMap<String, String>();
				trackEvent_data.put("category", str_group);
				trackEvent_data.put("parameter1", str_target);
				trackEvent_data.put("parameter2", str_param2);
				MobclickAgent.onEventValue(mActivity, str_event, trackEvent_data, valueToSet_);
			}
		});
	} // !sendTrackEvent

	/**
	 * Always returns 0.
	 */
	public int getTapjoyAdsEnable() {
		return 0;
	}

	/**
	 * Only asks CommonModule, on the UI thread, to check the read-phone-state permission.
	 */
	public void showTapjoyAds() {
		runOnUiThread(new Runnable() {
			public void run() {
				mGameModule.checkPermissionReadPhoneState();
			}
		});
	}

	public void showTapjoyAdsCallback() {
	}

	void sndTrackEventBug(String bugID) {

		// Tags the event with the SDK level, e.g. "SDK_28", and the device model, or "none" when
		// Build.MODEL is null.
		if (Build.MODEL != null)
			sendTrackEvent(bugID, "Bug", "SDK_" + Build.VERSION.SDK_INT,
				Build.MODEL, 1);
		else
			sendTrackEvent(bugID, "Bug", "SDK_" + Build.VERSION.SDK_INT,
				"none", 1);
	}

	
	/**
	 * Only logs, and printLog does nothing.
	 */
	public void consumeInappCallback(final String const_inappid) {

		printLog("consumeInapp 0");
	} // !consumeInapp

	/**
	 * A negative index is ignored, but an index above 9 throws ArrayIndexOutOfBoundsException.
	 */
	public void consumePurchase(int i) {
		if (i < 0) return;

		consumeInapp(SKU_INAPP_LIST[i]);
	}

	public void consumeInapp(final String const_inappid) {

		runOnUiThread(new Runnable() {
			public void run() {
				consumeInappCallback(const_inappid);
			} // !public void run()
		});

	} // !consumeInapp

	/**
	 * No bounds check: i must be 0–9 or the array access throws before any payment starts.
	 */
	public void buyInapp(int i) {
		NewGooglePayUtils.Companion.getInstance().onPay(SKU_INAPP_LIST[i]);
	}

/////////// inapp end //////////////////


	public void signIn()
	{
		// Starts a silent sign-in through KGooglePlayUtils.
		signInSilently();
	}

	public void signOut()
	{
	}

	/**
	 * Reports sign-in state to native code as 1 or 0.
	 */
	public int getAndroidLogin()
	{
		if (isSignedIn())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	public void initGoogleClient()
	{
	}

	/**
	 * leaderboardIndex must be 0–4, because LEADERBOARD_IDS is indexed on the calling thread
	 * before anything is posted. When not signed in, sign-in is started and this score is not
	 * retried afterwards.
	 */
	public void reportScore(int scoreValue, int leaderboardIndex)
	{
		final String leaderboardId = LEADERBOARD_IDS[leaderboardIndex];
		final long score = scoreValue;
		runOnUiThread(new Runnable() {
			public void run() {
				if (isSignedIn())
					KGooglePlayUtils.Companion.getInstance().uploadScore(leaderboardId, score, AppActivity.this);
				else
					signIn();
			} // !public void run()
		});
	} // !reportScore

	public void postAchievement(int achievementIndex)
	{
	}

	/**
	 * Always opens the fame leaderboard; when not signed in, it starts sign-in instead.
	 */
	public void showLeaderBoard() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isSignedIn())
					KGooglePlayUtils.Companion.getInstance().showLeaderboard(LEADERBOARD_ID_FAME, AppActivity.this);
				else
					signIn();
			} // !public void run()
		});
	}
	
	public void showAchievement() {
	}


	public String getUserAccount() {
		return "";
	}

	////////////////save /////////////
	public void loadGames(String snapshotName) {
	}
	
	/**
	 * When signed in, the snapshot name and time-stamp flag go to savedGamesUpdate; playTime is
	 * not passed on. Otherwise sign-in starts and nothing is saved by this call.
	 */
	public void saveGames(String snapshotName, int enableTimeStamp, int playTime) {
		final String saveName = snapshotName;
		final int beforeTimeStamp = enableTimeStamp;
		runOnUiThread(new Runnable() { 
			public void run() {
				if (isSignedIn())
				{
					savedGamesUpdate(saveName, beforeTimeStamp);
				}
				else
					signIn();
			} // !public void run()
		});
	}

    private void startSignInIntent() {}
    /**
     * Of these private helpers, only signInSilently and isSignedIn do any work, both through
     * KGooglePlayUtils.
     */
    private void signInSilently() { KGooglePlayUtils.Companion.getInstance().loginGameCenter(this); }
    private boolean isSignedIn(){ return KGooglePlayUtils.Companion.getInstance().isSignedIn(this); }
    private void handleException(Exception e, String details) {}
    private void savedGamesLoad(final String saveName, String fileName) {}
    private void savedGamesUpdate(String snapshotName, int enableTimeStamp) {}

	public void loadGamesTimeStampOk() {
		
		runOnUiThread(new Runnable() {
			public void run() {
				nativeLoadComplete(mSaveData);
			} // !public void run()
		});
		
	} // !loadGamesTimeStampOk

	/**
	 * Reads from the preferences file cocos2d-x uses for its own user defaults. getInt throws
	 * ClassCastException when the key holds another type, and the catch then converts the stored
	 * value.
	 */
	public int getIntegerForKey(String key, int defValue) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Cocos2dxPrefsFile", MODE_PRIVATE);
        int result = 0;
        try
        {
            result = sharedPreferences.getInt(key, defValue);
        }catch (Exception e)
        {
            // The value may have been stored with another type
            e.printStackTrace();
            Object o = sharedPreferences.getAll().get(key);
            if (o instanceof String)
            {
                // A string such as "42" becomes 42; a non-numeric string makes parseInt throw out
                // of this method.
                result = Integer.parseInt(o.toString());
            }
            else if (o instanceof Float)
            {
                // A float is truncated, e.g. 3.7f becomes 3.
                result = ((Float)o).intValue();
            }
            else if (o instanceof Boolean && (Boolean)o)
            {
                // true becomes 1; false, a missing key or any other type falls back to defValue.
                result = 1;
            }
            else {
                result = defValue;
            }
        }
        return result;
	} // !getIntegerForKey

	/*use cooking*/

	public void openCookingStore() {

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		final Uri content_url = Uri
			.parse("market://details?id=com.catlab.cooking");
		intent.setData(content_url);
		startActivity(intent);
	}

	public int isInstallCooking() {
		PackageManager pm = this.getPackageManager();
		try {
			// getPackageGids throws NameNotFoundException when the package is absent, which is
			// mapped to 0.
			pm.getPackageGids("com.catlab.cooking");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
		return 1;
	}

	public void openCooking() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				// The launch intent is null when the package is missing or has no launcher
				// activity, and then nothing happens.
				Intent intent = AppActivity.this.getPackageManager()
					.getLaunchIntentForPackage("com.catlab.cooking");
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

	/*global use cooking*/

	public void openCookingStoreGlobal() {

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		final Uri content_url = Uri
			.parse("market://details?id=com.catlab.cookglobal");
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Same check as isInstallCooking, applied to the global package.
	 */
	public int isInstallCookingGlobal() {
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageGids("com.catlab.cookglobal");
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
		return 1;
	}

	public void openCookingGlobal() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = AppActivity.this.getPackageManager()
					.getLaunchIntentForPackage("com.catlab.cookglobal");
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

	// 发送自定义事件
	public void sendUMCustomEvent(String _eventName) {
		// Sends the event id alone, with no attributes or value.
		MobclickAgent.onEvent(this, _eventName);
		printLog("发送友盟事件 " + _eventName);
	}

	private TTAdNative mTTAdNative;
	/**
	 * Holds at most one loaded reward ad; showRewardAd clears it before showing so the same ad is
	 * never shown twice.
	 */
	private TTRewardVideoAd mttRewardVideoAd;
	String TAG = "SMITH";
	private boolean mIsLoaded = false;
	/**
	 * If no ad is loaded, this call only starts a load and shows nothing, so the caller must try
	 * again after the ad arrives.
	 */
	public void showRewardAd(){
		if (mttRewardVideoAd != null){
			final TTRewardVideoAd ad = mttRewardVideoAd;
			mttRewardVideoAd = null;
			AppActivity.this.runOnUiThread(
					new Runnable() {
						public void run(){
							ad.showRewardVideoAd(AppActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
						}
					});
		}else {
			loadRewardAd();
		}
	}

	/**
	 * The ad native object is created once, with the application context, and reused. Each call
	 * issues a new load, and a successful load replaces any ad already held in mttRewardVideoAd.
	 */
	public void loadRewardAd(){
		if (mTTAdNative == null) {
			mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
		}
		AdSlot adSlot = new AdSlot.Builder()
				.setAdLoadType(TTAdLoadType.LOAD)
				.setCodeId("YOUR_REWARD_AD_CODE_ID")
				.build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				Log.e(TAG, "Callback --> onError: " + code + ", " + message);
				TToast.show(AppActivity.this, message);
			}

			@Override
			public void onRewardVideoCached() {
				Log.e(TAG, "Callback --> onRewardVideoCached");
				mIsLoaded = true;
                TToast.show(AppActivity.this, "Callback --> rewardVideoAd video cached");
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
				Log.e(TAG, "Callback --> onRewardVideoCached");
				mIsLoaded = true;
				TToast.show(AppActivity.this, "Callback --> rewardVideoAd video cached");
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				Log.e(TAG, "Callback --> onRewardVideoAdLoad");
				// A freshly loaded ad is not yet cached, so the flag stays false until
				// onRewardVideoCached sets it.
				mIsLoaded = false;
				mttRewardVideoAd = ad;
				mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {
						Log.d(TAG, "Callback --> rewardVideoAd show");
						TToast.show(AppActivity.this, "rewardVideoAd show");
					}

					@Override
					public void onAdVideoBarClick() {
						Log.d(TAG, "Callback --> rewardVideoAd bar click");
						TToast.show(AppActivity.this, "rewardVideoAd bar click");
					}

					@Override
					public void onAdClose() {
						Log.d(TAG, "Callback --> rewardVideoAd close");
						TToast.show(AppActivity.this, "rewardVideoAd close");
					}

					@Override
					public void onVideoComplete() {
						Log.d(TAG, "Callback --> rewardVideoAd complete");
						TToast.show(AppActivity.this, "rewardVideoAd complete");
					}

					@Override
					public void onVideoError() {
						Log.e(TAG, "Callback --> rewardVideoAd error");
						TToast.show(AppActivity.this, "rewardVideoAd error");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
						String message = "verify:" + rewardVerify + " amount:" + rewardAmount +
								" name:" + rewardName + " errorCode:" + errCode + " errorMsg:" + errMsg;
						Log.e(TAG, "Callback --> " + message);
						TToast.show(AppActivity.this, message);

						// The game is told the reward is complete whatever rewardVerify holds. A
						// new load then starts so the next showRewardAd finds an ad ready.
						nativeUnityAdsComplete();

						loadRewardAd();
					}

					@Override
					public void onSkippedVideo() {
						Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
						TToast.show(AppActivity.this, "rewardVideoAd has onSkippedVideo");
					}
				});
				// The play-again listener only logs and toasts, apart from onAdClose, which starts
				// a new load.
				mttRewardVideoAd.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

					@Override
					public void onAdShow() {
						Log.d(TAG, "Callback --> rewardPlayAgain show");
						TToast.show(AppActivity.this, "rewardVideoAd show");
					}

					@Override
					public void onAdVideoBarClick() {
						Log.d(TAG, "Callback --> rewardPlayAgain bar click");
						TToast.show(AppActivity.this, "rewardVideoAd bar click");
					}

					@Override
					public void onAdClose() {
						Log.d(TAG, "Callback --> rewardPlayAgain close");
						TToast.show(AppActivity.this, "rewardVideoAd close");
						loadRewardAd();
					}

					@Override
					public void onVideoComplete() {
						Log.d(TAG, "Callback --> rewardPlayAgain complete");
						TToast.show(AppActivity.this, "rewardVideoAd complete");
					}

					@Override
					public void onVideoError() {
						Log.e(TAG, "Callback --> rewardPlayAgain error");
						TToast.show(AppActivity.this, "rewardVideoAd error");
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
						String message = "rewardPlayAgain verify:" + rewardVerify + " amount:" + rewardAmount +
								" name:" + rewardName + " errorCode:" + errCode + " errorMsg:" + errMsg;
						Log.e(TAG, "Callback --> " + message);
						TToast.show(AppActivity.this, message);
					}

					@Override
					public void onSkippedVideo() {
						Log.e(TAG, "Callback --> rewardPlayAgain has onSkippedVideo");
						TToast.show(AppActivity.this, "rewardVideoAd has onSkippedVideo");
					}
				});
			}
		});
	}

	//穿山甲

	private RelativeLayout mExpressContainer;
	private TTNativeExpressAd mTTAd;

	/**
	 * Called on the UI thread from onCreate, ahead of the delayed banner and reward loads. The
	 * init callback only logs, so a failure shows up only in the log.
	 */
	void initToutiao(){
		TTAdSdk.init(this, new TTAdConfig.Builder()
				.appId("YOUR_TT_APP_ID")
				.useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
				.appName("勇者的铁匠铺")
				.needClearTaskReset()
				.titleBarTheme(1)
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.debug(true)
				.directDownloadNetworkType(4) //允许直接下载的网络状态集合
				.supportMultiProcess(true)
				.build(), new TTAdSdk.InitCallback() {
			@Override
			public void success() {
				Log.d("SMITH" ,"TTAdSdk "+ "success " );
			}

			@Override
			public void fail(int code, String msg) {
				Log.d("SMITH" ,"fail: " + " code = " + code + " msg = " + msg);
			}
		});
	}

	/**
	 * Adds a full-screen RelativeLayout overlay that places its child at the top centre, then
	 * requests one 300×45 express banner. The view is attached later, in onRenderSuccess. Each
	 * call adds another overlay, and onCreate's timer calls this once.
	 */
	void addBanner() {
		RelativeLayout rlContainer = new RelativeLayout(this);
		rlContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.addContentView(rlContainer, fl);
		mExpressContainer = rlContainer;

		Log.d("SMITH" ,"1111 " + "  success: " + TTAdSdk.isInitSuccess());

        AdSlot adSlot = new AdSlot.Builder()
				.setCodeId("YOUR_BANNER_AD_CODE_ID") //广告位id
				.setSupportDeepLink(true)
				.setAdCount(1) //广告数量
				.setExpressViewAcceptedSize(300, 45)
				.build();
		TTAdSdk.getAdManager().createAdNative(this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// With no ads the overlay simply stays empty.
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);
				mTTAd.setSlideIntervalTime(30*1000);//设置轮播间隔 ms,不调用则不进行轮播展示
				// The listener is bound before render(), so onRenderSuccess can place the view as
				// soon as rendering finishes.
				bindAdListener(mTTAd);
				mTTAd.render();

			}
		});
	}

	/**
	 * Render success swaps the rendered view into mExpressContainer. The download listener is
	 * attached only for download-type ads, and all of its handlers are empty.
	 */
	private void bindAdListener(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {

			}
			@Override
			public void onAdShow(View view, int type) {
				Log.i("SMITH"," 广告展示");
			}
			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.i("SMITH", msg + " code:" + code);
			}
			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Log.i("SMITH", "渲染成功");
				// Clearing first means a later render replaces the banner instead of stacking a
				// second view.
				mExpressContainer.removeAllViews();
				mExpressContainer.addView(view);
			}
		});
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			}

			@Override
			public void onInstalled(String fileName, String appName) {
			}
		});
	}

	// google play

	static final String LEADERBOARD_ID_FAME = "YOUR_LEADERBOARD_ID_FAME";
	static final String LEADERBOARD_ID_RAID = "YOUR_LEADERBOARD_ID_RAID";
	static final String LEADERBOARD_ID_MAKE_CNT = "YOUR_LEADERBOARD_ID_MAKE_CNT";
	static final String LEADERBOARD_ID_GOLD_BAR = "YOUR_LEADERBOARD_ID_GOLD_BAR";
	static final String LEADERBOARD_ID_QUEST_CNT = "YOUR_LEADERBOARD_ID_QUEST_CNT";
	/**
	 * Array order defines the leaderboardIndex that reportScore accepts, 0 for fame through 4 for
	 * quest count.
	 */
	static final String[] LEADERBOARD_IDS = { LEADERBOARD_ID_FAME, LEADERBOARD_ID_RAID,
		LEADERBOARD_ID_MAKE_CNT, LEADERBOARD_ID_GOLD_BAR, LEADERBOARD_ID_QUEST_CNT };

	public float getBannerHPercent() {
		return mAdmobBannerHPercent;
	} // !getBannerHPercent

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		// Instance is set before the task-root check, but mActivity only after it.
		Instance = this;
        CppProxy.init(this);
        // A non-root instance only creates ShowAdView and returns, skipping module, payment, timer
        // and ad setup, and it leaves mActivity pointing at the earlier instance.
        if(!isTaskRoot()) {
            new ShowAdView(this);
            return;
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
	  	{
	  		// permitAll lifts StrictMode limits, so disk and network calls on the main thread are
	  		// not flagged.
	  		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  		StrictMode.setThreadPolicy(policy);
	  	}

		mActivity = AppActivity.this;
		mSignInFailCnt = 0;

		mGameModule.initGameModule(this);
		NewGooglePayUtils.Companion.getInstance().init(this);

 		Log.d("GooglePlayUtils", "初始化");

    	DisplayMetrics metrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	mAdmobBannerHPercent = 100f / metrics.heightPixels;
		
		// After five seconds, the anti-addiction check runs first, then the banner and reward
		// loads, then the ad SDK's permission request. The task is queued on mTimer, which
		// onDestroy cancels.
		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable(){
					public void run() {
						checkAntiAddictionState();
						addBanner();
						loadRewardAd();
                        TTAdSdk.getAdManager().requestPermissionIfNecessary(AppActivity.this);
					}
				});
			}
		};

		mTimer.schedule(task, 5*1000);
		// Posted right away, so ad SDK init is queued well before the delayed task's ad requests.
		runOnUiThread(new Runnable() {
			public void run() {
				initToutiao();
			}
		});

        new ShowAdView(this);
		
    }

	/**
	 * Returns false without calling super, so a back press made while another view has focus only
	 * refocuses the GL view and does not reach the base handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key first moves focus back to the GL view
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
			Cocos2dxGLSurfaceView.getInstance().requestFocus();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops pending anti-addiction and start-up tasks so they do not run
		// against a destroyed activity.
		mTimer.cancel();
		// Only the instance recorded in mActivity tears down the payment helper, so a secondary
		// instance cannot shut down the main one's billing.
		if (mActivity == this) {
			NewGooglePayUtils.Companion.getInstance().onDestroy();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Paired with UMGameAgent.onResume in onResume so the analytics session tracks foreground
		// time.
		UMGameAgent.onPause(this);

	}

	@Override
	protected void onResume() {

		super.onResume();

		UMGameAgent.onResume(this);
		printLog("onResume mSignInFailCnt : " + mSignInFailCnt);

	}

	/**
	 * Only request 1001 is handled. A cancelled result or a null Intent calls nativeInappCancel;
	 * for RESULT_OK the purchase extras are read into locals, and no native callback is made on
	 * this path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		printLog("requestCode:" + requestCode + ",resultCode:" + resultCode);
		switch (requestCode)
		{
			case 1001:
			{
				if (data != null) {
					String purchaseData = "";
					String dataSignature = "";

					int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
					
					if (resultCode == RESULT_CANCELED) {
						nativeInappCancel();
					} else if (resultCode == RESULT_OK) {
						purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
						dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					}
				}
				else
				{
					nativeInappCancel();
				}
				break;
			}
			default:
				break;
		}
	}
    
}

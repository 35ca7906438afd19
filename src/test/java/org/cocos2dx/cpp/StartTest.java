/*
 * Covers the launch path and the identity form that appears five seconds after start-up. The tests
 * fill in the form, click login and check the toasts, the form's state and the stored id. A passed
 * adult is remembered across launches; for a minor, the result depends on the current time.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.lemonjamgames.blacksmithgame.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start, and the identity check that it runs. */
public class StartTest extends AppTest {

	/** Starts the manifest's launcher activity, as Android does, and lets its start-up run. */
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class is resolved from the manifest's launcher intent, so the test fails unless the
		// launcher activity is AppActivity or a subclass of it.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(AppActivity.class), intent).setup();
		AppActivity activity = controller.get();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The banner's share of the screen is 100 px over the screen height, so an 800 px screen
		// gives 0.125; the comparison is exact.
		assertEquals(100f / metrics.heightPixels, activity.getBannerHPercent(), 0f);
		assertSame(activity, AppActivity.cppCall());
		// No dialog exists before the start-up timer fires.
		assertNull(lastDialogOf(activity));

		waitForStartUp();
		Dialog form = lastDialogOf(activity);
		assertTrue(form.isShowing());
		assertNotNull(form.findViewById(R.id.username));
		ViewGroup content = activity.findViewById(android.R.id.content);
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		// After start-up, the top overlay holds exactly one banner view.
		assertEquals(1, overlay.getChildCount());
		// This is printed only to show the outcome; nothing on this line is asserted.
		System.out.println("Started " + activity.getClass().getName() + ": identity form shown, banner "
				+ overlay.getChildAt(0).getLayoutParams().width + "x" + overlay.getChildAt(0).getLayoutParams().height
				+ " px in the top overlay, last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds an 18-character id from 110101, the birth date as yyyyMMdd and 0012. days shifts the
	 * birth date, so (18, -1) gives an 18th birthday that passed yesterday, and (18, 1) gives one
	 * that falls tomorrow.
	 */
	static String idBornYearsAgo(int years, int days) {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -years);
		birth.add(Calendar.DAY_OF_MONTH, days);
		return "110101" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(birth.getTime()) + "0012";
	}

	/**
	 * Fills the name and id fields, clicks login and returns the same form so callers can keep
	 * checking it.
	 */
	static Dialog submit(Dialog form, String name, String id) {
		((EditText) form.findViewById(R.id.username)).setText(name);
		((EditText) form.findViewById(R.id.password)).setText(id);
		form.findViewById(R.id.btn_login).performClick();
		return form;
	}

	@Test
	public void identityFormRefusesBadInputAndRemembersAnAdult() throws Exception {
		AppActivity activity = launch();
		waitForStartUp();
		Dialog form = lastDialogOf(activity);

		submit(form, "", idBornYearsAgo(30, 0));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("无法通过"));
		assertTrue(form.isShowing());
		submit(form, "张三", "12345");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("无法通过"));
		assertTrue(form.isShowing());
		assertEquals("12345", activity.getSharedPreferences("anti", Context.MODE_PRIVATE).getString("id", null));

		submit(form, "张三", idBornYearsAgo(30, 0));
		assertEquals("防沉迷验证通过", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isShowing());

		controller.pause().stop().destroy();
		AppActivity next = launch();
		waitForStartUp();
		assertNull(lastDialogOf(next));
	}

	@Test
	public void minorTakesTheBranchOfThePlayWindow() throws Exception {
		AppActivity activity = launch();
		waitForStartUp();
		Dialog form = submit(lastDialogOf(activity), "张三", idBornYearsAgo(10, 0));
		assertFalse(form.isShowing());
		Dialog block = lastDialogOf(activity);
		if (activity.CheckTeenPlayable()) {
			assertSame(form, block);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("目前是未成年人可用时间段"));
		} else {
			assertTrue(block.isShowing());
			assertEquals("防沉迷验证通过,未成年人登录", ShadowToast.getTextOfLatestToast());
			assertTrue(block instanceof AlertDialog);
		}
	}
}

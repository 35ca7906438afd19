package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Launches AppActivity as Robolectric does and destroys it after each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowAppActivity.class, ShadowMobclickAgent.class })
public abstract class AppTest {
	// Set by launch or by a test itself, and destroyed after each test.
	ActivityController<? extends AppActivity> controller;

	/** Robolectric's clock starts in 1970; AppActivity.isAdult compares birth dates with it. */
	@Before
	public void setUp() {
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// The recorders are static and shared by all tests, so they are emptied first.
		ShadowAppActivity.nativeCalls.clear();
		ShadowMobclickAgent.events.clear();
	}

	AppActivity launch() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		return controller.get();
	}

	/** Lets the 5-second start-up timer fire, then runs what it posted to the main thread. */
	static void waitForStartUp() throws InterruptedException {
		// A real sleep: 500 ms past the timer, and each call costs 5.5 s.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The last dialog shown for this activity. */
	static Dialog lastDialogOf(AppActivity activity) {
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Dialogs wrap the activity in a theme context, so the base context is compared; the
			// last match wins, null if none.
			if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
				found = dialog;
			}
		}
		return found;
	}

	@After
	public void destroy() {
		if (controller != null) {
			controller.destroy();
		}
	}
}

/*
 * Checks Play Games sign-in and leaderboards through KGooglePlayUtils, using the sign-in account
 * set on the GoogleSignIn stub. Whether an account is present decides whether actions start the
 * sign-in screen with request code 9001 or go through.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Play Games sign-in and leaderboards through KGooglePlayUtils. */
public class PlayGamesTest extends AppTest {

	/**
	 * The account is static, so it is cleared before each test to start signed out.
	 */
	@Before
	public void signedOut() {
		GoogleSignIn.setAccount(null);
	}

	@Test
	public void signedOutAsksForSignIn() {
		AppActivity activity = launch();
		activity.signIn();
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		assertEquals(0, activity.getAndroidLogin());

		activity.saveGames("BlackSmithKing", 0, 0);
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.reportScore(10, 0);
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void signedInReportsScoresAndShowsTheLeaderboard() {
		GoogleSignIn.setAccount(new GoogleSignInAccount());
		AppActivity activity = launch();
		activity.signIn();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals(1, activity.getAndroidLogin());

		activity.reportScore(1234, 1);
		KGooglePlayUtils utils = KGooglePlayUtils.Companion.getInstance();
		utils.getScoreData(AppActivity.LEADERBOARD_ID_RAID, activity);
		assertEquals(1234, utils.getScore());

		activity.showLeaderBoard();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9004, shown.requestCode);
		assertEquals(AppActivity.LEADERBOARD_ID_FAME, shown.intent.getStringExtra("leaderboardId"));
	}
}

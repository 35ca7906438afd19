/*
 * Wraps Google Play Games sign-in and leaderboard calls behind one lazily created, shared
 * instance. loginGameCenter builds the GoogleSignInClient that startSignInIntent later reads, so
 * it must run before any method that may need to launch sign-in. Each leaderboard method first
 * checks for a cached signed-in account; uploadScore and showLeaderboard launch the sign-in screen
 * when there is none, and getScoreData just returns. getScoreData stores the loaded score in a
 * field asynchronously, and getScore only returns whatever was last stored.
 */
package org.cocos2dx.cpp

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.AnnotatedData
import com.google.android.gms.games.Games
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.leaderboard.LeaderboardScore
import com.google.android.gms.games.leaderboard.LeaderboardVariant
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

class KGooglePlayUtils private constructor() {
    private val TAG = "GooglePlayUtils"
    /**
     * Set only by loginGameCenter; because it is lateinit, reading it before that call throws.
     */
    internal lateinit  var mGoogleSignInClient: GoogleSignInClient
    private val REQUEST_LEADERBOARD = 100
    private val RC_SIGN_IN = 9001
    /**
     * Last score loaded by getScoreData; stays 0 until a load succeeds.
     */
    private var score = 0

    companion object {
        /**
         * SYNCHRONIZED lazy creation yields a single instance even if it is first requested from
         * several threads.
         */
        private val lazyInstance: KGooglePlayUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KGooglePlayUtils()
        }

        fun getInstance(): KGooglePlayUtils {
            return lazyInstance
        }
    }

    /** 登录 */
    fun loginGameCenter(cocos2dxActivity: Activity) {
        Log.d(TAG, "signInSilently()")
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build()
        mGoogleSignInClient = GoogleSignIn.getClient(cocos2dxActivity, signInOptions)
        // With no cached account the interactive sign-in screen is shown; otherwise silent sign-in
        // refreshes the existing account, and its outcome is only logged.
        if (!isSignedIn(cocos2dxActivity)) {
            startSignInIntent(cocos2dxActivity)
        } else {
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(
                cocos2dxActivity,
                object : OnCompleteListener<GoogleSignInAccount> {
                    override fun onComplete(task: Task<GoogleSignInAccount>) {
                        if (task.isSuccessful) {
                            Log.d(TAG, "signInSilently(): success")
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.exception)
                        }
                    }
                })
        }
    }

    /** 上传高分 */
    fun uploadScore(leaderboard_id: String, value: Long, cocos2dxActivity: Activity) {
        if (!isSignedIn(cocos2dxActivity)) {
            startSignInIntent(cocos2dxActivity)
            return
        }
        // The !! relies on the isSignedIn check above, which tests this same call for null.
        val account = GoogleSignIn.getLastSignedInAccount(cocos2dxActivity)!!
        val leaderboardsClient: LeaderboardsClient =
            Games.getLeaderboardsClient(cocos2dxActivity, account)
        leaderboardsClient.submitScore(leaderboard_id, value)
    }

    /** 显示排行榜 */
    fun showLeaderboard(leaderboard_id: String, cocos2dxActivity: Activity) {
        if (!isSignedIn(cocos2dxActivity)) {
            startSignInIntent(cocos2dxActivity)
            return
        }
        val account = GoogleSignIn.getLastSignedInAccount(cocos2dxActivity)!!
        val leaderboardsClient: LeaderboardsClient =
            Games.getLeaderboardsClient(cocos2dxActivity, account)
        leaderboardsClient.getLeaderboardIntent(leaderboard_id)
            .addOnSuccessListener { intent: Intent? ->
                cocos2dxActivity.startActivityForResult(
                    intent,
                    9004
                )
            }
    }

    /** 获取最高分 */
    fun getScoreData(leaderboard_id: String, cocos2dxActivity: Activity) {
        // Unlike the other leaderboard methods, this one does not prompt for sign-in when no
        // account is cached.
        if (!isSignedIn(cocos2dxActivity)) {
            return
        }
        val account = GoogleSignIn.getLastSignedInAccount(cocos2dxActivity)!!
        val leaderboardsClient: LeaderboardsClient =
            Games.getLeaderboardsClient(cocos2dxActivity, account)
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(
            leaderboard_id,
            LeaderboardVariant.TIME_SPAN_ALL_TIME,
            LeaderboardVariant.COLLECTION_PUBLIC
        )
            .addOnSuccessListener(cocos2dxActivity, object : OnSuccessListener<AnnotatedData<LeaderboardScore?>> {
                override fun onSuccess(leaderboardScoreAnnotatedData: AnnotatedData<LeaderboardScore?>?) {
                    // A null result leaves the stored score unchanged.
                    if(leaderboardScoreAnnotatedData !=null && leaderboardScoreAnnotatedData.get() !=null){
                        score = leaderboardScoreAnnotatedData.get()!!.rawScore.toInt()
                        Log.d(TAG,"score_tmp"+score)
                    }
                }
            })
        }

    /** 获取最高分 */
    fun getScore(): Int {
        // Returns the cached value without querying, so right after getScoreData it still holds
        // the previous score until that method's listener runs.
        Log.d(TAG, "score"+score.toString())
        return score
    }

    /** 开始登录界面 */
    private fun startSignInIntent(cocos2dxActivity: Activity) {
        // The result goes to the activity's onActivityResult with RC_SIGN_IN; nothing in this
        // class handles it.
        val signInIntent = mGoogleSignInClient.signInIntent
        cocos2dxActivity.startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /** 验证是否登录 */
    fun isSignedIn(cocos2dxActivity: Activity): Boolean {
        // Checks only the locally cached last account, without contacting the server.
        return GoogleSignIn.getLastSignedInAccount(cocos2dxActivity) != null
    }
}

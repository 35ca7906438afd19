// Stand-in for Play Games leaderboards (Play services), which are not rebuilt here: each submitted
// score is kept on the signed-in account, the best per leaderboard, and read back from there.
package com.google.android.gms.games

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.games.leaderboard.LeaderboardScore
import com.google.android.gms.tasks.Task

object Games {
    @JvmStatic
    fun getLeaderboardsClient(activity: Activity, account: GoogleSignInAccount) = LeaderboardsClient(account)
}

class AnnotatedData<T> internal constructor(private val value: T) {
    fun get() = value
}

class LeaderboardsClient internal constructor(private val account: GoogleSignInAccount) {
    fun submitScore(leaderboardId: String, score: Long) {
        account.scores.merge(leaderboardId, score, ::maxOf)
    }

    fun getLeaderboardIntent(leaderboardId: String): Task<Intent> =
        Task(Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId), null)

    /**
     * Ignores timeSpan and collection; Play Games keeps scores per span and collection.
     */
    fun loadCurrentPlayerLeaderboardScore(leaderboardId: String, timeSpan: Int, collection: Int) =
        Task(AnnotatedData(account.scores[leaderboardId]?.let { LeaderboardScore(it) }), null)
}

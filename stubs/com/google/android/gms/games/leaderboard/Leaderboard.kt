// Stand-in for Play Games' leaderboard types (Play services), which are not rebuilt here.
package com.google.android.gms.games.leaderboard

class LeaderboardScore internal constructor(val rawScore: Long)

object LeaderboardVariant {
    const val TIME_SPAN_ALL_TIME = 2
    const val COLLECTION_PUBLIC = 0
}

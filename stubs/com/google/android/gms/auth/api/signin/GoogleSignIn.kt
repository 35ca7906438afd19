// Stand-in for Google sign-in (Play services), which is not rebuilt here. Nobody is signed in until a
// test's own call sets GoogleSignIn.account; the sign-in intent can be started, but nothing answers it.
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task

class GoogleSignInAccount {
    /** The player's best score on each leaderboard. */
    internal val scores = HashMap<String, Long>()
}

class GoogleSignInOptions private constructor() {
    class Builder(options: GoogleSignInOptions) {
        /**
         * Drops the given options, unlike Play services, whose builder copies them.
         */
        fun build() = GoogleSignInOptions()
    }

    companion object {
        @JvmField
        val DEFAULT_GAMES_SIGN_IN = GoogleSignInOptions()
    }
}

class GoogleSignInClient internal constructor() {
    val signInIntent: Intent
        get() = Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")

    fun silentSignIn(): Task<GoogleSignInAccount> {
        val account = GoogleSignIn.account
        return Task(account, if (account == null) IllegalStateException("not signed in") else null)
    }
}

object GoogleSignIn {
    @JvmStatic
    var account: GoogleSignInAccount? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient()

    @JvmStatic
    fun getLastSignedInAccount(context: Context) = account
}

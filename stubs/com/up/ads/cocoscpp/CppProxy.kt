// Stand-in for the ad mediation SDK's cocos bridge: it keeps the activity, nothing more.
package com.up.ads.cocoscpp

import android.app.Activity

object CppProxy {
    private var activity: Activity? = null

    @JvmStatic
    fun init(activity: Activity) {
        this.activity = activity
    }
}

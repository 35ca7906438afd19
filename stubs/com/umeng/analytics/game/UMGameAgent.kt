// Stand-in for Umeng's game analytics agent, which is not served: it hands each call on to
// MobclickAgent, Umeng's own analytics, with the context of the last onResume / onPause.
package com.umeng.analytics.game

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMGameAgent {
    private var context: Context? = null

    @JvmStatic
    fun onResume(context: Context) {
        this.context = context
        MobclickAgent.onResume(context)
    }

    @JvmStatic
    fun onPause(context: Context) {
        this.context = context
        MobclickAgent.onPause(context)
    }

    @JvmStatic
    fun pay(money: Double, coin: Double, source: Int) {
        MobclickAgent.onEventValue(context, "pay", hashMapOf("coin" to coin.toString(), "source" to source.toString()), money.toInt())
    }

    @JvmStatic
    fun finishLevel(level: String) {
        MobclickAgent.onEvent(context, "finish_level", level)
    }
}

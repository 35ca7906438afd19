// Stand-in for the Pangle / Toutiao ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt here.
// Every call answers at once on the calling thread: a reward video loads and plays through, and a
// banner renders as a plain coloured placeholder of the accepted size.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup

enum class TTAdLoadType { LOAD }

object TTAdConstant {
    const val INTERACTION_TYPE_DOWNLOAD = 4
    const val INTERACTION_TYPE_BROWSER = 2

    enum class RitScenes { CUSTOMIZE_SCENES }
}

class AdSlot private constructor(val width: Float, val height: Float, val adCount: Int) {
    class Builder {
        private var width = 0f
        private var height = 0f
        private var adCount = 1

        /**
         * These setters drop their arguments, so the slot keeps only its size and ad count; in the
         * real SDK the code id picks which ad is served.
         */
        fun setAdLoadType(type: TTAdLoadType) = this
        fun setCodeId(codeId: String) = this
        fun setSupportDeepLink(support: Boolean) = this
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply {
            this.width = width
            this.height = height
        }
        fun build() = AdSlot(width, height, adCount)
    }
}

class TTAdConfig private constructor() {
    class Builder {
        fun appId(appId: String) = this
        fun useTextureView(use: Boolean) = this
        fun appName(appName: String) = this
        fun needClearTaskReset() = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(type: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun build() = TTAdConfig()
    }
}

object TTAdSdk {
    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    private var initSuccess = false
    private val adManager = TTAdManager()

    /**
     * Always reports success before returning, whereas the real SDK can answer through fail.
     */
    @JvmStatic
    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        initSuccess = true
        callback.success()
    }

    @JvmStatic
    fun isInitSuccess() = initSuccess

    @JvmStatic
    fun getAdManager() = adManager
}

class TTAdManager internal constructor() {
    fun createAdNative(context: Context) = TTAdNative(context)

    fun requestPermissionIfNecessary(context: Context) {
        Log.d("TTAdSdk", "permission request")
    }
}

class TTAdNative internal constructor(private val context: Context) {
    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>)
    }

    /**
     * Nothing is fetched: both callbacks run before this returns, whereas the real SDK loads the
     * ad over the network and answers later.
     */
    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) {
        val ad = TTRewardVideoAd()
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached(ad)
    }

    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) {
        listener.onNativeExpressAdLoad(List(adSlot.adCount) { TTNativeExpressAd(context, adSlot.width, adSlot.height) })
    }
}

class TTRewardVideoAd internal constructor() {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errCode: Int, errMsg: String)
        fun onSkippedVideo()
    }

    private var listener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        this.listener = listener
    }

    fun setRewardPlayAgainInteractionListener(listener: RewardAdInteractionListener) {}

    fun showRewardVideoAd(activity: Activity, scenes: TTAdConstant.RitScenes, scene: String) {
        listener?.run {
            onAdShow()
            onVideoComplete()
            onRewardVerify(true, 0, "", 0, "")
            onAdClose()
        }
    }
}

class TTNativeExpressAd internal constructor(private val context: Context, private val width: Float, private val height: Float) {
    interface ExpressAdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onRenderFail(view: View, msg: String, code: Int)
        fun onRenderSuccess(view: View, width: Float, height: Float)
    }

    private var listener: ExpressAdInteractionListener? = null
    val interactionType = TTAdConstant.INTERACTION_TYPE_BROWSER

    fun setSlideIntervalTime(intervalTime: Int) {}

    fun setExpressInteractionListener(listener: ExpressAdInteractionListener) {
        this.listener = listener
    }

    fun setDownloadListener(listener: TTAppDownloadListener) {}

    /**
     * Always succeeds at once with a plain view of the slot size in dp times density, and never
     * calls onRenderFail.
     */
    fun render() {
        val density = context.resources.displayMetrics.density
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams((width * density).toInt(), (height * density).toInt())
        view.setBackgroundColor(Color.rgb(255, 193, 7))
        listener?.onRenderSuccess(view, width, height)
    }
}

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String)
    fun onInstalled(fileName: String, appName: String)
}

/*
 * Runs Google Play in-app purchases through a shared GoogleBillingUtil helper and reports results
 * back to AppActivity. init must run first: it stores the activity, registers the in-app SKUs from
 * AppActivity.SKU_INAPP_LIST, attaches the listener and builds the helper that onPay and onDestroy
 * use. The inner listener sends prices and titles to AppActivity.setPrice, completed purchases to
 * purchaseFinished and failures to nativeInappCancel.
 */
package org.cocos2dx.cpp

import android.app.Activity
import android.util.Log

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.tjbaobao.gitee.billing.GoogleBillingUtil
import com.tjbaobao.gitee.billing.OnGoogleBillingListener

import java.util.Locale

class NewGooglePayUtils private constructor() {

    /**
     * Assigned in init; onPay, checkSubs and onDestroy throw if called before it.
     */
    private lateinit var googleBillingUtil: GoogleBillingUtil

    private lateinit var act: Activity

    internal val TAG = "GoogleUtils";


    companion object {
        private val lazyInstance: NewGooglePayUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewGooglePayUtils()
        }

        fun getInstance(): NewGooglePayUtils {
            return lazyInstance
        }
    }
    fun onPay(sku:String){
        // Prints the in-app purchase query result, then starts the purchase flow for sku in act.
        System.out.print(TAG + googleBillingUtil.queryPurchasesInApp(act))
        googleBillingUtil.purchaseInApp(act,sku)
    }

    fun init(activity:Activity) {
        act = activity;

        //Debug 模式，会输出很多日志
        GoogleBillingUtil.isDebug(true)
        // Only in-app SKUs are registered; the subscription list is null.
        GoogleBillingUtil.setSkus(AppActivity.SKU_INAPP_LIST, null)
        //依赖注册监听
        googleBillingUtil = GoogleBillingUtil.getInstance()
            .addOnGoogleBillingListener(act, OnMyGoogleBillingListener()).build(act)
        System.out.print("s")
    }

    //查询订阅信息
    private fun checkSubs() {
        // The helper returns -1 when the query fails, 0 when none are active, and otherwise the
        // count; for example, 2 takes the last branch.
        val purchasesSize = googleBillingUtil.getPurchasesSizeSubs(act)
        if (purchasesSize == 0) {
            Log.v(TAG, "有效订阅数:0(无有效订阅)")
        } else if (purchasesSize == -1) {
            Log.v(TAG, "有效订阅数:-1(查询失败)")
        } else {
            Log.v(TAG, "有效订阅数:" + purchasesSize + "(具备有效订阅)")
        }
    }

    //销毁时需要调用的方法
    fun onDestroy() {
        // Detaches this activity from the helper before ending the shared connection.
        googleBillingUtil.onDestroy(act)
        GoogleBillingUtil.endConnection()
    }

    //监听类
    private inner class OnMyGoogleBillingListener : OnGoogleBillingListener() {
        override fun onSetupSuccess(isSelf: Boolean) {
            Log.v(TAG, "内购服务初始化完成")
            checkSubs()
        }

        override fun onQuerySuccess(
            skuType: String,
            list: List<SkuDetails>,
            isSelf: Boolean
        ) {
            // Results with isSelf false are ignored, so prices come only from queries reported as
            // this listener's own.
            if (!isSelf) {
                return
            }
            val buffer = StringBuffer()
            buffer.append("查询商品信息成功(" + skuType + "):\n")
            for (i in list.indices) {
                val skuDetails = list[i]
                val lineStr = String.format(
                    Locale.getDefault(),
                    "%s , %s",
                    skuDetails.sku,
                    skuDetails.price
                )
                // Each SKU's price and title go to AppActivity as they are read; for two SKUs the
                // log gets two lines joined by one newline, with none trailing.
                AppActivity.setPrice(skuDetails.price, skuDetails.title, skuDetails.sku)
                buffer.append(lineStr)
                if (i != list.size - 1) {
                    buffer.append("\n")
                }
            }
            Log.v(TAG, buffer.toString())
        }

        override fun onPurchaseSuccess(purchase: Purchase, isSelf: Boolean): Boolean {
            val buffer = StringBuffer()
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                buffer.append("购买成功:")
                // Purchases are credited only when act is an AppActivity, by mapping the SKU to an
                // index with getInappIndex.
                if(act is AppActivity){
                    val inappIndex = (act as AppActivity).getInappIndex(purchase.sku)
                    (act as AppActivity).purchaseFinished(inappIndex)
                }
            } else {
                buffer.append("暂未支付:")
            }
            val lineStr = String.format(Locale.getDefault(), "%s \n", purchase.sku)
            buffer.append(lineStr)
            Log.v(TAG, buffer.toString())
            return true //是否需要消耗商品
        }

        override fun onConsumeSuccess(purchaseToken: String, isSelf: Boolean) {
            Log.v(TAG, "消耗商品成功:$purchaseToken")
        }

        override fun onFail(tag: GoogleBillingUtil.GoogleBillingListenerTag, responseCode: Int, isSelf: Boolean) {
            Log.v(TAG, "操作失败:tag=" + tag.name + ",responseCode=" + responseCode)
            // Every failure, whatever its tag, is reported to native code as a cancelled purchase.
            AppActivity.nativeInappCancel()
        }

        override fun onError(tag: GoogleBillingUtil.GoogleBillingListenerTag, isSelf: Boolean) {
            // Errors are only logged, with no call to nativeInappCancel.
            Log.v(TAG, "发生错误:tag=" + tag.name)
        }


    }
}

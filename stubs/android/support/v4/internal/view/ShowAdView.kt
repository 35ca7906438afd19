// Stand-in for the ad SDK's ShowAdView: it keeps the activity, nothing more.
package android.support.v4.internal.view

import android.app.Activity

class ShowAdView(private val activity: Activity)

// Stand-in for the cocos2d-x engine's Java side, whose native engine is not in this project: the
// activity's content is one focused, empty engine view. No native library is loaded.
package org.cocos2dx.lib

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

open class Cocos2dxActivity : Activity() {
    var enableVirtualButton = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val frame = FrameLayout(this)
        val view = Cocos2dxGLSurfaceView(this)
        frame.addView(view)
        setContentView(frame)
        view.requestFocus()
    }
}

/**
 * A plain View here that draws nothing; cocos2d-x's is a GLSurfaceView.
 */
class Cocos2dxGLSurfaceView(context: Context) : View(context) {
    init {
        isFocusable = true
        isFocusableInTouchMode = true
        instance = this
    }

    companion object {
        private var instance: Cocos2dxGLSurfaceView? = null

        @JvmStatic
        fun getInstance() = instance
    }
}

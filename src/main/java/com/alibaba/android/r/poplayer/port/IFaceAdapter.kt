/*
 * Provides host hooks that look up named colors and drawables, either of which may be absent, and
 * open URLs.
 */
package com.alibaba.android.r.poplayer.port

import android.content.Context
import android.graphics.drawable.Drawable

interface IFaceAdapter {

    fun getColor(@PopLayerColor resName: String): Int?

    fun getDrawable(@PopLayerDrawable resName: String): Drawable?

    fun navToUrl(context: Context, url: String)
}

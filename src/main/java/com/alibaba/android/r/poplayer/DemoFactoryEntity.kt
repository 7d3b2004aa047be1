/*
 * Ignores the view type and returns a new BasePoplayerView for the given context on every call.
 */
package com.alibaba.android.r.poplayer

import android.content.Context
import com.alibaba.android.r.poplayer.port.IViewFactoryEntity
import com.alibaba.android.r.poplayer.view.BasePoplayerView

class DemoFactoryEntity :
    IViewFactoryEntity {
    override fun generatePopLayerView(
        context: Context?,
        viewType: String?
    ): BasePoplayerView {
        return BasePoplayerView(context)
    }
}

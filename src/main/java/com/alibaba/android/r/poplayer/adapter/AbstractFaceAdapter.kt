/*
 * Gives a default IFaceAdapter whose user and crowd pop-check hooks do no checking. Each hook only
 * passes a message naming itself and its request to logger, and the hooks that return a Boolean
 * return false. registerNavPreprocessor does nothing at all, so subclasses override just the hooks
 * they need.
 */
package com.alibaba.android.r.poplayer.adapter

import android.content.Context

import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.layermanager.PopRequest
import com.alibaba.poplayer.norm.ICrowdCheckRequestListener
import com.alibaba.poplayer.norm.IFaceAdapter
import com.alibaba.poplayer.norm.IUserCheckRequestListener
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.log.Logger

abstract class AbstractFaceAdapter : IFaceAdapter {

    companion object {
        const val TAG: String = "PopLayerFaceAdapter";
    }

    override fun preparePopCheckRequest(popRequest: PopRequest) {
        logger("preparePopCheckRequest $popRequest")
    }

    override fun cancelPopCheckRequest(request: PopRequest): Boolean {
        logger("cancelPopCheckRequest $request")
        return false;
    }

    /**
     * The listener is never called here, so no check result is delivered through it unless a
     * subclass overrides this method.
     */
    override fun startPopCheckRequest(request: PopRequest, requestListener: IUserCheckRequestListener): Boolean {
        logger("startPopCheckRequest $request")

        return false;
    }

    override fun doneConstraintMockRequest(): Boolean {
        logger("doneConstraintMockRequest")
        return false;
    }

    override fun prepareCrowdPopCheckRequest(popRequest: PopRequest) {
        logger("prepareCrowdPopCheckRequest $popRequest")
    }

    override fun startCrowdPopCheckRequest(popRequest: PopRequest, listener: ICrowdCheckRequestListener): Boolean {
        logger("startCrowdPopCheckRequest $popRequest")
        return false;
    }

    override fun cancelCrowdPopCheckRequest(popRequest: PopRequest): Boolean {
        logger("cancelCrowdPopCheckRequest $popRequest")
        return false;
    }

    override fun registerNavPreprocessor(context: Context, popLayer: PopLayer?) {

    }

    /**
     * Writes at debug level under TAG only when Foundation.isDebug() is true; otherwise the
     * message is dropped, though the caller has already built the string.
     */
    fun logger(message: String) {
        if (Foundation.isDebug()) {
            Logger.d(TAG, message)
        }
    }

}

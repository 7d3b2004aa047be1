/*
 * Extends the live pusher with beauty controls. enableBloxBeauty(true) releases the current camera
 * provider and replaces it with a Blox-capable one. The template, face, filter and style setters
 * forward only when the current provider is of that type and otherwise do nothing, so they must be
 * called after enabling. setMirror works with any provider.
 */
package com.alipay.mediaflow;

import android.content.Context;
import android.util.AttributeSet;

import com.alipay.mediaflow.extensions.AntCameraBaseProvider;
import com.alipay.mediaflow.extensions.AntCameraWithBloxProvider;
import com.alipay.mediaflow.utils.LogProxy;

/**
 * 对于MediaFlow的MFLivePusher的增强，例如美颜能力
 *
 */
public class MFLivePusherWrapper extends MFLivePusher {

    public MFLivePusherWrapper(Context context) {
        super(context);
    }

    public MFLivePusherWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MFLivePusherWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开启美颜能力
     * @param enable 是否开启美颜能力
     */
    public void enableBloxBeauty(boolean enable) {
        LogProxy.d(TAG, "enableBloxBeauty, enable=" + enable);
        // Only enable = true acts: a provider that is already Blox-capable is kept, and false does
        // not switch back.
        if(enable && !(mCameraProvider instanceof AntCameraWithBloxProvider)){
            AntCameraBaseProvider oldProvider = mCameraProvider;
            if(oldProvider != null){
                // The old provider is released before the field is replaced, so it is never used
                // again.
                oldProvider.release();
                mCameraProvider = null;
            }
            mCameraProvider = new AntCameraWithBloxProvider(mContext);
        }
    }

    /**
     * 设置美妆属性
     * @param params
     */
    public void setBeautyFaceElem(Object params) {
        // Before enableBloxBeauty(true) this call is silently dropped, and the value is not kept
        // for later.
        if(mCameraProvider != null && mCameraProvider instanceof AntCameraWithBloxProvider){
            ((AntCameraWithBloxProvider) mCameraProvider).setBeautyFaceElem(params);
        }
    }

    /**
     * 设置美颜模版
     * @param templateRes
     */
    public void setBeautyTemplate(Object templateRes) {
        LogProxy.d(TAG, "setBeautyTemplate, template=" + templateRes);
        if(mCameraProvider != null && mCameraProvider instanceof AntCameraWithBloxProvider){
            ((AntCameraWithBloxProvider) mCameraProvider).setBeautyTemplate(templateRes);
        }
    }

    public void setFilter(Object filterRes) {
        if(mCameraProvider != null && mCameraProvider instanceof AntCameraWithBloxProvider){
            ((AntCameraWithBloxProvider) mCameraProvider).setFilter(filterRes);
        }
    }

    /**
     * 设置镜像
     * @param isMirror
     */
    public void setMirror(boolean isMirror) {
        // The flag is stored even when there is no provider yet, and is passed on to any provider
        // type.
        this.isMirror = isMirror;
        if(mCameraProvider != null){
            mCameraProvider.setMirror(isMirror);
        }
    }

    /**
     * 设置美颜效果
     * @param params
     */
    public void setStyle(Object params) {
        if(mCameraProvider != null && mCameraProvider instanceof AntCameraWithBloxProvider){
            ((AntCameraWithBloxProvider) mCameraProvider).setStyle(params);
        }
    }
}

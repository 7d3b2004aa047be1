package com.alipay.antgraphic.thread;

import android.os.Looper;

import com.alipay.antgraphic.misc.CanvasUtil;

public class CanvasUIThreadWrap extends JavaCanvasThreadWrap {

    public CanvasUIThreadWrap(){
        init("CanvasUIThreadWrap");
    }

    @Override
    protected void init(String name) {
        this.name = name;
        setShipNativeHandle(createJavaCanvasThreadWrapNativeHandle(this));
    }

    @Override
    public boolean isOnCanvasThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        CanvasUtil.postToUiThread(runnable);
    }
}

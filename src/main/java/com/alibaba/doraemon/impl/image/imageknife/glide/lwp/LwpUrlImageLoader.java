/*
 * Image loader for LwpUrl models: it accepts only LwpUrl instances, builds one from a KnifeRequest
 * and turns Glide failures into codes and messages. getKey copies the url, huge flag, request
 * parameters and headers into the builder, and getCacheKey reuses the model's own cache key. Error
 * code and message both come from the cause GlideExceptionHelper finds, so codes set by
 * LwpPathFetcher through ImageKnifeException are recovered here.
 */
package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.bumptech.glide.load.engine.GlideException;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.glide.exception.GlideExceptionHelper;
import com.calteno.open.imageknife.glide.exception.ImageKnifeException;
import com.calteno.open.imageknife.glide.loader.AbstractImageLoader;
import com.calteno.open.imageknife.glide.loader.Scheme;

/**
 * @Describe 实现一个 lwpPathImageLoader。
 */

public class LwpUrlImageLoader extends AbstractImageLoader<LwpUrl> {
    private static transient IpChange $ipChange;

    @Override
    protected String getCacheKey(LwpUrl model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31834")) {
            return (String) change.ipc$dispatch("31834", new Object[]{this, model});
        }
        return model.getCacheKey();
    }

    /**
     * 只处理 LwpUrl 类型的 model
     *
     * @param model
     * @return
     */
    @Override
    public boolean handles(Object model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31983")) {
            return ((Boolean) change.ipc$dispatch("31983", new Object[]{this, model})).booleanValue();
        }
        return model instanceof LwpUrl;
    }

    @Override
    public LwpUrl getKey(KnifeRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31946")) {
            return (LwpUrl) change.ipc$dispatch("31946", new Object[]{this, request});
        }
        //内部磁盘路径特殊处理， lwp只处理网络来源
        String uri = request.getUrl();
        // Only the first occurrence of the file scheme text is replaced, so a url starting with
        // the file scheme is requested with the https scheme instead.
        if (Scheme.getScheme(uri) == Scheme.FILE) {
            uri = request.getUrl().replaceFirst(Scheme.FILE.trait(), Scheme.HTTPS.trait());
        }

        return new LwpUrl.Builder()
                .setUri(uri)
                .isHuge(request.isHuge())
                .requestParams(request.getRequestParams())
                .requestHeaders(request.getRequestHeaders())
                .build();
    }

    @Override
    public String getLoaderName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31977")) {
            return (String) change.ipc$dispatch("31977", new Object[]{this});
        }
        return "Lwp";
    }


    /**
     * 从 GlideException 中取出错误码
     *
     * @param e
     * @return
     */
    @Override
    protected int getErrorCode(GlideException e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31882")) {
            return ((Integer) change.ipc$dispatch("31882", new Object[]{this, e})).intValue();
        }
        // A failure that did not come through ImageKnifeException, including one with no cause,
        // falls back to ERROR_CODE_LWP_HANDLE.
        Throwable cause = GlideExceptionHelper.findCause(e);
        if (cause instanceof ImageKnifeException) {
            return ((ImageKnifeException) cause).getErrorCode();
        }
        return LwpPathFetcher.ERROR_CODE_LWP_HANDLE;
    }

    /**
     * 错误的message
     *
     * @param e
     * @return
     */
    @Override
    protected String getErrorMessage(GlideException e) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "31940")) {
            return (String) change.ipc$dispatch("31940", new Object[]{this, e});
        }
        Throwable cause = GlideExceptionHelper.findCause(e);
        // A cause that is an Error or another non-Exception Throwable, or no cause at all, leaves
        // the message to the base class.
        if (cause instanceof Exception) {
            return cause.getMessage();
        }
        return super.getErrorMessage(e);
    }
}

/*
 * Singleton that serves the feed network interfaces by passing each request to a transport. Most
 * calls go straight to static STFeedsLwpRequest methods, playlist channels go to a new
 * STPlayListModel, and mock article requests are queued on RequestManager. Callers get the shared
 * object through getInstance; it keeps no per-request state, so its methods may be called in any
 * order. Each method first asks AndroidInstantRuntime whether a replacement body is registered
 * under its key; if one is, the arguments go to $ipChange and the method returns without running
 * its own body. requestChannelList is the one method that writes into the caller's parameters,
 * where it adds the care-mode flag.
 */
package com.alibaba.android.uc.business.feeds.model.network.api;

import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.business.feeds.model.network.request.STChannelArticleTestRequest;
import com.alibaba.android.uc.service.dataservice.feeds.IRequestChannelArticle;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.STPlayListModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.FeedsNetHelper;
import com.calteno.open.feeds.model.api.network.RequestManager;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.api.IFeedsNetWorkApi;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.log.Logger;

public class STNetWorkApi implements IRequestChannelArticle, IFeedsNetWorkApi {
    /**
     * Checked at the top of every method; while the runtime reports no support for a key, the
     * method's own body runs.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Created lazily and only inside getInstance under the class lock, then returned to every
     * later caller.
     */
    private static STNetWorkApi instance;

    private STNetWorkApi() {
    }

    /**
     * Turns the locally stored care-mode switch into the 1/0 integer sent as care_mode; for
     * example, an open switch gives 1. The value is logged on each call.
     */
    private int getCareModeSwitch() {
        if (AndroidInstantRuntime.support($ipChange, "86719")) {
            return (Integer) $ipChange.ipc$dispatch("86719", new Object[]{this});
        }
        boolean isOpen = CareModeManager.getLocalSwitch();
        Logger.i("CareMode STNetWorkApi", " localSwitch " + isOpen);
        return isOpen ? 1 : 0;
    }

    /**
     * The object is created while the class lock is held, so two threads calling at once still get
     * the same instance. The constructor is private, so this is the only way to obtain one.
     */
    public static synchronized STNetWorkApi getInstance() {
        STNetWorkApi sTNetWorkApi;
        synchronized (STNetWorkApi.class) {
            if (AndroidInstantRuntime.support($ipChange, "86720")) {
                sTNetWorkApi = (STNetWorkApi) $ipChange.ipc$dispatch("86720", new Object[0]);
            } else {
                if (instance == null) {
                    instance = new STNetWorkApi();
                }
                sTNetWorkApi = instance;
            }
        }
        return sTNetWorkApi;
    }

    @Override
    public void getTemplatePageArticle(ChannelArticleRequestParam param, AbstractFeedsResponseAdapter callback) {
        if (AndroidInstantRuntime.support($ipChange, "86721")) {
            $ipChange.ipc$dispatch("86721", new Object[]{this, param, callback});
            return;
        }
        STFeedsLwpRequest.getTemplatePageArticle(param, callback);
    }

    @Override
    public void requestChannelArticle(ChannelArticleRequestParam param, AbstractFeedsResponseAdapter callback) {
        if (AndroidInstantRuntime.support($ipChange, "86722")) {
            $ipChange.ipc$dispatch("86722", new Object[]{this, param, callback});
            return;
        }
        // Playlist channels are served by a new STPlayListModel on each call instead of the LWP
        // path. The check compares references, so only the STFeedsChannelType.PLAYLIST constant
        // itself matches. A null param throws NullPointerException here.
        com.calteno.open.feeds.model.api.bean.ChannelType channelType = param.channelType;
        if (channelType == STFeedsChannelType.PLAYLIST) {
            new STPlayListModel().requestChannelArticle(param, callback);
        } else {
            STFeedsLwpRequest.requestChannelArticleLWP(param, callback);
        }
    }

    @Override
    public void requestChannelInfo(FeedsParams parameters, ResponseListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "86723")) {
            $ipChange.ipc$dispatch("86723", new Object[]{this, parameters, listener});
            return;
        }
        STFeedsLwpRequest.requestChannelInfoLWP(parameters, listener);
    }

    @Override
    public void requestChannelList(FeedsParams parameters, ResponseListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "86724")) {
            $ipChange.ipc$dispatch("86724", new Object[]{this, parameters, listener});
            return;
        }
        // The flag is written into the caller's FeedsParams object before the hand-off, so the
        // channel list request carries it and the caller's object keeps it afterwards.
        parameters.putOptionalParams("care_mode", getCareModeSwitch());
        STFeedsLwpRequest.requestChannelListLWP(parameters, listener);
    }

    @Override
    public void requestContainerItemRequestParam(ContainerItemRequestParam param, AbstractFeedsResponseAdapter callback) {
        if (AndroidInstantRuntime.support($ipChange, "86725")) {
            $ipChange.ipc$dispatch("86725", new Object[]{this, param, callback});
            return;
        }
        STFeedsLwpRequest.requestContainerItemsLWP(param, callback);
    }

    @Override
    public void requestMockChannelArticle(String mockFilePath, FeedsParams params, ResponseListener callback) {
        if (AndroidInstantRuntime.support($ipChange, "86726")) {
            $ipChange.ipc$dispatch("86726", new Object[]{this, mockFilePath, params, callback});
            return;
        }
        // Wraps the mock file path, the parameters (run through
        // FeedsNetHelper.ensureParametersNotNull) and the callback in one
        // STChannelArticleTestRequest. It is submitted to the shared RequestManager instead of
        // going through STFeedsLwpRequest.
        RequestManager.getInstance().submit(new STChannelArticleTestRequest(mockFilePath, FeedsNetHelper.ensureParametersNotNull(params), callback));
    }

    public void sendClientEvent(String type, FeedsParams parameters, ResponseListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "86727")) {
            $ipChange.ipc$dispatch("86727", new Object[]{this, type, parameters, listener});
            return;
        }
        STFeedsLwpRequest.sendClientEventLWP(type, listener);
    }
}

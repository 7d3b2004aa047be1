/*
 * Static wrappers around the feeds circle network services. Each method gets a proxy from
 * LwpServiceProxy for one IDL service interface and passes the params and RequestHandler on. None
 * returns a value, so responses reach the caller only through the handler. The three
 * upload-related methods also take an int selector that picks among the Region, plain, common and
 * Main variants of LwpSchoolCircleService, with Main as the fallback for unlisted values.
 */
package com.alibaba.android.uc.business.feeds.model.network.adapter.lwp;

import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleHeadReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleListTabsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedCircleUpdateSettingsReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedUGCArticleReqParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpAddShortContentParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpGetImageTokenParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.LwpResumeUploadParams;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedCircleService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedCircleSettingsService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedCirclesService;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.FeedUGCArticle;
import com.alibaba.android.uc.business.feeds.model.network.idl.services.LwpSchoolCircleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestHandler;

public class STFeedsCircleRequest {
    /**
     * Checked first by every method; dispatch receives only the method's arguments, with no this
     * reference, because all methods are static.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public static void listCircleTabs(FeedCircleListTabsReqParams feedCircleListTabsReqParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86673")) {
            ipChange.ipc$dispatch("86673", new Object[]{feedCircleListTabsReqParams, requestHandler});
            return;
        }
        // Uses FeedCirclesService (plural), an interface different from the FeedCircleService used
        // by getCircleHead.
        LwpServiceProxy.get(FeedCirclesService.class).listCircleTabs(feedCircleListTabsReqParams, requestHandler);
    }

    public static void getCircleHead(FeedCircleHeadReqParams feedCircleHeadReqParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86670")) {
            ipChange.ipc$dispatch("86670", new Object[]{feedCircleHeadReqParams, requestHandler});
            return;
        }
        // The proxy is fetched from LwpServiceProxy on each call, and this class holds no service
        // reference between requests.
        LwpServiceProxy.get(FeedCircleService.class).getCircleHead(feedCircleHeadReqParams, requestHandler);
    }

    public static void updateCircleEnableSearchSettings(FeedCircleUpdateSettingsReqParams feedCircleUpdateSettingsReqParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86675")) {
            ipChange.ipc$dispatch("86675", new Object[]{feedCircleUpdateSettingsReqParams, requestHandler});
            return;
        }
        // The call is the general updateSettings; which setting changes is carried entirely by the
        // params, not chosen here.
        LwpServiceProxy.get(FeedCircleSettingsService.class).updateSettings(feedCircleUpdateSettingsReqParams, requestHandler);
    }

    public static void getUGCArticle(FeedUGCArticleReqParams feedUGCArticleReqParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86672")) {
            ipChange.ipc$dispatch("86672", new Object[]{feedUGCArticleReqParams, requestHandler});
            return;
        }
        // The params object is passed by reference and is not copied here.
        LwpServiceProxy.get(FeedUGCArticle.class).getUGCArticle(feedUGCArticleReqParams, requestHandler);
    }

    public static void getImageToken(int i, LwpGetImageTokenParams lwpGetImageTokenParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86671")) {
            ipChange.ipc$dispatch("86671", new Object[]{Integer.valueOf(i), lwpGetImageTokenParams, requestHandler});
            return;
        }
        // A selector of 1 goes to getImageTokenForRegion, 3 to getImageToken, 4 to
        // getCommonImageToken, and any other value, such as 0 or 2, to getImageTokenForMain.
        LwpSchoolCircleService lwpSchoolCircleService = LwpServiceProxy.get(LwpSchoolCircleService.class);
        if (i == 1) {
            lwpSchoolCircleService.getImageTokenForRegion(lwpGetImageTokenParams, requestHandler);
        } else if (i != 3) {
            if (i != 4) {
                lwpSchoolCircleService.getImageTokenForMain(lwpGetImageTokenParams, requestHandler);
            } else {
                // use_type is set on the caller's own params object before the common call, so the
                // caller sees it as 1 afterwards; on this branch alone, a null params object
                // throws NullPointerException.
                lwpGetImageTokenParams.use_type = 1;
                lwpSchoolCircleService.getCommonImageToken(lwpGetImageTokenParams, requestHandler);
            }
        } else {
            lwpSchoolCircleService.getImageToken(lwpGetImageTokenParams, requestHandler);
        }
    }

    public static void resumeUploadToken(int i, LwpResumeUploadParams lwpResumeUploadParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86674")) {
            ipChange.ipc$dispatch("86674", new Object[]{Integer.valueOf(i), lwpResumeUploadParams, requestHandler});
            return;
        }
        // The selector mapping matches getImageToken: 1 for Region, 3 for plain, 4 for common, and
        // every other value for Main.
        LwpSchoolCircleService lwpSchoolCircleService = LwpServiceProxy.get(LwpSchoolCircleService.class);
        if (i == 1) {
            lwpSchoolCircleService.getResumeUploadTokenForRegion(lwpResumeUploadParams, requestHandler);
        } else if (i != 3) {
            if (i != 4) {
                lwpSchoolCircleService.getResumeUploadTokenForMain(lwpResumeUploadParams, requestHandler);
            } else {
                // As in getImageToken, the caller's params are modified here before the common
                // upload-token request is made.
                lwpResumeUploadParams.use_type = 1;
                lwpSchoolCircleService.getCommonResumeUploadToken(lwpResumeUploadParams, requestHandler);
            }
        } else {
            lwpSchoolCircleService.getResumeUploadToken(lwpResumeUploadParams, requestHandler);
        }
    }

    public static void addShortContent(int i, LwpAddShortContentParams lwpAddShortContentParams, RequestHandler<LwpResponse> requestHandler) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86669")) {
            ipChange.ipc$dispatch("86669", new Object[]{Integer.valueOf(i), lwpAddShortContentParams, requestHandler});
            return;
        }
        // Only 1 and 3 are special here: unlike the other two methods, a selector of 4 has no
        // common variant and falls through to addShortContentForMain, as does any other value.
        LwpSchoolCircleService lwpSchoolCircleService = LwpServiceProxy.get(LwpSchoolCircleService.class);
        if (i == 1) {
            lwpSchoolCircleService.addShortContentForRegion(lwpAddShortContentParams, requestHandler);
        } else if (i != 3) {
            lwpSchoolCircleService.addShortContentForMain(lwpAddShortContentParams, requestHandler);
        } else {
            lwpSchoolCircleService.addShortContent(lwpAddShortContentParams, requestHandler);
        }
    }
}

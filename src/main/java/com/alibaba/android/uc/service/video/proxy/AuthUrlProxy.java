/*
 * Adapts the player's IAuthUrl contract onto the IAuthService obtained from Services, turning each
 * player BizType into the integer type code that service expects and wrapping its callbacks. URL
 * requests hand the service's result straight to the caller's listener. The URL and key calls that
 * pass a monitor wrapper relay start and end events to one shared field, mOnAuthMonitorListener.
 * Each wrapper reads that field when the event fires, so a listener set or cleared after a request
 * still affects that request's later events. HLS keys are either returned synchronously or
 * requested without a result, and paid Bailing content reads its key through a separate local
 * path.
 */
package com.alibaba.android.uc.service.video.proxy;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IAuthUrl;

import java.util.Map;

public class AuthUrlProxy implements IAuthUrl {

    /**
     * Shared by every request made through this instance; while it is null, monitor events are
     * dropped.
     */
    public IAuthService.IAuthMonitorListener mOnAuthMonitorListener;

    @Override
    public void requestAuthorUrl(@NonNull VideoSource.BizType bizType, @NonNull String itemId,
                                 @NonNull IAuthorUrlListener listener) {
        // Delegates with null extras, so resolveYpsResType gives 1 for the three live types and
        // 101 for all others, and the yps_res_type override can never apply.
        requestAuthorUrl(bizType, itemId, null, listener);
    }

    @Override
    public void requestAuthorUrl(@NonNull VideoSource.BizType bizType, @NonNull String itemId,
                                 Map<String, String> extData, @NonNull IAuthorUrlListener listener) {
        // The type code is resolved from bizType and extData first, and extData is also forwarded
        // as is to getYpsUrl; the listener receives both the URL and the headers.
        Services.get(IAuthService.class).getYpsUrl(resolveYpsResType(bizType, extData), itemId, extData, new IAuthService.IAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl, Map<String, String> headers) {
                if (listener != null) {
                    listener.onReceivedUrl(authUrl, headers);
                }
            }
        }, new IAuthService.IAuthMonitorListener() {
            // Forwards to whatever mOnAuthMonitorListener holds at the moment the event fires, not
            // at the moment the request was made.
            @Override
            public void monitorStart(int type, int appCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorStart(type, appCode);
                }
            }

            @Override
            public void monitorEnd(int type, int appCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorEnd(type, appCode);
                }
            }
        });
    }

    /**
     * Same as requestAuthorUrl with extras, but the request also carries the item's AuthData
     * (paid content keys) to the auth service.
     */
    @Override
    public void requestAuthorUrlV2(@NonNull VideoSource.BizType bizType, @NonNull String itemId, AuthData authData,
                                   Map<String, String> extData, @NonNull IAuthorUrlListener listener) {
        // Uses the same type resolution as the extras overload above, and authData is passed
        // through untouched alongside extData.
        Services.get(IAuthService.class).requestAuthUrlV2(resolveYpsResType(bizType, extData), itemId, authData, extData, new IAuthService.IAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl, Map<String, String> headers) {
                if (listener != null) {
                    listener.onReceivedUrl(authUrl, headers);
                }
            }
        }, new IAuthService.IAuthMonitorListener() {
            @Override
            public void monitorStart(int type, int appCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorStart(type, appCode);
                }
            }

            @Override
            public void monitorEnd(int type, int appCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorEnd(type, appCode);
                }
            }
        });
    }

    /**
     * 请求普通的视频，如音频
     */
    @Override
    public void requestClearAuthorUrl(@NonNull VideoSource.BizType bizType, @NonNull String itemId,
                                      @NonNull IAuthorUrlListener listener) {
        // Uses resolveAuthType, not resolveYpsResType, so live and portrait-live map to 202 and
        // everything else, including Bailing live, maps to 101. The service's headers are dropped,
        // and no monitor listener is supplied, so mOnAuthMonitorListener is never relayed for this
        // call.
        Services.get(IAuthService.class).requestAuthUrl(resolveAuthType(bizType), itemId, new IAuthService.IAuthCallBack() {
            @Override
            public void onAuthUrl(String authUrl, Map<String, String> headers) {
                if (listener != null) {
                    listener.onReceivedUrl(authUrl);
                }
            }
        }, null);
    }

    /**
     * 请求普通的视频，如音频
     */
    @Override
    public void requestClearAuthorUrl(@NonNull VideoSource.BizType bizType, @NonNull String bizId,
                                      Map<String, String> extData, @NonNull IAuthorUrlListener listener) {
        AssertUtil.fail("requestClearAuthorUrl not impl!!!");
    }

    @Override
    public byte[] getHlsKey(@NonNull VideoSource.BizType bizType, @NonNull String itemId, String referUrl) {
        // Synchronous: the byte array returned by the service is returned unchanged.
        // resolveBizType passes no extras, so Bailing always resolves to 101 and the live types to
        // 1.
        return Services.get(IAuthService.class).getHlsKey(resolveBizType(bizType), itemId, referUrl, new IAuthService.IAuthMonitorListener() {
            @Override
            public void monitorStart(int type, int resultCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorStart(type, resultCode);
                }
            }

            @Override
            public void monitorEnd(int type, int resultCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorEnd(type, resultCode);
                }
            }
        });
    }

    @Override
    public byte[] getHlsKey(@NonNull VideoSource.BizType bizType, @NonNull String itemId, String prototypePlayUrl, Map<String, String> extData) {
        // Bailing live reuses the three-argument overload and drops extData. Plain Bailing reads
        // the key through getLocalHlsKey only when extData maps isPaid to exactly "1"; for
        // example, "true" or missing extras fall through to the final else, as does every other
        // bizType.
        if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING_LIVE) {
            return getHlsKey(bizType, itemId, prototypePlayUrl);
        } else if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING &&
                extData != null && "1".equals(extData.get("isPaid"))) {
            //付费内容，从本地获取KEY
            return Services.get(IAuthService.class).getLocalHlsKey(resolveBizType(bizType), itemId, prototypePlayUrl, new IAuthService.IAuthMonitorListener() {
                @Override
                public void monitorStart(int type, int resultCode) {
                    if (mOnAuthMonitorListener != null) {
                        mOnAuthMonitorListener.monitorStart(type, resultCode);
                    }
                }

                @Override
                public void monitorEnd(int type, int resultCode) {
                    if (mOnAuthMonitorListener != null) {
                        mOnAuthMonitorListener.monitorEnd(type, resultCode);
                    }
                }
            });
        } else {
            AssertUtil.fail("getHlsKey not impl!");
        }
        // Reached only after the final else has called AssertUtil.fail, because the first two
        // branches return directly.
        return new byte[0];
    }

    @Override
    public void requestHlsKey(@NonNull VideoSource.BizType bizType, @NonNull String itemId, String prototypePlayUrl, int offSet) {
        // Returns nothing: the request is handed to the service with offSet unchanged, and only
        // monitor events come back through this proxy.
        Services.get(IAuthService.class).requestHlsKey(resolveBizType(bizType), itemId, prototypePlayUrl, offSet, new IAuthService.IAuthMonitorListener() {
            @Override
            public void monitorStart(int type, int resultCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorStart(type, resultCode);
                }
            }

            @Override
            public void monitorEnd(int type, int resultCode) {
                if (mOnAuthMonitorListener != null) {
                    mOnAuthMonitorListener.monitorEnd(type, resultCode);
                }
            }
        });
    }

    @Override
    public void requestHlsKey(@NonNull VideoSource.BizType bizType, @NonNull String itemId,
                              String prototypePlayUrl, Map<String, String> extData, int offSet) {
        AssertUtil.fail("requestHlsKey not impl!");
    }

    /**
     * 是否存在缓存的数字解密密钥
     */
    @Override
    public boolean hasHlsKeys(@NonNull String itemId, @NonNull AuthData authData) {
        // Looks up authData.itemId, not the itemId parameter; a null authData or a null
        // authData.itemId yields false without consulting PaidHelper.
        if (null != authData && null != authData.itemId) {
            return PaidHelper.getInstance().hasYpsMeta(authData.itemId);
        }
        return false;
    }

    /**
     * Shorthand with no extras: 1 for the three live types and 101 for everything else.
     */
    private int resolveBizType(VideoSource.BizType bizType) {
        return resolveYpsResType(bizType, null);
    }

    //直播类型返回1，百灵类型可由extData中的yps_res_type指定，其余返回101
    private int resolveYpsResType(VideoSource.BizType bizType, Map<String, String> extData) {
        // A null bizType skips the switch and yields 101.
        if (bizType != null) {
            switch (bizType) {
                default:
                    // Only Bailing with non-empty extras can override the code. For example,
                    // yps_res_type "3" gives toInt("3", 101), while a missing key falls through to
                    // the break. A key that is present is handed to toInt even when it maps to
                    // null.
                    if (bizType == VideoSource.BizType.BIZ_TYPE_BAILING &&
                        !CollectionUtil.isEmpty(extData)) {
                        if (extData.containsKey("yps_res_type")) {
                            return NumberUtil.toInt(extData.get("yps_res_type"), 101);
                        }
                    }
                    // Without this break, the default branch would fall through into the live
                    // labels below and return 1 for every non-live type.
                    break;
                case BIZ_TYPE_LIVE:
                case BIZ_TYPE_PORTRAIT_LIVE:
                case BIZ_TYPE_BAILING_LIVE:
                    return 1;
            }
        }

        return 101;
    }

    /**
     * Uses a separate code table from resolveYpsResType: only live and portrait-live become 202,
     * and Bailing live is not among them, so it gets 101.
     */
    private int resolveAuthType(VideoSource.BizType bizType) {
        int result = 101;
        if (bizType != null) {
            switch (bizType) {
                case BIZ_TYPE_LIVE:
                case BIZ_TYPE_PORTRAIT_LIVE:
                    result = 202;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Replaces the single shared listener. Passing null stops relaying for all requests still
     * pending on this instance, because each wrapper reads the field at event time.
     */
    public void setOnAuthUrlMonitorListener(IAuthService.IAuthMonitorListener monitorListener) {
        mOnAuthMonitorListener = monitorListener;
    }
}

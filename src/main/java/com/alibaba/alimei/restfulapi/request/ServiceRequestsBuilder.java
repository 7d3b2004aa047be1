/*
 * Static factories build ServiceRequest objects as anonymous subclasses. Each captures its
 * arguments and produces its form name-value pairs lazily in buildRequestNameValuePairs. Two
 * helpers instead return ready pair lists for location and login calls. Each request stores its
 * token through setAccessToken and reads it back with getAccessToken when the pairs are built, so
 * a token changed on the request after creation is the one sent. Only the general data request
 * carries a caller-supplied result reference; the others return null.
 */
package com.alibaba.alimei.restfulapi.request;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.ApiConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds {@link ServiceRequest}s.
 */
public class ServiceRequestsBuilder {

    /**
     * The lower-case keys appname, appkey and appver are used by the location and login pair
     * lists. The camel-case appName and appVer are sent by the general data request.
     */
    public static final String PARAM_APPNAME = "appname";
    public static final String PARAM_APPVERSION = "appVersion";
    public static final String PARAM_APP_KEY = "appkey";
    public static final String PARAM_APP_VERSION = "appver";
    public static final String PARAM_APP_NAME_NEW = "appName";
    public static final String PARAM_APP_VER_NEW = "appVer";

    public static final String PARAM_DATA = "data";
    public static final String PARAM_ACCESSTOKEN = "accesstoken";
    public static final String PARAM_EMAIL = "mail";
    public static final String PARAM_TYPE_DEVICE_MODEL = "deviceModel";
    public static final String PARAM_TYPE_OS_VERSION = "os";
    public static final String PARAM_ATTACHMENT = "attachment";
    public static final String PARAM_AVATAR = "avatar";
    public static final String PARAM_FILE_LOG = "logFile";
    public static final String PARAM_CONTENT = "content";

    /**
     * Keys for file transfer requests; the private ones are used only inside this class.
     */
    private static final String PARAM_DENTRY_SIZE = "size";
    private static final String PARAM_DENTRY_RANGE = "range";
    public static final String PARAM_DENTRY_RANGE_START = "rangeStart";
    public static final String PARAM_DENTRY_RANGE_END = "rangeEnd";
    private static final String PARAM_DENTRY_BIZ_TYPE = "biztype";
    private static final String PARAM_DENTRY_ATTACH_ID = "attachid";
    private static final String PARAM_DENTRY_ATTACH_NAME = "attachname";
    private static final String PARAM_DENTRY_OBJECT_ID = "objectid";
    public static final String PARAM_DENTRY_TOKEN = "token";
    public static final String PARAM_DENTRY_UPLOAD_ID = "uploadid";
    private static final String PARAM_DENTRY_BIZ_ID = "bizid";
    public static final String PARAM_DENTRY_TOKEN_DAILY = "ds_daily";

    /**
     * Data template for folder sync, e.g. syncKey abc gives
     * {"syncKey":"abc","getUnreadCount":true}.
     */
    private static final String SYNCKEY_DATA_FORMAT = "{\"syncKey\":\"%s\",\"getUnreadCount\":true}";

    /**
     * Fallback appver value when the caller passes a null or empty version.
     */
    public static final String DEFAULT_VERSION = "1";

    /**
     * Convenience overload with no result reference.
     */
    public static ServiceRequest buildGeneralDataServiceRequest(final String accessToken,
                                                                final String data) {
        return buildGeneralDataServiceRequest(accessToken, data, null);
    }

    public static ServiceRequest buildGeneralDataServiceRequest(final String accessToken,
                                                                final String data, final Object reference) {
        final ServiceRequest serviceRequest = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                // The global configuration is read each time the pairs are built, not when the
                // request is created, so later configuration changes apply to requests already
                // made.
                ApiConfiguration configuration = AlimeiResfulApi.getConfiguration();
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();
                // Each pair is added only when its value is non-null, so the list may be empty.
                // Order is token, data, app name, then app version.
                if (getAccessToken() != null) {
                    nameValueParis
                            .add(new BasicNameValuePair(PARAM_ACCESSTOKEN, getAccessToken()));
                }
                if (data != null) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DATA, data));
                }
                if (configuration.getAppName() != null) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_APP_NAME_NEW, configuration.getAppName()));
                }
                if (configuration.getAppVersion() != null) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_APP_VER_NEW, configuration.getAppVersion()));
                }
                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                // Returns the reference given to the factory, unchanged.
                return reference;
            }
        };
        // The token is set after construction; the anonymous class reads it back through
        // getAccessToken rather than capturing the parameter.
        serviceRequest.setAccessToken(accessToken);
        return serviceRequest;
    }

    /**
     * Passes its argument in the access-token position with no data, so the pairs hold accesstoken
     * plus the configured app name and version.
     */
    public static ServiceRequest buildAccessTokenServiceRequest(String data) {
        return buildGeneralDataServiceRequest(data, null);
    }

    /**
     * Every key is always present, even when appName, appKey or data is null. A null or empty
     * appVersion becomes "1".
     */
    public static final ArrayList<NameValuePair> buildApiLocationNameValuePairs(final String appName,
                                                                                final String appKey, final String appVersion, final String data) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APPNAME, appName));
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APP_KEY, appKey));
        String version = appVersion;
        if (TextUtils.isEmpty(version)) {
            version = DEFAULT_VERSION;
        }
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APP_VERSION, version));
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_DATA, data));
        return params;
    }

    /**
     * Builds the name-value pairs of a login request.
     */
    public static final ArrayList<NameValuePair> buildLoginNameValuePairs(final String appName,
                                                                          final String appKey, final String appVersion, final String authType,
                                                                          final String data) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APPNAME, appName));
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APP_KEY, appKey));
        // authtype is sent only when given; the list then holds five pairs, growing past its
        // initial capacity of four.
        if (authType != null) {
            params.add(new BasicNameValuePair("authtype", authType));
        }
        String version = appVersion;
        if (TextUtils.isEmpty(version)) {
            version = DEFAULT_VERSION;
        }
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_APP_VERSION, version));
        params.add(new BasicNameValuePair(ServiceRequestsBuilder.PARAM_DATA, data));
        return params;
    }

    /**
     * Without an eTag this returns the general data request unchanged. With one, it wraps that
     * request and appends If-None-Match as a form pair.
     */
    public static ServiceRequest buildAvatarDownloadRequest(final String accessToken,
                                                            final String data, final String eTag) {
        final ServiceRequest innerRequest = buildGeneralDataServiceRequest(accessToken, data);

        if (TextUtils.isEmpty(eTag)) {
            return innerRequest;
        }

        final ServiceRequest avatarRequest = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                // Copies this wrapper's token into the inner request at build time, so a token set
                // on the wrapper after creation is still sent.
                innerRequest.setAccessToken(getAccessToken());
                // The inner request builds a fresh list on each call, so the eTag pair is appended
                // once per build.
                final List<NameValuePair> nameValueParis = innerRequest.buildRequestNameValuePairs();
                nameValueParis.add(new BasicNameValuePair("If-None-Match", eTag));

                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                // The wrapper drops any reference, matching the inner request, which was built
                // with none.
                return null;
            }
        };
        avatarRequest.setAccessToken(accessToken);
        return avatarRequest;
    }

    /**
     * Always sends data and accesstoken, even when either is null, and adds no app name or
     * version.
     */
    public static ServiceRequest buildMigrareRequest(final String accessToken, final String data) {
        final ServiceRequest innerRequest = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();
                nameValueParis.add(new BasicNameValuePair("data", data));
                nameValueParis.add(new BasicNameValuePair("accesstoken", getAccessToken()));
                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };
        innerRequest.setAccessToken(accessToken);
        return innerRequest;
    }

    /**
     * attachid, bizid and attachname are omitted when null or empty, while biztype and objectid
     * are always sent. No token pair is added, though the token is set on the request.
     */
    public static ServiceRequest buildPreviewRequest(final String accessToken, final String attachId, final String bizType, final String bizId, final String objectId, final String attachmentName) {
        final ServiceRequest request = new ServiceRequest() {

            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();
                if (!TextUtils.isEmpty(attachId)) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_ATTACH_ID, attachId));
                }
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_TYPE, bizType));
                if (!TextUtils.isEmpty(bizId)) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_ID, bizId));
                }
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_OBJECT_ID, objectId));

                if (!TextUtils.isEmpty(attachmentName)) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_ATTACH_NAME, attachmentName));
                }
                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };
        request.setAccessToken(accessToken);

        return request;
    }

    /**
     * Uses the same optional and required keys as the preview request. It adds the token under the
     * token key and both range bounds as decimal strings, e.g. 0 and 4095 become "0" and "4095".
     */
    public static ServiceRequest buildChunkedDownloadRequest(final String accessToken, final String attachId, final String bizType, final String bizId, final String objectId, final long rangeStart, final long rangeEnd) {
        final ServiceRequest request = new ServiceRequest() {

            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_TOKEN, getAccessToken()));

                if (!TextUtils.isEmpty(attachId)) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_ATTACH_ID, attachId));
                }
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_TYPE, bizType));
                if (!TextUtils.isEmpty(bizId)) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_ID, bizId));
                }
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_OBJECT_ID, objectId));

                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_RANGE_START, Long.toString(rangeStart)));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_RANGE_END, Long.toString(rangeEnd)));

                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };
        request.setAccessToken(accessToken);

        return request;
    }

    /**
     * Maps spaceId to bizid, mimeType to biztype and attachId to objectid, and sends range as a
     * single decimal value. Every key is always present.
     */
    public static ServiceRequest buildDentryDownloadRequest(final String accessToken, final String mimeType, final String spaceId, final String attachId, final long range) {
        final ServiceRequest request = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();

                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_TOKEN, getAccessToken()));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_ID, spaceId));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_BIZ_TYPE, mimeType));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_OBJECT_ID, attachId));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_RANGE, Long.toString(range)));

                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };

        request.setAccessToken(accessToken);

        return request;
    }

    /**
     * Sends only the token and the size as a decimal string.
     */
    public static ServiceRequest buildDentryUploadIdRequest(final String accessToken, final long size) {
        final ServiceRequest request = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();

                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_TOKEN, getAccessToken()));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_SIZE, Long.toString(size)));

                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };

        request.setAccessToken(accessToken);

        return request;
    }

    /**
     * rangeEnd is sent only when positive. For example, rangeStart 100 with rangeEnd 0 sends just
     * the token, rangeStart "100" and uploadid.
     */
    public static ServiceRequest buildDentryUploadRequest(final String accessToken, final long rangeStart, final long rangeEnd, final String uploadId) {
        final ServiceRequest request = new ServiceRequest() {
            @Override
            public List<NameValuePair> buildRequestNameValuePairs() {
                List<NameValuePair> nameValueParis = new ArrayList<NameValuePair>();

                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_TOKEN, getAccessToken()));
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_RANGE_START, Long.toString(rangeStart)));

                if (rangeEnd > 0) {
                    nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_RANGE_END, Long.toString(rangeEnd)));
                }
                nameValueParis.add(new BasicNameValuePair(PARAM_DENTRY_UPLOAD_ID, uploadId));

                return nameValueParis;
            }

            @Override
            public Object getRequestResultReference() {
                return null;
            }
        };

        request.setAccessToken(accessToken);

        return request;
    }

    public static ServiceRequest buildSyncFolderRequest(final String accesstoken, String syncKey) {
        // A null syncKey is formatted as the text null inside the quotes.
        String data = String.format(SYNCKEY_DATA_FORMAT, syncKey);
        return buildGeneralDataServiceRequest(accesstoken, data);
    }
}

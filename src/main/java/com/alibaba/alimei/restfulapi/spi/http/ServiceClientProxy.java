/*
 * Chooses which ServiceClient serves each call. It always builds an HttpClient-based client and an
 * OkHttp-based client, and it can also build an injected "LWP" client by reflection. For doGet and
 * doPost the injected client is tried first when enabled, and its ticket is kept only if it
 * reports success. Otherwise domain type 4000 follows the OkHttp switch, and other domains use
 * OkHttp when the HTTPDNS feature flag is on, falling back to the default client. File uploads and
 * ranged gets skip the injected client. The switches are read again on every call.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.ApiConfiguration;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.HttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.ServiceClient;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpServiceImpl;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ServiceClientProxy {

    private ServiceClient serviceClient;
    private static final String TAG = "ServiceClientProxy";
    private ServiceClient lwpServiceClient;
    private static final String NAMESPACE_CSPACE_SERVICE_CLIENT_CONFIG = "cspace_service_client_config";
    private OpenApiMethods mOpenApiMethod;
    private ServiceClient okhttpServiceClient;

    /**
     * The injected class needs a public constructor taking (String, boolean, OpenApiMethods,
     * boolean); any reflection failure is printed and leaves lwpServiceClient null, so calls go
     * straight to the other two clients.
     */
    public ServiceClientProxy(String host, boolean isSync, OpenApiMethods openApiMethods, boolean isSupportCalendar) {
        serviceClient = new HttpServiceClientImpl(host, isSync, openApiMethods, isSupportCalendar);
        okhttpServiceClient = new OKHttpServiceImpl(host, isSync, openApiMethods, isSupportCalendar);
        this.mOpenApiMethod = openApiMethods;

        if (isLWPEnabled()) {
            Class<? extends ServiceClient> lwpServiceClazz = AlimeiResfulApi.getInjectServiceClient();
            Class[] paramTypes = new Class[]{String.class, boolean.class, OpenApiMethods.class, boolean.class};
            try {
                Constructor<? extends ServiceClient> constructor = lwpServiceClazz.getConstructor(paramTypes);
                lwpServiceClient = constructor.newInstance(host, isSync, openApiMethods, isSupportCalendar);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private String getApiMethod() {
        if (mOpenApiMethod != null) {
            return mOpenApiMethod.getDefaultMethodName();
        }
        return "";
    }

    /**
     * Used only for trace text; a null request gives "".
     */
    private String getFp(ServiceRequest serviceRequest) {
        if (serviceRequest != null) {
            return serviceRequest.getFp();
        }
        return "";
    }

    private boolean isClientSwitchLWP() {
        AlimeiResfulApi.ConfigSwitch configSwitch = AlimeiResfulApi.getConfigSwitch();
        if (configSwitch != null) {
            // Remote feature flag in the client-config namespace, defaulting to false when no
            // switch provider is set.
            return configSwitch.isFeatureOpen(NAMESPACE_CSPACE_SERVICE_CLIENT_CONFIG, "lwp_enable", false);
        }
        return false;
    }

    private boolean isSwitchOkHttp() {
        AlimeiResfulApi.ConfigSwitch configSwitch = AlimeiResfulApi.getConfigSwitch();
        if (configSwitch != null) {
            return configSwitch.isSwitchOKHttp();
        }
        return false;
    }

    /**
     * False if there is no method, no injected class, domain type 4000 or 6000, or no
     * configuration; otherwise the remote lwp_enable flag decides, and it is checked at
     * construction and again per call.
     */
    private boolean isLWPEnabled() {
        if (mOpenApiMethod == null) {
            return false;
        }
        if (AlimeiResfulApi.getInjectServiceClient() == null) {
            return false;
        }
        if (mOpenApiMethod.getDomainType() == 4000 || mOpenApiMethod.getDomainType() == 6000) {
            return false;
        }
        ApiConfiguration apiConfiguration = AlimeiResfulApi.getConfiguration();
        if (apiConfiguration == null) {
            RFTraceUtils.trace(TAG, "isLWPEnabled method fail for configuration is null");
            return false;
        }
        return isClientSwitchLWP();
    }

    private boolean isHttpDnsEnable() {
        AlimeiResfulApi.ConfigSwitch configSwitch = AlimeiResfulApi.getConfigSwitch();
        if (configSwitch != null) {
            return configSwitch.isFeatureOpen(NAMESPACE_CSPACE_SERVICE_CLIENT_CONFIG, "cspace_httpdns_enable", false);
        }
        return false;
    }

    public <T> RpcServiceTicket doGet(ServiceRequest serviceRequest, RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doGet apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        RpcServiceTicket ticket = null;
        // When the injected client returns null or an unsuccessful ticket, the same request and
        // callback are handed to the next client below.
        if (lwpServiceClient != null && isLWPEnabled()) {
            ticket = lwpServiceClient.doGet(serviceRequest, callback);
            if (ticket != null && ticket.isSuccess()) {
                return ticket;
            }

        }
        // Domain type 4000 is routed only by the OkHttp switch; the HTTPDNS flag is not consulted
        // for it.
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doGet(serviceRequest, callback);
            } else {
                return serviceClient.doGet(serviceRequest, callback);
            }
        }
        // For other domains the HTTPDNS feature flag alone selects the OkHttp client.
        if (isHttpDnsEnable()) {
            return okhttpServiceClient.doGet(serviceRequest, callback);
        }
        return serviceClient.doGet(serviceRequest, callback);
    }

    public <T> RpcServiceTicket doPost(ServiceRequest serviceRequest, RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doPost apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        RpcServiceTicket ticket = null;
        if (lwpServiceClient != null && isLWPEnabled()) {
            ticket = lwpServiceClient.doPost(serviceRequest, callback);
            if (ticket != null && ticket.isSuccess()) {
                return ticket;
            }

        }
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doPost(serviceRequest, callback);
            } else {
                return serviceClient.doPost(serviceRequest, callback);
            }
        }
        if (isHttpDnsEnable()) {
            return okhttpServiceClient.doPost(serviceRequest, callback);
        }
        return serviceClient.doPost(serviceRequest, callback);
    }

    /**
     * Routing as in doPost but without the injected client: domain 4000 by the OkHttp switch,
     * otherwise by the HTTPDNS flag.
     */
    public <T> RpcServiceTicket doPostWithAttachmentFile(ServiceRequest serviceRequest,
                                                         Map<String, File> attachmentFileMap, OnProgressListener listener, RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doPostWithAttachmentFile apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doPostWithAttachmentFile(serviceRequest, attachmentFileMap, listener, callback);
            } else {
                return serviceClient.doPostWithAttachmentFile(serviceRequest, attachmentFileMap, listener, callback);
            }
        }
        if (isHttpDnsEnable()) {
            //特殊逻辑处理:切换为okhttpServiceClient
            return okhttpServiceClient.doPostWithAttachmentFile(serviceRequest, attachmentFileMap, listener, callback);
        }
        return serviceClient.doPostWithAttachmentFile(serviceRequest, attachmentFileMap, listener, callback);
    }

    /**
     * Same routing as doPostWithAttachmentFile, with FileWrapper entries instead of files.
     */
    public <T> RpcServiceTicket doPostWithFile(ServiceRequest serviceRequest, Map<String, FileWrapper> fileWrapperMap,
                                               RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doPostWithFile apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doPostWithFile(serviceRequest, fileWrapperMap, callback);
            } else {
                return serviceClient.doPostWithFile(serviceRequest, fileWrapperMap, callback);
            }
        }
        if (isHttpDnsEnable()) {
            //特殊逻辑处理:切换为okhttpServiceClient
            return okhttpServiceClient.doPostWithFile(serviceRequest, fileWrapperMap, callback);
        }
        return serviceClient.doPostWithFile(serviceRequest, fileWrapperMap, callback);
    }

    /**
     * Same routing for the multi-file variant, which delegates to doPostWithFiles on the chosen
     * client.
     */
    public <T> RpcServiceTicket doPostWithFiles(ServiceRequest serviceRequest, Map<String, FileWrapper> fileWrapperMap,
                                                RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doPostWithFiles apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doPostWithFiles(serviceRequest, fileWrapperMap, callback);
            } else {
                return serviceClient.doPostWithFiles(serviceRequest, fileWrapperMap, callback);
            }
        }
        if (isHttpDnsEnable()) {
            //特殊逻辑处理:切换为okhttpServiceClient
            return okhttpServiceClient.doPostWithFiles(serviceRequest, fileWrapperMap, callback);
        }
        return serviceClient.doPostWithFiles(serviceRequest, fileWrapperMap, callback);
    }

    /**
     * The builder is always set on both HTTP clients, but on the injected client only while it is
     * enabled at this moment, so enabling it later leaves it with whatever builder it had.
     */
    public void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder) {
        if (lwpServiceClient != null && isLWPEnabled()) {
            lwpServiceClient.setHttpRequestBuilder(httpRequestBuilder);
        }
        serviceClient.setHttpRequestBuilder(httpRequestBuilder);
        okhttpServiceClient.setHttpRequestBuilder(httpRequestBuilder);
    }

    /**
     * Same rule as setHttpRequestBuilder: the injected client gets the parser only if enabled
     * right now.
     */
    public void setHttpResponseParser(HttpResponseParser rawHttpResponseParser) {
        if (lwpServiceClient != null && isLWPEnabled()) {
            lwpServiceClient.setHttpResponseParser(rawHttpResponseParser);
        }
        serviceClient.setHttpResponseParser(rawHttpResponseParser);
        okhttpServiceClient.setHttpResponseParser(rawHttpResponseParser);
    }

    /**
     * Ranged download routed like the file calls; note that doGetChunked takes the callback before
     * rangeStart and rangeEnd.
     */
    public <T> RpcServiceTicket doGet(ServiceRequest serviceRequest, long rangeStart,
                                      long rangeEnd, RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, StringUtils.getAppendString("doGetChunked apiMethod: ", getApiMethod(), ", fp: ", getFp(serviceRequest)));
        if (mOpenApiMethod != null && mOpenApiMethod.domainType == 4000) {
            if (isSwitchOkHttp()) {
                return okhttpServiceClient.doGetChunked(serviceRequest, callback, rangeStart, rangeEnd);
            } else {
                return serviceClient.doGetChunked(serviceRequest, callback, rangeStart, rangeEnd);
            }
        }
        if (isHttpDnsEnable()) {
            //特殊逻辑处理:切换为okhttpServiceClient
            return okhttpServiceClient.doGetChunked(serviceRequest, callback, rangeStart, rangeEnd);
        }
        return serviceClient.doGetChunked(serviceRequest, callback, rangeStart, rangeEnd);
    }
}

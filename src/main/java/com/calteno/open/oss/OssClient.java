/*
 * Holds the settings for Alibaba OSS requests and creates tasks for them. The Builder collects
 * settings, and build() checks that an endpoint and a credential source exist. The constructor
 * copies the values, applies the concurrency limit to the Dispatcher and hands the Builder to an
 * OssCreator, which makes the SDK client lazily. newTask() binds a request to this client through
 * RealTask, while the presign methods call the SDK client directly.
 */
package com.calteno.open.oss;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OssClient implements Task.Factory {

    /**
     * Creates and caches the SDK client; it keeps the Builder and reads its fields when the client
     * is first created, not at construction.
     */
    private OssCreator ossCreator;
    /**
     * May be shared: newBuilder() passes the same instance on, so derived clients draw from one
     * pair of queues.
     */
    Dispatcher dispatcher;

    String endpoint;

    EventListener.Factory eventListenerFactory;

    /**
     * Same list object as the Builder's, so interceptors added later through a builder from
     * newBuilder() also appear here.
     */
    List<OssInterceptor> interceptors;

    Context context;

    int connectionTimeout;
    int socketTimeout;
    int maxConcurrentRequest;
    int maxErrorRetry;

    OSSCredentialProvider ossTokenProvider;

    Persistence persistence;

    public OssClient(Context context) {
        // Uses the Builder defaults directly and does not run the checks in build().
        this(new Builder(context));
    }


    OssClient(Builder builder) {
        this.context = builder.context;
        this.ossTokenProvider = builder.ossTokenProvider;
        this.interceptors = builder.interceptors;
        this.dispatcher = builder.dispatcher;
        this.connectionTimeout = builder.connectionTimeout;
        this.socketTimeout = builder.socketTimeout;
        this.maxConcurrentRequest = builder.maxConcurrentRequest;
        this.maxErrorRetry = builder.maxErrorRetry;
        this.persistence = builder.persistence;
        this.endpoint = builder.endpoint;
        this.eventListenerFactory = builder.eventListenerFactory;

        // Throws IllegalArgumentException if maxConcurrentRequest is below 1.
        this.dispatcher.setMaxRequests(this.maxConcurrentRequest);
        // Falls back to the no-op Persistence when none is set.
        if (persistence == null) {
            persistence = Persistence.NONE;
        }

        // OSS创建类
        ossCreator = new OssCreator(builder);
    }

    /**
     * Creates the SDK client on first use and emits it; see OssCreator.observeOss().
     */
    Observable<OSS> observeOss() {
        return ossCreator.observeOss();
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public String endpoint() {
        return endpoint;
    }

    public EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    public List<OssInterceptor> interceptors() {
        return interceptors;
    }

    public int maxConcurrentRequest() {
        return maxConcurrentRequest;
    }

    public int maxErrorRetry() {
        return maxErrorRetry;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @NonNull
    @Override
    public Task newTask(OssRequest request) {
        // Each call returns a new RealTask bound to this client and the given request.
        return RealTask.create(this, request);
    }

    public OSSCredentialProvider ossTokenProvider() {
        return ossTokenProvider;
    }

    public Persistence persistence() {
        return persistence;
    }

    public String presignConstrainedObjectURL(OssRequest request, long expire) {
        String result = null;
        try {
            // Returns null if the SDK throws ClientException; needs the SDK client already created
            // through observeOss(), since getOss() is null before that.
            result = ossCreator.getOss().presignConstrainedObjectURL(request.bucketName(), request.objectKey(), expire);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据要访问的 Bucket 的名称和文件的名称，来获取一个向公共读 Bucket 请求资源的 URL。
     */
    public String presignPublicObjectURL(OssRequest request) {
        // Unlike the constrained variant, this throws no checked exception; it also needs the SDK
        // client to exist first.
        return ossCreator.getOss().presignPublicObjectURL(request.bucketName(), request.objectKey());
    }

    public int socketTimeout() {
        return socketTimeout;
    }

    /**
     * Collects settings with defaults: 15000 ms timeouts, 5 concurrent requests, 5 retries, no
     * persistence and a no-op event listener.
     */
    public static final class Builder {
        /**
         * Used only when no ossTokenProvider is set; OssCreator reads a key pair from it.
         */
        OssKeyProvider ossKeyProvider;
        EventListener.Factory eventListenerFactory;
        List<OssInterceptor> interceptors = new ArrayList<>();
        Dispatcher dispatcher;

        Context context;
        /**
         * 服务器地址
         */
        String endpoint;
        OSSCredentialProvider ossTokenProvider;
        /**
         * 连接超时。默认15秒
         */
        int connectionTimeout;
        /**
         * Socket超时。默认15秒
         */
        int socketTimeout;

        /**
         * 最大请求同步数
         */
        int maxConcurrentRequest;
        /**
         * 错误重试次数
         */
        int maxErrorRetry;

        Persistence persistence;

        public Builder(@NonNull Context context) {
            Objects.requireNonNull(context, "Context is NULL");
            this.context = context;
            dispatcher = new Dispatcher();
            connectionTimeout = 15 * 1000;
            socketTimeout = 15 * 1000;
            maxConcurrentRequest = 5;
            maxErrorRetry = 5;
            persistence = Persistence.NONE;
            // Every request gets the same no-op listener unless eventListener() or
            // eventListenerFactory() replaces it.
            eventListenerFactory = EventListener.asFactory(EventListener.NONE);
        }

        public Builder addInterceptor(OssInterceptor interceptor) {
            Objects.requireNonNull(interceptor, "OssInterceptor is NULL");
            interceptors.add(interceptor);
            return this;
        }

        public OssClient build() {
            // endpoint不能为空
            if (endpoint == null) {
                throw new IllegalStateException("endpoint is null ");
            }
            // At least one credential source is required; when both are set, OssCreator uses the
            // token provider.
            if (ossTokenProvider == null && ossKeyProvider == null) {
                throw new IllegalStateException("ossTokenProvider or ossKeyProvider is null ");
            }
            return new OssClient(this);
        }

        public Builder connectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
            return this;
        }

        public Builder dispatcher(Dispatcher dispatcher) {
            Objects.requireNonNull(dispatcher, "Dispatcher is NULL");
            this.dispatcher = dispatcher;
            return this;
        }

        public Builder endpoint(String endpoint) {
            Objects.requireNonNull(endpoint, "endpoint is NULL");
            this.endpoint = endpoint;
            return this;
        }

        /**
         * When this and eventListenerFactory() are both called on one builder, whichever ran last
         * takes effect.
         */
        public Builder eventListener(EventListener listener) {
            Objects.requireNonNull(listener, "EventListener is NULL");
            this.eventListenerFactory = EventListener.asFactory(listener);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory factory) {
            Objects.requireNonNull(factory, "EventListenerFactory is NULL");
            this.eventListenerFactory = factory;
            return this;
        }

        /**
         * Not checked here; a value below 1 makes the client constructor throw via
         * Dispatcher.setMaxRequests().
         */
        public Builder maxConcurrentRequest(int maxConcurrentRequest) {
            this.maxConcurrentRequest = maxConcurrentRequest;
            return this;
        }

        public Builder maxErrorRetry(int maxErrorRetry) {
            this.maxErrorRetry = maxErrorRetry;
            return this;
        }

        public Builder ossKeyProvider(OssKeyProvider keyProvider) {
            Objects.requireNonNull(keyProvider, "ossKeyProvider is NULL");
            this.ossKeyProvider = keyProvider;
            return this;
        }

        public Builder ossTokenProvider(OSSCredentialProvider tokenProvider) {
            Objects.requireNonNull(tokenProvider, "OssTokenProvider is NULL");
            this.ossTokenProvider = tokenProvider;
            return this;
        }

        public Builder persistence(Persistence persistence) {
            Objects.requireNonNull(persistence, "Persistence is NULL");
            this.persistence = persistence;
            return this;
        }

        public Builder socketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }

        /**
         * Copies a client's settings; the Dispatcher and interceptor list are shared with that
         * client rather than copied.
         */
        public Builder(OssClient ossClient) {
            this.context = ossClient.context;
            this.ossTokenProvider = ossClient.ossTokenProvider;
            this.interceptors = ossClient.interceptors;
            this.dispatcher = ossClient.dispatcher;
            this.connectionTimeout = ossClient.connectionTimeout;
            this.socketTimeout = ossClient.socketTimeout;
            this.maxConcurrentRequest = ossClient.maxConcurrentRequest;
            this.maxErrorRetry = ossClient.maxErrorRetry;
            this.persistence = ossClient.persistence;
            this.endpoint = ossClient.endpoint;
            this.eventListenerFactory = ossClient.eventListenerFactory;
        }
    }

}

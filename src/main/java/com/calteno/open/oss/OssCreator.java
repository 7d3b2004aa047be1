/*
 * Creates the Alibaba OSS SDK client once, from the Builder's timeouts, limits, endpoint and
 * credentials, and hands it out through a replaying subject. observeOss() subscribes the creation
 * observable, which runs createOss() on the calling thread and pushes the result to the subject.
 * getOss() returns the cached instance, which stays null until creation succeeds.
 */
package com.calteno.open.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.ReplaySubject;
import io.reactivex.rxjava3.subjects.Subject;

public final class OssCreator {

    /**
     * Emits the instance after creating it and never completes; an exception from createOss()
     * reaches subscribers as an error.
     */
    private Observable<OSS> ossObservable;
    // Subject[OSS]:订阅后到订阅前的广播都能收到
    private Subject<OSS> ossSubject = ReplaySubject.create();
    private OSS oss;
    private OssClient.Builder builder;

    public OssCreator(OssClient.Builder builder) {
        this.builder = builder;
        this.ossObservable = Observable.create(emitter -> {
            createOss();
            emitter.onNext(oss);
        });
    }

    private OSSCredentialProvider createCredentialProvider() {
        OSSCredentialProvider credentialProvider = builder.ossTokenProvider;
        // The token provider wins when both are set; otherwise a plain-text key pair is fetched
        // from the key provider.
        if (credentialProvider == null) {
            OssKeyProvider.OssKey ossKey = builder.ossKeyProvider.getOssKey();
            credentialProvider = new OSSPlainTextAKSKCredentialProvider(ossKey.accessKeyId, ossKey.accessKeySecret);
        }
        return credentialProvider;
    }

    private OSS createOss() {
        // Checked again inside the lock so two threads cannot both build a client; the lock is the
        // same monitor getOss() uses.
        if (oss == null) {
            synchronized (this) {
                if (oss == null) {
                    ClientConfiguration conf = new ClientConfiguration();
                    // 连接超时，默认15秒。
                    conf.setConnectionTimeout(builder.connectionTimeout);
                    // socket超时，默认15秒。
                    conf.setSocketTimeout(builder.socketTimeout);
                    //最大并发请求数，默认5个
                    conf.setMaxConcurrentRequest(builder.maxConcurrentRequest);
                    //失败后最大重试次数，默认5次
                    conf.setMaxErrorRetry(builder.maxErrorRetry);
                    OSSCredentialProvider ossTokenProvider = createCredentialProvider();
                    oss = new OSSClient(builder.context, builder.endpoint, ossTokenProvider, conf);
                }
            }
        }
        return oss;
    }

    Observable<OSS> observeOss() {
        if (getOss() == null) {
            // A subject that already failed would replay that error to every new subscriber, so it
            // is swapped for a fresh one before retrying.
            if (ossSubject.hasThrowable()) {
                ossSubject = ReplaySubject.create();
            }
            ossObservable.subscribe(ossSubject);
        }
        return ossSubject;
    }

    public synchronized OSS getOss() {
        return oss;
    }

}

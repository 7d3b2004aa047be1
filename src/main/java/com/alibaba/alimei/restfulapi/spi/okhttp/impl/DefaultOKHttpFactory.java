/*
 * Keeps one lazily built base OkHttpClient that resolves hosts through OKHttpDns and traces the
 * start and end of each DNS lookup. Each getOKHttpClient call derives a new client from that base
 * with a 5-second connect timeout, 60-second read and write timeouts and a User-Agent network
 * interceptor. Derived clients share the base's connection pool and dispatcher, because newBuilder
 * carries them over.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.impl;

import com.alibaba.alimei.restfulapi.spi.okhttp.OKHttpFactory;
import com.alibaba.alimei.restfulapi.spi.okhttp.dns.OKHttpDns;
import com.alibaba.alimei.restfulapi.spi.okhttp.interceptor.UserAgentInterceptor;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class DefaultOKHttpFactory implements OKHttpFactory {

    private static final String TAG = "DefaultOKHttpFactory";

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed factory to other threads.
     */
    private static volatile DefaultOKHttpFactory sInstance;

    private static final long CONNNECTION_TIME_OUT = 5; //单位秒

    private static final long SO_TIME_OUT = 60; //单位秒

    private OkHttpClient mOKHttpClient;

    private DefaultOKHttpFactory(){
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.dns(OKHttpDns.instance);
        clientBuilder.eventListener(new EventListener(){

            @Override
            public void dnsStart(Call call, String domainName) {

                RFTraceUtils.trace(TAG, StringUtils.getAppendString("dnsStart domainName: ", domainName));
                super.dnsStart(call, domainName);
            }

            @Override
            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                RFTraceUtils.trace(TAG,"dnsEnd domainName: " + domainName + ", ips: " + inetAddressList);
                super.dnsEnd(call, domainName, inetAddressList);
            }
        });
        mOKHttpClient = clientBuilder.build();
    }

    public static DefaultOKHttpFactory getInstance(){
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building a factory.
        if(sInstance == null){
            synchronized (DefaultOKHttpFactory.class){
                if(sInstance == null){
                    sInstance = new DefaultOKHttpFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public OkHttpClient getOKHttpClient() {

        // newBuilder copies the base settings, so the timeouts and interceptor apply only to the
        // returned client and never to mOKHttpClient, and each call adds its own new interceptor.
        OkHttpClient.Builder builder = mOKHttpClient.newBuilder();
        builder.connectTimeout(CONNNECTION_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(SO_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(SO_TIME_OUT,TimeUnit.SECONDS);
        //设置User-Agent
        builder.addNetworkInterceptor(new UserAgentInterceptor());
        return builder.build();

    }

}

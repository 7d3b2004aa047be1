/*
 * Sets up reporting once per built instance: the constructor checks the credentials and the
 * application context, creates the shared reporter, and registers the optional header processor
 * and log listener. When a check fails, reporter stays null, send does nothing and getWPKReporter
 * returns null.
 */
package com.efs.sdk.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.module.processor.ProcessorManager;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Front of the reporter for callers: built once from a Builder, it sends logs through the shared
 * WPKReporter. Without an app id or secret reporting stays off and logs are dropped.
 */
public class EfsReporter {

    private static final String TAG = "WPK.EfsReporter";

    private final WPKReporter reporter;

    /**
     * Each failed check leaves created null; that null is the only marker that reporting is off.
     */
    EfsReporter(Builder builder) {
        WPKReporter created = null;
        if (TextUtils.isEmpty(builder.appId) || TextUtils.isEmpty(builder.secret)) {
            Log.w(TAG, "no app id or secret, reporting is off");
        } else {
            // builder.context must be non-null here.
            Context app = builder.context.getApplicationContext();
            if (!(app instanceof Application)) {
                Log.w(TAG, "no application context, reporting is off");
            } else {
                WPKConfig config = new WPKConfig();
                config.mUid = builder.uid;
                config.mIsIntl = builder.intl;
                created = WPKReporter.createInstanceEx((Application) app, builder.appId, builder.secret,
                        builder.debug, config);
                // The uid and intl flag go into the config and are also set on the created
                // reporter directly.
                if (builder.uid != null) {
                    created.setUid(builder.uid);
                }
                if (builder.intl) {
                    created.setIntl(true);
                }
                final Builder.IPublicParams publicParams = builder.publicParams;
                if (publicParams != null) {
                    // The processor is added to the process-wide ProcessorManager, not to this
                    // instance, so each build with publicParams adds one more. getRecordHeaders is
                    // called again for every log, so changes to the returned map show in later
                    // logs.
                    ProcessorManager.Holder.getInstance().addProcessor(log -> {
                        HashMap<String, String> headers = publicParams.getRecordHeaders();
                        if (headers != null) {
                            for (Map.Entry<String, String> e : headers.entrySet()) {
                                log.insertGlobal(e.getKey(), e.getValue());
                            }
                        }
                    });
                }
                if (builder.printLogDetail) {
                    // Prints each log's type and full text through the internal Log.
                    created.addLogListener(log -> Log.i(TAG, log.getLogType() + ": " + log.generateString()));
                }
            }
        }
        this.reporter = created;
    }

    /** Sends the log; dropped when reporting is off. */
    public void send(ILogProtocol log) {
        if (reporter != null) {
            reporter.send(log);
        }
    }

    /** The shared reporter, or null when reporting is off. */
    public WPKReporter getWPKReporter() {
        return reporter;
    }

    /**
     * context, appId and secret are fixed at construction; the other options default to null or
     * false until their setter runs.
     */
    public static class Builder {

        /** Common fields added to every log, read again for each log. */
        public interface IPublicParams {
            HashMap<String, String> getRecordHeaders();
        }

        final Context context;
        final String appId;
        final String secret;
        String uid;
        boolean debug;
        boolean printLogDetail;
        boolean intl;
        IPublicParams publicParams;

        public Builder(Context context, String appId, String secret) {
            this.context = context;
            this.appId = appId;
            this.secret = secret;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder printLogDetail(boolean printLogDetail) {
            this.printLogDetail = printLogDetail;
            return this;
        }

        public Builder intl(boolean intl) {
            this.intl = intl;
            return this;
        }

        public Builder publicParams(IPublicParams publicParams) {
            this.publicParams = publicParams;
            return this;
        }

        public EfsReporter build() {
            return new EfsReporter(this);
        }
    }
}

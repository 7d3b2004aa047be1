/*
 * Owns one RTC engine and six feature objects (chat, camera, mic, publisher, subscriber, env) and
 * ties them together. init creates the engine, installs a single shared event listener on it, and
 * binds every feature to that engine and the config; destroy unbinds the features and tears the
 * engine down. The feature objects are created once with this instance, and the accessors hand
 * them out whether or not init has run. Engine callbacks reach the shared listener, are logged,
 * and are routed to the feature or features that handle each event; most are first moved onto the
 * Android main thread, while stats callbacks pass straight through. pause and resume fan out to
 * the bound features in bind order.
 */
package cn.alrebex.rtc.live.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.agent.IStRtcEngineImpl;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveCamera;
import cn.alrebex.rtc.live.api.StRtcVideoLiveChat;
import cn.alrebex.rtc.live.api.StRtcVideoLiveEnv;
import cn.alrebex.rtc.live.api.StRtcVideoLiveMic;
import cn.alrebex.rtc.live.api.StRtcVideoLivePublisher;
import cn.alrebex.rtc.live.api.StRtcVideoLiveSubscriber;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

import com.mitabex.rtc.DingRtcEngine;
import com.mitabex.rtc.DingRtcEngineEventListener;
import com.mitabex.rtc.DingRtcErrorDescription;
import com.mitabex.rtc.DingRtcSubscribeErrorDescription;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.mozi.ContextUtils;

public class StRtcVideoLiveImpl implements StRtcVideoLive {
    /**
     * Package-visible entry to the main-thread hop, so other classes in this package can deliver
     * events the same way the listener does.
     */
    static void dispatchToMain(Runnable runnable) {
        runOnMainLooper(runnable);
    }

    /**
     * Created once per class load on the main looper and shared by every instance, so posts from
     * all instances queue on the one main message queue in post order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task inline when the caller is already on the main thread, so it has finished
     * before this returns. From any other thread the task is queued and runs on a later main-loop
     * turn, after messages already queued. Example: an engine callback on a worker thread posts,
     * and the feature sees the event afterwards, in the same order as other posts made from that
     * thread.
     */
    private static void runOnMainLooper(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Holds the features that are currently bound, in bind order. Only init fills it and only
     * destroy empties it, so pause and resume reach nothing before init or after destroy.
     */
    private final List<StRtcVideoLivePart> parts = new ArrayList<>();

    /**
     * Each feature keeps a reference back to this instance and lives as long as it does, so the
     * accessors never return null. A feature is bound to an engine only between init and destroy.
     */
    private final StRtcVideoLiveChatImpl chatFeature = new StRtcVideoLiveChatImpl(StRtcVideoLiveImpl.this);
    private final StRtcVideoLiveCameraImpl cameraFeature = new StRtcVideoLiveCameraImpl(StRtcVideoLiveImpl.this);
    private final StRtcVideoLiveMicImpl micFeature = new StRtcVideoLiveMicImpl(StRtcVideoLiveImpl.this);
    private final StRtcVideoLivePublisherImpl publisherFeature = new StRtcVideoLivePublisherImpl(StRtcVideoLiveImpl.this);
    private final StRtcVideoLiveSubscriberImpl subscriberFeature = new StRtcVideoLiveSubscriberImpl(StRtcVideoLiveImpl.this);
    private final StRtcVideoLiveEnvImpl envFeature = new StRtcVideoLiveEnvImpl(StRtcVideoLiveImpl.this);

    @NonNull
    @Override
    public StRtcVideoLiveCamera camera() {
        return cameraFeature;
    }

    @NonNull
    @Override
    public StRtcVideoLiveChat chat() {
        return chatFeature;
    }

    /**
     * Does nothing when no engine exists, which covers a repeated destroy and an init that failed
     * before the engine was created. Features are unbound while the engine still exists. An
     * exception from engine.destroy is logged and swallowed, and engine is nulled regardless, so a
     * later destroy is a no-op.
     */
    @Override
    public void destroy() {
        if (engine != null) {
            for (StRtcVideoLivePart part : parts) {
                part.unBind();
            }
            parts.clear();
            try {
                engine.destroy();
            } catch (Throwable e) {
                StRtcLiveLogUtil.logE("StRtcVideoLiveImpl", "destroy error: " + e);
            }
            engine = null;
        }
    }

    @NonNull
    @Override
    public StRtcVideoLiveEnv env() {
        return envFeature;
    }

    /**
     * Set only by init and cleared only by destroy; null means there is no live engine.
     */
    private IStRtcEngine engine;

    @Override
    public void init(@NonNull Context context,
                     @NonNull StRtcVideoLiveConfig config) {
        // Any exception from creation or binding is logged and swallowed, so the caller gets no
        // failure signal. If create throws, engine stays null after the destroy below. If a bind
        // throws, the features bound so far stay bound until the next destroy.
        try {
            StRtcLiveLogUtil.logI("StRtcVideoLiveImpl", "init start");

            // The application context, not the caller's, is used here and for engine creation, and
            // this call runs before the engine is created.
            ContextUtils.initialize(context.getApplicationContext());

            // An engine left by an earlier init is unbound and destroyed before a new one is made.
            destroy();
            engine = IStRtcEngineImpl.create(context.getApplicationContext(), config.getExtras());

            StRtcLiveLogUtil.logI("StRtcVideoLiveImpl", "init sdk version : " + IStRtcEngineImpl.getSDKVersion() + " build : " + IStRtcEngineImpl.getSDKBuild());

            // The listener is installed before any feature is bound, so events raised while
            // binding already reach the feature handlers.
            engine.setRtcEngineEventListener(engineEventListener);

            // The list is cleared before refilling, so it holds each of the six features exactly
            // once, in the fixed order chat, camera, mic, publisher, subscriber, env. That order
            // is also the bind, pause and resume order.
            parts.clear();
            parts.add(chatFeature);
            parts.add(cameraFeature);
            parts.add(micFeature);
            parts.add(publisherFeature);
            parts.add(subscriberFeature);
            parts.add(envFeature);

            // Every feature receives the same engine and config. A throw here stops the loop and
            // leaves the later features unbound.
            for (StRtcVideoLivePart part : parts) {
                part.bind(engine, config);
            }
            StRtcLiveLogUtil.logI("StRtcVideoLiveImpl", "init end");
        } catch (Exception e) {
            StRtcLiveLogUtil.logE("StRtcVideoLiveImpl", "init error: " + e);
        }
    }

    @NonNull
    @Override
    public StRtcVideoLiveMic mic() {
        return micFeature;
    }

    /**
     * Forwards to each bound feature in list order; with an empty list it does nothing.
     */
    @Override
    public void pause() {
        for (StRtcVideoLivePart part : parts) {
            part.onPause();
        }
    }

    @NonNull
    @Override
    public StRtcVideoLivePublisher publisher() {
        return publisherFeature;
    }

    /**
     * Mirrors pause: it reaches the same features in the same order.
     */
    @Override
    public void resume() {
        for (StRtcVideoLivePart part : parts) {
            part.onResume();
        }
    }

    @NonNull
    @Override
    public StRtcVideoLiveSubscriber subscriber() {
        return subscriberFeature;
    }

    /**
     * One listener serves the whole engine. Each override calls the base implementation, logs the
     * event, then routes it. Callback parameters are effectively final and are captured by the
     * anonymous Runnables, so the main thread sees exactly the values the engine passed.
     */
    private final DingRtcEngineEventListener engineEventListener = new DingRtcEngineEventListener() {

        @Override
        public void onAudioPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                               DingRtcEngine.DingRtcPublishState newState,
                                               int elapseSinceLastState,
                                               String channel) {
            super.onAudioPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onAudioPublishStateChanged oldState = " + oldState + " newState = " + newState + " elapseSinceLastState = " + elapseSinceLastState + " channel = " + channel);
            // Only the old and new states reach the publisher; the elapsed time and channel are
            // logged only.
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    publisherFeature.onAudioPublishStateChanged(oldState, newState);
                }
            });
        }

        @Override
        public void onAudioSubscribeStateChanged(String uid,
                                                 DingRtcEngine.DingRtcSubscribeState oldState,
                                                 DingRtcEngine.DingRtcSubscribeState newState,
                                                 int elapseSinceLastState, String channel) {
            super.onAudioSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onAudioSubscribeStateChanged uid = " + uid + " oldState = " + oldState + " newState = " + newState + " elapseSinceLastState = " + elapseSinceLastState + " channel = " + channel);
            // Only the two states are forwarded; the uid, elapsed time and channel are logged
            // only.
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberFeature.onAudioSubscribeStateChanged(oldState, newState);
                }
            });
        }

        @Override
        public void onBye(int code) {
            super.onBye(code);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onBye code = " + code);
            // Chat receives every membership event in this listener: join and leave results, bye,
            // users going online or offline, and users becoming active or resigning.
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    chatFeature.onBye(code);
                }
            });
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onConnectionLost");
            // Lost connections, recoveries and reconnect attempts all go to env.
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    envFeature.onConnectionLost();
                }
            });
        }

        @Override
        public void onConnectionRecovery() {
            super.onConnectionRecovery();
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onConnectionRecovery");
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    envFeature.onConnectionRecovery();
                }
            });
        }

        @Override
        public void onDingRtcStats(DingRtcEngine.DingRtcStats stats) {
            // Overall stats skip the main-thread hop, so env's handler runs on whatever thread the
            // engine calls the listener from.
            super.onDingRtcStats(stats);
            envFeature.onDingRtcStats(stats);
        }

        @Override
        public void onFirstAudioPacketReceived(String uid, int timeCost) {
            super.onFirstAudioPacketReceived(uid, timeCost);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstAudioPacketReceived : uid = " + uid + " timeCost = " + timeCost);

            // The subscriber receives both the uid and the time cost here.
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberFeature.onFirstAudioPacketReceived(uid, timeCost);
                }
            });
        }

        @Override
        public void onFirstAudioPacketSent(String uid, int timeCost) {
            super.onFirstAudioPacketSent(uid, timeCost);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstAudioPacketSent : uid = " + uid + " timeCost = " + timeCost);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Only the time cost reaches the publisher; the uid is logged only.
                    publisherFeature.onFirstAudioPacketSent(timeCost);
                }
            });
        }

        @Override
        public void onFirstLocalVideoFrameDrawn(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrameDrawn(width, height, elapsed);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstLocalVideoFrameDrawn :  width = " + width + " height = " + height + " elapsed = " + elapsed);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The frame width and height are logged only; the camera receives just the
                    // elapsed time.
                    cameraFeature.onFirstLocalVideoFrameDrawn(elapsed);
                }
            });
        }

        @Override
        public void onFirstRemoteVideoFrameDrawn(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int width, int height, int elapsed) {
            super.onFirstRemoteVideoFrameDrawn(uid, videoTrack, width, height, elapsed);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstRemoteVideoFrameDrawn : uid = " + uid + " videoTrack = " + videoTrack + " width = " + width + " height = " + height + " elapsed = " + elapsed);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The subscriber receives the uid, the track and the elapsed time; the frame
                    // size is logged only.
                    subscriberFeature.onFirstRemoteVideoFrameDrawn(uid, videoTrack, elapsed);
                }
            });
        }

        @Override
        public void onFirstVideoFrameReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
            super.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstVideoFrameReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberFeature.onFirstVideoFrameReceived(uid, videoTrack, timeCost);
                }
            });
        }

        @Override
        public void onFirstVideoPacketReceived(String uid, DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
            super.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstVideoPacketReceived : uid = " + uid + " videoTrack = " + videoTrack + " timeCost = " + timeCost);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    subscriberFeature.onFirstVideoPacketReceived(uid, videoTrack, timeCost);
                }
            });
        }

        @Override
        public void onFirstVideoPacketSend(DingRtcEngine.DingRtcVideoTrack videoTrack, int timeCost) {
            super.onFirstVideoPacketSend(videoTrack, timeCost);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onFirstVideoPacketSent : videoTrack = " + videoTrack + " timeCost = " + timeCost);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The track is dropped, so the publisher sees the same first-packet timing
                    // call whatever track sent it.
                    publisherFeature.onFirstVideoPacketSent(timeCost);
                }
            });
        }

        @Override
        public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
            super.onJoinChannelResult(result, channel, userId, elapsed);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onJoinChannelResult result = " + result + " channel = " + channel + " userId =  elapsed = " + elapsed);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Chat receives only the result code; the channel, user id and elapsed time
                    // are not forwarded.
                    chatFeature.onJoinChannelResult(result);
                }
            });
        }

        @Override
        public void onLeaveChannelResult(int result, DingRtcEngine.DingRtcStats stats) {
            super.onLeaveChannelResult(result, stats);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onLeaveChannelResult result = " + result + " stats = " + stats);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The leave stats are logged through string concatenation and are not
                    // forwarded.
                    chatFeature.onLeaveChannelResult(result);
                }
            });
        }

        @Override
        public void onNetworkQualityChanged(String uid,
                                            DingRtcEngine.DingRtcNetworkQuality upQuality,
                                            DingRtcEngine.DingRtcNetworkQuality downQuality) {
            super.onNetworkQualityChanged(uid, upQuality, downQuality);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onConnectionRecovery uid = " + uid + " upQuality = " + upQuality + " downQuality = " + downQuality);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Env receives the uid together with both the upstream and downstream quality.
                    envFeature.onNetworkQualityChanged(uid, upQuality, downQuality);
                }
            });
        }

        @Override
        public void onOccurError(int error, String message) {
            super.onOccurError(error, message);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onOccurError error = " + error + " message = " + message);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Both features receive the error in one main-thread task, publisher first, so
                    // env always sees it after the publisher.
                    publisherFeature.onOccurError(error, message);
                    envFeature.onOccurError(error, message);
                }
            });
        }

        @Override
        public void onOccurErrorDetail(DingRtcErrorDescription errorDescription) {
            super.onOccurErrorDetail(errorDescription);
            // only subscribe errors (type 0) are forwarded to the subscriber
            if (errorDescription != null
                    && errorDescription.type == 0
                    && errorDescription instanceof DingRtcSubscribeErrorDescription) {
                // Reached only when all three checks pass, and the instanceof test guarantees that
                // the cast inside the runnable succeeds. A null description, or one of any other
                // type or class, is dropped after the base call without a log line.
                StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onOccurErrorDetail type = " + errorDescription.type + " errorCode = " + errorDescription.errorCode);
                dispatchToMain(new Runnable() {
                    @Override
                    public void run() {
                        subscriberFeature.handleSubscribeError((DingRtcSubscribeErrorDescription) errorDescription);
                    }
                });
            }
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid,
                                                 DingRtcEngine.DingRtcAudioTrack audioTrack,
                                                 DingRtcEngine.DingRtcVideoTrack videoTrack) {
            super.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onRemoteTrackAvailableNotify uid = " + uid + " audioTrack = " + audioTrack + " videoTrack = " + videoTrack);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The subscriber receives the uid with both track values as the engine
                    // reported them.
                    subscriberFeature.onRemoteTrackAvailableNotify(uid, audioTrack, videoTrack);
                }
            });
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid,
                                              DingRtcEngine.DingRtcUserOfflineReason reason) {
            super.onRemoteUserOffLineNotify(uid, reason);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onRemoteUserOffLineNotify uid = " + uid + " reason = " + reason);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The offline reason is logged only; chat receives just the uid.
                    chatFeature.onRemoteUserOffLineNotify(uid);
                }
            });
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid, int elapsed) {
            super.onRemoteUserOnLineNotify(uid, elapsed);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onRemoteUserOnLineNotify uid = " + uid + " elapsed = " + elapsed);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // The online elapsed time is logged only; chat receives just the uid.
                    chatFeature.onRemoteUserOnLineNotify(uid);
                }
            });
        }

        @Override
        public void onRtcLocalVideoStats(DingRtcEngine.DingRtcLocalVideoStats localVideoStats) {
            super.onRtcLocalVideoStats(localVideoStats);
            // Local video stats, like the remote and overall stats, skip the main-thread hop.
            envFeature.onRtcLocalVideoStats(localVideoStats);
        }

        @Override
        public void onRtcRemoteVideoStats(DingRtcEngine.DingRtcRemoteVideoStats videoStats) {
            super.onRtcRemoteVideoStats(videoStats);
            envFeature.onRtcRemoteVideoStats(videoStats);
        }

        @Override
        public void onTryToReconnect() {
            super.onTryToReconnect();
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onTryToReconnect");
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // A reconnect attempt reaches env on the main thread, in the same post order
                    // as the lost and recovery events.
                    envFeature.onTryToReconnect();
                }
            });
        }

        @Override
        public void onUserWillBecomeActive(String uid) {
            super.onUserWillBecomeActive(uid);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onUserWillBecomeActive uid = " + uid);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Becoming active and resigning active both go to chat with only the uid.
                    chatFeature.onUserWillBecomeActive(uid);
                }
            });
        }

        @Override
        public void onUserWillResignActive(String uid) {
            super.onUserWillResignActive(uid);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onUserWillResignActive uid = " + uid);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    chatFeature.onUserWillResignActive(uid);
                }
            });
        }

        @Override
        public void onVideoPublishStateChanged(DingRtcEngine.DingRtcPublishState oldState,
                                               DingRtcEngine.DingRtcPublishState newState,
                                               int elapseSinceLastState, String channel) {
            super.onVideoPublishStateChanged(oldState, newState, elapseSinceLastState, channel);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onVideoPublishStateChanged oldState = " + oldState + " newState = " + newState + " elapseSinceLastState = " + elapseSinceLastState + " channel = " + channel);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Video publish changes follow the audio pattern: the publisher gets only the
                    // old and new states.
                    publisherFeature.onVideoPublishStateChanged(oldState, newState);
                }
            });
        }

        @Override
        public void onVideoSubscribeStateChanged(String uid,
                                                 DingRtcEngine.DingRtcSubscribeState oldState,
                                                 DingRtcEngine.DingRtcSubscribeState newState,
                                                 int elapseSinceLastState, String channel) {
            super.onVideoSubscribeStateChanged(uid, oldState, newState, elapseSinceLastState, channel);
            StRtcLiveLogUtil.logD("StRtcVideoLiveImpl", "onVideoSubscribeStateChanged uid = " + uid + " oldState = " + oldState + " newState = " + newState + " elapseSinceLastState = " + elapseSinceLastState + " channel = " + channel);
            dispatchToMain(new Runnable() {
                @Override
                public void run() {
                    // Unlike the audio subscribe handler, this one forwards the uid along with
                    // both states.
                    subscriberFeature.onVideoSubscribeStateChanged(uid, oldState, newState);
                }
            });
        }
    };

}

/*
 * Groups the callback interfaces used by live stream operations: creating, controlling, opening,
 * fetching live info, status reporting and a generic one. Each extends the empty
 * LiveStreamObserver marker, so any of them can be held as that type. Each pairs one success
 * method with a failure method that takes two strings and a throwable.
 */
package com.alibaba.android.livestream.observers;

public class LiveStreamObserverCenter {
    /**
     * 创建直播的观察者
     */
    public interface CreateLiveStreamObserver<T> extends LiveStreamObserver {
        void onCreateSuccess(T result);

        void onCreateFailed(String s, String s1, Throwable throwable);
    }


    /**
     * 控制直播的观察者
     */
    public interface ControlLiveStreamObserver extends LiveStreamObserver {
        void onControlSuccess();

        void onControlFailed(String s, String s1, Throwable throwable);
    }

    /**
     * openMpu 回调 监听
     */
    public interface OpenMpuObserver<T> extends LiveStreamObserver {

        void onOpenSuccess(final T result);

        void onOpenFailed(String s, String s1, Throwable throwable);

    }

    /**
     * 拉流的观察者
     */
    public interface getLiveInfoObserver<T> extends LiveStreamObserver {
        void onPullSuccess(final T result);

        void onOpenFailed(String s, String s1, Throwable throwable);
    }

    /**
     * 状态上报 监听
     */
    public interface StatusIndicationLiveStreamObserver extends LiveStreamObserver {

        void onIndicationSuccess();

        void onIndicationFailed(String s, String s1, Throwable throwable);

    }


    /**
     * Generic success and failure pair, where T is the type of the result handed to onSuccess.
     */
    public interface ICallBackLiveStream<T> extends LiveStreamObserver{
        void onSuccess(final T result);

        void onFailed(String s, String s1, Throwable throwable);
    }

    /**
     * 观察者接口
     */
    public interface LiveStreamObserver {

    }
}

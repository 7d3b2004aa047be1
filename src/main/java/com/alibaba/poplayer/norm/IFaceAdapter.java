package com.alibaba.poplayer.norm;

import android.content.Context;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.PopRequest;

/**
 * What PopLayer needs from the app: version and server time for the config's rules, the popup
 * view types, background work, navigation and the optional user check before a popup shows.
 */
public interface IFaceAdapter {

    String getCurAppVersion(Context context);

    /**
     * Current time in milliseconds, as trusted by the app (server time).
     */
    long getCurrentTimeStamp(Context context);

    /**
     * Registers the popup view classes with popLayer.registerViewType.
     */
    void registerTrackViewTypes(Context context, PopLayer popLayer);

    /**
     * Runs the work off the main thread; false when it did not take it.
     */
    boolean runNewRunnable(Runnable runnable);

    boolean cancelPopCheckRequest(PopRequest popRequest);

    boolean doneConstraintMockRequest();

    void navToUrl(Context context, String url);

    void registerNavPreprocessor(Context context, PopLayer popLayer);

    /**
     * Starts a user check for the request. Returns false when no check is needed (the popup goes
     * on at once); when true, the listener tells the outcome later.
     */
    boolean startPopCheckRequest(PopRequest popRequest, IUserCheckRequestListener listener);

    /**
     * Called before startPopCheckRequest, when the request is made.
     */
    default void preparePopCheckRequest(PopRequest popRequest) {
    }

    /**
     * Called before startCrowdPopCheckRequest.
     */
    default void prepareCrowdPopCheckRequest(PopRequest popRequest) {
    }

    /**
     * Starts a crowd check for the request. Returns false when there is none (the user counts as
     * in the crowd); when true, the listener tells the outcome later.
     */
    default boolean startCrowdPopCheckRequest(PopRequest popRequest, ICrowdCheckRequestListener listener) {
        return false;
    }

    default boolean cancelCrowdPopCheckRequest(PopRequest popRequest) {
        return false;
    }
}

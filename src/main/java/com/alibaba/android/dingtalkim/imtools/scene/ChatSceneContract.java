/*
 * Declares the contract between a chat scene viewer, a provider that supplies the celebration
 * object and a map of long keys to strings, and a listener that receives send requests along with
 * start and end events for the falling and sending animations.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import com.alibaba.android.dingtalkim.models.idl.CelebrateObject;

import java.util.List;
import java.util.Map;

public interface ChatSceneContract {

    public interface ViewerDisplayProvider {

        CelebrateObject getCelebrateObject();

        Map<Long, String> getAtMap();
    }

    public interface StatusListener {

        void sendData(String url, Map<Long, String> atMap);

        void onFallingAnimateStart();

        void onFallingAnimateEnd();

        void onSendingAnimateStart();

        void onSendingAnimateEnd();
    }

    public interface Viewer {

        void setProvider(ViewerDisplayProvider provider);

        void setStatusListener(StatusListener listener);

        void showFalling(List<String> urls);

        void handleSendDone();

        void refresh();

        boolean isFallingAnimating();

        boolean isSendingAnimating();

        void showEntrance();

        void hideEntrance();
    }
}

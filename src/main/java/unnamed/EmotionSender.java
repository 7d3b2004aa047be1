package unnamed;

import com.alibaba.android.dingtalkim.base.sender.MessageInfoListener;

/**
 * Sends an emotion found by the emotion search (a dynamic emotion: its id, picture and size) to
 * the chat the search stands in.
 */
public interface EmotionSender {
    boolean sendEmotion(String dynamicEmotionId, String mediaId, String authMediaId, String thumbUrl, int width, int height,
            MessageInfoListener listener);
}

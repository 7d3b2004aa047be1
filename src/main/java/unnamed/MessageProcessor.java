/*
 * Likes or unlikes a chat message through the IM interface. Both public entry points lead to
 * setLiked and differ only in the flag they pass. The listener is called once with the server's
 * answer: a null reason and whether the server confirmed, or the error reason and false.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;

/**
 * A like on a chat message: startProcessing likes it, finishProcessing takes the like back; the
 * listener hears whether the server took it.
 */
public final class MessageProcessor {

    private MessageProcessor() {
    }

    public static void startProcessing(Context context, Message message, MessageActions.ProcessingListener listener) {
        setLiked(message, true, listener);
    }

    public static void finishProcessing(Context context, Message message, MessageActions.ProcessingListener listener) {
        setLiked(message, false, listener);
    }

    private static void setLiked(Message message, boolean liked, final MessageActions.ProcessingListener listener) {
        // Without a conversation there is no conversation id to send, so the call is dropped and
        // the listener is never called.
        if (message == null || message.conversation() == null) {
            return;
        }
        IMInterface.getInterfaceImpl().setMessageLiked(message.conversation().conversationId(), message.messageId(),
                liked, new ApiEventListener<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean result) {
                        if (listener != null) {
                            // The null first argument marks success; Boolean.TRUE.equals turns a
                            // null result into false instead of throwing on unboxing.
                            listener.onFinish(null, Boolean.TRUE.equals(result));
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (listener != null) {
                            // The code is dropped; only the reason reaches the listener, always
                            // with false.
                            listener.onFinish(reason, false);
                        }
                    }

                    // Progress events are ignored; only the final answer matters here.
                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
    }
}

/*
 * Loads a conversation's locally stored messages of two content types and turns them into a
 * PhotoObject array for the caller. fetchPhotoObjects builds an anonymous Callback and starts a
 * query on mConversation, either from the start or from mCursorMessage. The result arrives in
 * onSuccess, which filters and converts the messages and passes the array to the caller's
 * callback. mConversation, and mCursorMessage if wanted, must be set before the call. With a null
 * conversation or callback, nothing happens.
 */
package com.alibaba.android.dingtalkim.impls;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the photo objects of a conversation's local image messages.
 */
public class MessagePhotoObjectsFetcher implements PhotoObjectsFetcher {

    /**
     * When AndroidInstantRuntime.support reports a handler for a method key, that method forwards
     * its arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    public Conversation mConversation;


    /**
     * Optional starting message: when null, the query uses listLocalMsgByContent; otherwise it
     * uses listLocalMessages, starting from this message.
     */
    public Message mCursorMessage;

    @Override
    public void fetchPhotoObjects(final com.alibaba.wukong.Callback<PhotoObject[]> callback) {
        IpChange ipChange = $ipChange;
        // The fetch body runs only when no handler is registered for this key; otherwise the else
        // branch at the bottom forwards the call.
        if (!AndroidInstantRuntime.support(ipChange, "69173")) {
            if (mConversation != null && callback != null) {
                // The content types passed as the filter to both query methods.
                final int[] msgContentTypeList = {
                        251,
                        2
                };
                com.alibaba.wukong.Callback listener = new com.alibaba.wukong.Callback<List<Message>>() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override // com.alibaba.wukong.Callback
                    public void onException(String code, String reason) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "69162")) {
                            ipChange2.ipc$dispatch("69162", new Object[]{this, code, reason});
                            return;
                        }
                        // Query errors are passed unchanged to the caller's callback.
                        callback.onException(code, reason);
                    }

                    @Override // com.alibaba.wukong.Callback
                    public void onSuccess(List<Message> messages) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "69167")) {
                            ipChange2.ipc$dispatch("69167", new Object[]{this, messages});
                        } else if (messages != null && messages.size() > 0) {
                            List<PhotoObject> photoObjectLists = new ArrayList<>();
                            for (int i = 0; i < messages.size(); i++) {
                                Message message = messages.get(i);
                                // Skips null messages and those whose recallStatus or shieldStatus
                                // is 1.
                                if (!(message == null || message.recallStatus() == 1 || message.shieldStatus() == 1)) {
                                    PhotoObject photoObject = MessageExtraPropertiesUtils.getPhotoObject(message);
                                    MessageExtraPropertiesUtils.fillPhotoObjectWithConversation(photoObject, message.conversation());
                                    // Only objects with a non-empty url and no "e_id" entry in
                                    // their extension map are kept. For example, of three image
                                    // messages where one has e_id set, two reach the array.
                                    if (photoObject != null && !TextUtils.isEmpty(photoObject.url)) {
                                        HashMap<String, String> extension = photoObject.extension;
                                        if (extension == null || extension.get("e_id") == null) {
                                            photoObjectLists.add(photoObject);
                                        }
                                    }
                                }
                            }
                            // Copies the list into an array of exact size in message order. If
                            // every message was filtered out, the caller receives an empty array.
                            PhotoObject[] photoObjectArr = new PhotoObject[photoObjectLists.size()];
                            for (int i2 = 0; i2 < photoObjectLists.size(); i2++) {
                                photoObjectArr[i2] = photoObjectLists.get(i2);
                            }
                            callback.onSuccess(photoObjectArr);
                        }
                    }

                    @Override // com.alibaba.wukong.Callback
                    public void onProgress(List<Message> messages, int progress) {
                        IpChange ipChange2 = $ipChange;
                        // Progress reports do nothing unless a handler takes them.
                        if (AndroidInstantRuntime.support(ipChange2, "69165")) {
                            ipChange2.ipc$dispatch("69165", new Object[]{this, messages, Integer.valueOf(progress)});
                        }
                    }
                };
                // Both queries pass 1000 and the same content filter. The cursor variant also
                // passes true and 0L.
                if (this.mCursorMessage == null) {
                    mConversation.listLocalMsgByContent(null, 1000, msgContentTypeList, listener);
                } else {
                    mConversation.listLocalMessages(this.mCursorMessage, 1000, msgContentTypeList, true, 0L, listener);
                }
            }
        } else {
            ipChange.ipc$dispatch("69173", new Object[]{this, callback});
        }
    }
}

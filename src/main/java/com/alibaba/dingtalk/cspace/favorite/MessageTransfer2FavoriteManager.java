/*
 * Converts a queue of chat messages into favorite view models one at a time and reports the whole
 * list once. transfer takes the first pending message and hands it to addFavorite, which builds a
 * MessageFavorite, waits for its user info and then calls transfer again. Messages are therefore
 * handled strictly in order, with one user info request at a time. results collects each non-null
 * model whether the user info step succeeded or failed, and the listener receives it when the
 * queue is empty or the conversation is null.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite;
import com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavoriteFactory;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessageTransfer2FavoriteManager {
    /**
     * Replacement hook; when AndroidInstantRuntime.support is true for a method id, that method
     * forwards to it instead of running.
     */
    private static transient IpChange $ipChange;
    private Context context;
    private Conversation conversation;
    private ApiEventListener<List<FavViewModel>> listener;
    /**
     * Consumed in place: pollFirst removes each message, so the caller's list is emptied as work
     * goes on.
     */
    private LinkedList<Message> pendingMessages;
    /**
     * Grows across transfer calls and is handed to the listener as this same list object.
     */
    private List<FavViewModel> results = new ArrayList<>();

    public MessageTransfer2FavoriteManager(Context context2, Conversation conversation2, LinkedList<Message> messages, ApiEventListener<List<FavViewModel>> listener2) {
        this.context = context2;
        this.conversation = conversation2;
        this.pendingMessages = messages;
        this.listener = listener2;
    }

    private void addFavorite(Message message) {
        if (!AndroidInstantRuntime.support($ipChange, "42831")) {
            final MessageFavorite messageFavorite = MessageFavoriteFactory.create(this.context, message, this.conversation);
            // A message the factory cannot convert is skipped by moving straight to the next one.
            if (messageFavorite == null) {
                transfer();
            } else {
                messageFavorite.getUserInfo(new ApiEventListener<Void>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onProgress(Object data, int progress) {
                        if (AndroidInstantRuntime.support($ipChange, "42809")) {
                            $ipChange.ipc$dispatch("42809", new Object[]{this, data, progress});
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        // A failed user info lookup still keeps whatever model the favorite can
                        // build, so one failure neither drops the message nor stops the queue.
                        if (!AndroidInstantRuntime.support($ipChange, "42801")) {
                            FavViewModel model = messageFavorite.getFavViewModel();
                            if (model != null) {
                                MessageTransfer2FavoriteManager.this.results.add(model);
                            }
                            MessageTransfer2FavoriteManager.this.transfer();
                            return;
                        }
                        $ipChange.ipc$dispatch("42801", new Object[]{this, errorCode, errorMsg});
                    }

                    @Override
                    public void onDataReceived(Void data) {
                        if (!AndroidInstantRuntime.support($ipChange, "42784")) {
                            FavViewModel model = null;
                            if (messageFavorite != null && (model = messageFavorite.getFavViewModel()) != null) {
                                MessageTransfer2FavoriteManager.this.results.add(model);
                            }
                            MessageTransfer2FavoriteManager.this.transfer();
                            return;
                        }
                        $ipChange.ipc$dispatch("42784", new Object[]{this, data});
                    }
                });
            }
        } else {
            $ipChange.ipc$dispatch("42831", new Object[]{this, message});
        }
    }

    /**
     * Must be called once to start, after which addFavorite's callbacks drive it; with three
     * messages there are three addFavorite calls, then a fourth transfer call that reports the
     * results.
     */
    public void transfer() {
        if (!AndroidInstantRuntime.support($ipChange, "42847")) {
            boolean dealSuccess = false;
            // A null conversation ends the run at once and reports the results collected so far,
            // even if messages remain.
            if (this.conversation == null || this.pendingMessages == null || this.pendingMessages.size() == 0) {
                if (this.listener != null) {
                    this.listener.onDataReceived(this.results);
                }
                return;
            }
            if (this.pendingMessages != null) {
                Message message = this.pendingMessages.pollFirst();
                if (message != null) {
                    addFavorite(message);
                    dealSuccess = true;
                }
            }
            // dealSuccess is false here only when pollFirst returned a null element; results are
            // then reported only if the queue is now empty.
            if (!dealSuccess && (this.pendingMessages == null || this.pendingMessages.size() == 0)) {
                if (this.listener != null) {
                    this.listener.onDataReceived(this.results);
                }
            }
        } else {
            $ipChange.ipc$dispatch("42847", new Object[]{this});
        }
    }
}

/*
 * Backs the menu shown while messages are selected. Each menu index maps to one
 * MessageSelectHandler in handlers. The constructor registers this presenter with the view.
 * tryInit builds the handler list once, after the manager has both an activity and a conversation.
 * getCount and the fill methods read that list by index, onItemClick passes the manager's current
 * conversation and selection to the chosen handler, and destroy passes destroy on to every
 * handler.
 */
package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.models.messageselecthandler.CSpaceMessageSelectHandler;
import com.alibaba.android.dingtalkim.models.messageselecthandler.DeleteMessageSelectHandler;
import com.alibaba.android.dingtalkim.models.messageselecthandler.FavMessageSelectHandler;
import com.alibaba.android.dingtalkim.models.messageselecthandler.ForwardMessageSelectHandler;
import com.alibaba.android.dingtalkim.models.messageselecthandler.MessageSelectHandler;
import com.alibaba.android.dingtalkim.views.MessageMoreMenuView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageMoreMenuPresenter implements MessageMoreMenuView.Presenter {
    private static transient IpChange $ipChange;
    /**
     * Starts empty, so getCount returns 0 and the index methods have nothing to read until tryInit
     * succeeds.
     */
    private List<MessageSelectHandler> handlers = new ArrayList();
    private MessagesSelectManager manager;

    @Override
    public boolean canSelected(Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77245")) {
            return (Boolean) change.ipc$dispatch("77245", new Object[]{this, message});
        }
        return true;
    }

    /**
     * Throws NullPointerException with the given message when either argument is null. The field
     * initializer for handlers has already run when setPresenter is called, so a view that calls
     * back at once sees an empty list, not null.
     */
    public MessageMoreMenuPresenter(MessagesSelectManager manager, MessageSelectMenuContract.View<MessageSelectMenuContract.Presenter> view) {
        Objects.requireNonNull(manager, "manager can not be NULL");
        Objects.requireNonNull(view, "view can not be NULL");
        this.manager = manager;
        view.setPresenter(this);
    }

    @Override
    public void pause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77259")) {
            change.ipc$dispatch("77259", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77260")) {
            change.ipc$dispatch("77260", new Object[]{this});
        }
    }

    @Override
    public void destroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77249")) {
            change.ipc$dispatch("77249", new Object[]{this});
            return;
        }
        // The list is not cleared, so a later tryInit still finds it non-empty and returns false.
        List<MessageSelectHandler> list = this.handlers;
        if (list != null) {
            for (MessageSelectHandler handler : list) {
                handler.destroy();
            }
        }
    }

    @Override
    public boolean tryInit() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77261")) {
            return (Boolean) change.ipc$dispatch("77261", new Object[]{this});
        }
        if (this.manager.activity() == null || this.manager.conversation() == null) {
            return false;
        }
        if (this.handlers.size() > 0) {
            return false;
        }
        Activity activity = this.manager.activity();
        this.handlers = new ArrayList(9);
        this.handlers.add(new ForwardMessageSelectHandler(activity, this.manager));
        this.handlers.add(new FavMessageSelectHandler(activity, this.manager));
        this.handlers.add(new DeleteMessageSelectHandler(activity, this.manager));
        // The fourth handler is added only when a space entrance exists, so getCount is 3 or 4
        // after tryInit.
        if (SpaceInterface.getInterfaceImpl().hasSpaceEntrance()) {
            this.handlers.add(new CSpaceMessageSelectHandler(activity, this.manager));
        }
        return true;
    }

    @Override
    public int getCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77256")) {
            return (Integer) change.ipc$dispatch("77256", new Object[]{this});
        }
        return this.handlers.size();
    }

    @Override
    public void fillContentDescription(int index, View contentDescription) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77250")) {
            change.ipc$dispatch("77250", new Object[]{this, index, contentDescription});
            return;
        }
        this.handlers.get(index).fillContentDescription(contentDescription);
    }

    @Override
    public void fillText(int index, TextView text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77255")) {
            change.ipc$dispatch("77255", new Object[]{this, index, text});
            return;
        }
        this.handlers.get(index).fillText(text);
    }

    @Override
    public void fillIcon(int index, ImageView icon) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77254")) {
            change.ipc$dispatch("77254", new Object[]{this, index, icon});
            return;
        }
        this.handlers.get(index).fillIcon(icon);
    }

    @Override
    public void onItemClick(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "77257")) {
            change.ipc$dispatch("77257", new Object[]{this, index});
            return;
        }
        // With no conversation the click does nothing. The selection is read from the manager at
        // click time, not when the menu was built.
        if (this.manager.conversation() != null) {
            this.handlers.get(index).onHandle(this.manager.conversation(), this.manager.selectMesasges());
        }
    }
}

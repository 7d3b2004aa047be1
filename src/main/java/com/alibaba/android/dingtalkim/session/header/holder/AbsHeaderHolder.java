/*
 * Base class for session header holders. createView inflates the layout from getViewLayoutId, tags
 * the root with the holder, finds the bottom view and then calls the subclass's initView.
 * refreshView(Object) filters input through isObjectValid, stores it in data and redraws through
 * the subclass's refreshView(). createView has to run first, because activity, headerManager and
 * view are assigned only there.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.dingtalkim.session.header.SessionHeaderManager;

public abstract class AbsHeaderHolder {
    SessionHeaderManager headerManager;
    Activity activity;
    int position;

    View view;
    View bottomView;
    /**
     * Holds the last object accepted by isObjectValid, and stays null until refreshView(Object)
     * accepts one.
     */
    Object data;

    public final View createView(Activity activity, ViewGroup parent, SessionHeaderManager headerManager) {
        this.activity = activity;
        this.headerManager = headerManager;

        LayoutInflater inflater = activity.getLayoutInflater();
        view = inflater.inflate(getViewLayoutId(), parent, false);
        // The tag lets code that holds only the root View get back to its holder.
        view.setTag(this);

        // This is null if the layout has no view_bottom child.
        bottomView = view.findViewById(R.id.view_bottom);

        // initView runs last, so subclasses can already use view, activity and headerManager.
        initView();

        return view;
    }

    public Object getObject() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    protected int getViewLayoutId() {
        return R.layout.layout_session_header;
    }

    abstract void initView();

    public abstract Header getHeader();

    /**
     * By default every object is accepted, null included.
     */
    public boolean isObjectValid(Object object) {
        return true;
    }

    public void refreshView(Object object) {
        // A rejected object leaves the previous data and the view as they were.
        if (!isObjectValid(object)) {
            return;
        }

        this.data = object;
        refreshView();
    }

    public abstract void refreshView();

    public void setPosition(int position) {
        this.position = position;
    }
}

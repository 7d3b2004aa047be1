package com.calteno.open.comment.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calteno.open.comment.R;
import com.calteno.open.comment.module.factory.INewCommentAlertView;

/**
 * A comment prompt that inflates its layout into itself and toggles its own visibility.
 */
public class NewsCommentAlertView extends LinearLayout implements INewCommentAlertView{
    public NewsCommentAlertView(Context context) {
        this(context, null);
    }

    public NewsCommentAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached directly to this view, so the inflated content becomes its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_new_comment_alert, this, true);
    }

    @Override
    public View getView() {
        // The view itself is what CommentWall places and clicks.
        return this;
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden alert takes up no layout space.
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }
}

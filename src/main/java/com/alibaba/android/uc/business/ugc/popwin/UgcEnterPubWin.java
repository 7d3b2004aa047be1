/*
 * Shows a bottom popup that lets the user choose which kind of post to start, dynamic or video.
 * The constructor sets the rounded background, inflates the layout, and gives each direct TextView
 * child the default typeface and a throttled click wrapper. That wrapper forwards to onClick,
 * which dismisses the window and passes the matching UgcEnterType constant to the listener. Unlike
 * the add-media popup, a tap on any other TextView only dismisses and fires no callback.
 */
package com.alibaba.android.uc.business.ugc.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 进入发布 pop-in 窗口 -- 下面的发布窗口
 */
public class UgcEnterPubWin extends AbsUgcPopWin implements View.OnClickListener {

    /**
     * Source retention means only lint checks the allowed values; at runtime the type is a plain
     * int, 1 or 2.
     */
    @IntDef({UgcEnterType.DYNAMIC, UgcEnterType.VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UgcEnterType {
        int DYNAMIC = 1;
        int VIDEO = 2;
    }

    public interface OnItemClickListener {
        void onItemClick(@UgcEnterType int type);
    }

    private OnItemClickListener listener;

    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            UgcEnterPubWin.this.onClick(v);
        }
    };

    /**
     * This constructor is public, so callers can also build the window and show it at a position
     * of their own.
     */
    public UgcEnterPubWin(@NonNull Activity activity, @NonNull OnItemClickListener listener) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_top_round_corner_bg));
        this.listener = listener;
        setContentView(createContentView(activity));
    }

    private View createContentView(Context context) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwin_ugc_enter, null);
        // Only direct children of the inflated root are wired; a deeper TextView would not respond
        // to taps.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof TextView) {
                TextView childTv = (TextView) childView;
                childTv.setOnClickListener(clickListener);
                childTv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            }
        }
        return contentView;
    }


    public static void show(@NonNull Activity activity, OnItemClickListener listener) {
        UgcEnterPubWin popWin = new UgcEnterPubWin(activity, listener);
        // The window is anchored to the bottom of the activity's decor view with no offset.
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the id check, so a tap on a TextView that matches neither id
        // still closes the window.
        dismiss();
        int id = v.getId();
        if (id == R.id.enter_dynamic) {
            listener.onItemClick(UgcEnterType.DYNAMIC);
        } else if (id == R.id.enter_video) {
            listener.onItemClick(UgcEnterType.VIDEO);
        }
    }
}

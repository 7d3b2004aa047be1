package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Full-screen panel over the anthology page that shows the whole brief of the collection: title,
 * sub title, the show-info lines, the summary and the description. The close button asks the
 * observer (the anthology window) to remove the panel with event 30035.
 */
public class ImmersiveEpisodeAnthologyBriefDetail extends FrameLayout {
    private static final int EVENT_REMOVE_BRIEF_DETAIL = 30035;

    private IObserver observer;

    public ImmersiveEpisodeAnthologyBriefDetail(@NonNull Context context, @NonNull EpisodeAnthologyBriefItem item) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        initViews(context, item);
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initViews(Context context, EpisodeAnthologyBriefItem item) {
        ScrollView scrollView = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(56), dp(20), dp(24));
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addText(content, item.title, 20, Color.BLACK, true);
        addText(content, item.subTitle, 14, 0xFF666666, false);
        addText(content, item.showInfos, 13, 0xFF999999, false);
        addText(content, item.summary, 15, 0xFF333333, false);
        if (!TextUtils.equals(item.des, item.summary)) {
            addText(content, item.des, 15, 0xFF333333, false);
        }

        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setContentDescription("close");
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (observer == null || !observer.handleEvent(EVENT_REMOVE_BRIEF_DETAIL, null, null)) {
                    setVisible(false);
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END);
        closeParams.topMargin = dp(8);
        closeParams.rightMargin = dp(8);
        addView(closeView, closeParams);
    }

    private void addText(LinearLayout parent, String text, int sizeSp, int color, boolean bold) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        if (bold) {
            textView.getPaint().setFakeBoldText(true);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(12);
        parent.addView(textView, params);
    }
}

/*
 * Shows a finish bar once messages in a conversation are selected. Tapping anywhere on the bar
 * asks the attached Presenter to finish picking for forwarding. Unlike the pick menu, this bar
 * keeps no enabled state, so a tap goes through whenever a presenter is set. Its Presenter also
 * declares a selected-count setter and a valid-days setter, which this view never calls.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessageSelectMenuContract;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

// 选中会话消息后的bar
public class MessageSelectedView extends FrameLayout implements MessageSelectMenuContract.View<MessageSelectedView.Presenter> {
    private Presenter presenter;

    public MessageSelectedView(Context context) {
        this(context, null);
    }

    public MessageSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void showError(String logArg0, String logArg1) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void reset() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isActive() {
        // Reports whether the hosting context is still usable, as judged by AndTools.
        return AndTools.isContextActive(getContext());
    }

    @Override
    public boolean canBack2Normal() {
        // Always returns false for this bar.
        return false;
    }

    private void initView() {
        // Inflates the finish layout with this FrameLayout as the parent, so tv_finish is found
        // among this view's own children.
        inflate(getContext(), R.layout.im_layout_tv_finish, this);

        TextView finishText = findViewById(R.id.tv_finish);
        // Forces the typeface that TypeFaceUtil returns for the "DEFAULT" key onto the finish
        // label.
        finishText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // The listener is on the whole view, not on the label, so the full bar area reacts to
        // taps.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setPresenter are dropped without any effect.
                if(null != presenter) {
                    presenter.onPickDoneForForward();
                }
            }

        });
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Left empty, so enabling or disabling never changes the look of this bar or blocks its taps.
     */
    @Override
    public void setViewEnabled(boolean enabled) {
    }

    public interface Presenter extends MessageSelectMenuContract.Presenter {
        void onPickDoneForForward();
        void setMsgSelectCount(int selectCount);
        void setMsgValidDays(int validDays);
    }
}

/*
 * Provides a selection-mode menu bar whose one reachable action is forwarding picked messages. It
 * inflates a layout with a forward entry and a to-task entry, hides the to-task entry, and sends
 * forward taps to the Presenter given through setPresenter. A tap is passed on only when a
 * presenter is attached and the view has been enabled. Most of the other contract callbacks are
 * empty here.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.MessageSelectMenuContract;

public class MessagePickMenuView extends FrameLayout implements MessageSelectMenuContract.View<MessagePickMenuView.Presenter> {
    private LinearLayout forwardLayout;
    private LinearLayout toTaskLayout;
    private Presenter presenter;

    /**
     * Starts false, so forward taps are ignored after construction until setViewEnabled(true) is
     * called, even when a presenter is already set.
     */
    private boolean viewEnabled;

    public MessagePickMenuView(Context context) {
        this(context, null);
    }

    public MessagePickMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs exactly once, whichever constructor
     * builds the view.
     */
    public MessagePickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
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

    /**
     * Reports whether the hosting context is still usable, as judged by AndTools.
     */
    @Override
    public boolean isActive() {
        return AndTools.isContextActive(getContext());
    }

    /**
     * Always returns false for this menu.
     */
    @Override
    public boolean canBack2Normal() {
        return false;
    }

    private void initView() {
        inflate(getContext(), R.layout.message_pick_menu_view, this);
        forwardLayout = findViewById(R.id.ll_forward);
        toTaskLayout = findViewById(R.id.ll_to_task);

        forwardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter may not be attached yet, and a dimmed, disabled menu must not act,
                // so both checks are needed.
                if(null != presenter && viewEnabled) {
                    presenter.onPickDoneForForward();
                }
            }
        });

        // The to-task entry is inflated but hidden, leaving forward as the only entry the user can
        // tap.
        toTaskLayout.setVisibility(GONE);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(final String logArg0, final String logArg1) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        viewEnabled = enabled;
        // Disabled entries drop to 0.4 alpha and enabled ones return to 1.0; the hidden to-task
        // entry gets the same alpha but stays invisible.
        forwardLayout.setAlpha(enabled ? 1.0f : 0.4f);
        toTaskLayout.setAlpha(enabled ? 1.0f : 0.4f);
    }

    public interface Presenter extends MessageSelectMenuContract.Presenter {
        void onPickDoneForForward();
    }
}

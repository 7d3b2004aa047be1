/*
 * Shows one of four states for a loading area: hidden, loading, loading on a weak network with a
 * reload button, or failed with a network-error panel. initView inflates the layout into this
 * view, sets the error panel's texts and warning colour, and wires the reload button. It then
 * applies STAT_NONE, so the view starts hidden. updateLoadingStatus is the one place that changes
 * status and toggles the children. The listener given to setReloadClickListener serves both the
 * reload button and the error panel.
 */
package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.search.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LoadingStatView extends LinearLayout {

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * These four values are the states handled by updateLoadingStatus. Any other value is stored
     * in status but changes no visibility.
     */
    public static final int STAT_NONE = 0;
    public static final int STAT_LOADING = 1;
    public static final int STAT_WEAK_NETWORK_LOADING = 2;
    public static final int STAT_LOAD_FAILED = 3;
    private NetworkErrorView networkErrorView;

    private TextView loadingText;

    private View reloadButton;

    private int status = STAT_NONE;
    private View loadingView;

    /**
     * The reload button reads this field at click time, so the listener can be set or replaced
     * after construction.
     */
    private OnClickListener reloadClickListener;


    public boolean isLoading() {
        if (AndroidInstantRuntime.support($ipChange, "57927")) {
            return ((Boolean) $ipChange.ipc$dispatch("57927", new Object[]{this})).booleanValue();
        }
        // Both loading states count as loading, which matters to the guard in updateLoadingStatus.
        return status == STAT_LOADING || status == STAT_WEAK_NETWORK_LOADING;
    }

    public LoadingStatView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "57918")) {
            $ipChange.ipc$dispatch("57918", new Object[]{this, context});
            return;
        }
        // Attaching to this view makes the inflated children its own, which the findViewById
        // lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_stat_view, this, true);
        networkErrorView = (NetworkErrorView) findViewById(R.id.ll_network_stat_view);
        // The error panel's default content and retry texts are replaced with this screen's
        // wording.
        TextView contentView = (TextView) networkErrorView.findViewById(R.id.tv_network_error_content);
        contentView.setText(R.string.dt_search_weak_network_loading_failed_hint);
        TextView retry = (TextView) networkErrorView.findViewById(R.id.tv_retry_btn);
        retry.setText(R.string.dt_search_network_error_progress_reload);
        networkErrorView.setDividerVisibility(View.GONE);
        networkErrorView.setWarningColor(getContext().getResources().getColor(R.color.ui_common_warming_text_color));
        loadingText = (TextView) findViewById(R.id.tv_loading);
        loadingView = findViewById(R.id.ll_loading_view);
        reloadButton = findViewById(R.id.btn_reload);
        // The click is forwarded through the field rather than to a fixed listener. A null field
        // makes the click do nothing.
        reloadButton.setOnClickListener(new OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "57901")) {
                    $ipChange.ipc$dispatch("57901", new Object[]{this, view});
                } else if (reloadClickListener != null) {
                    reloadClickListener.onClick(view);
                }
            }
        });
        // This call must come after every child field is assigned, because updateLoadingStatus
        // dereferences them.
        updateLoadingStatus(STAT_NONE);
    }

    public void setReloadClickListener(OnClickListener l) {
        if (AndroidInstantRuntime.support($ipChange, "57934")) {
            $ipChange.ipc$dispatch("57934", new Object[]{this, l});
            return;
        }
        reloadClickListener = l;
        // The error panel keeps the exact listener object passed here, while the reload button
        // goes through the field. Calling this again replaces both.
        networkErrorView.setOnClickListener(l);
    }

    public void updateLoadingStatus(int newStatus) {
        if (AndroidInstantRuntime.support($ipChange, "57937")) {
            $ipChange.ipc$dispatch("57937", new Object[]{this, Integer.valueOf(newStatus)});
            return;
        }
        // A request for STAT_LOADING while already in either loading state is ignored; every other
        // transition applies. Example: status 2 with newStatus 1 stays weak-network loading, but
        // status 2 with newStatus 3 shows the error panel.
        if (!isLoading() || newStatus != STAT_LOADING) {
            status = newStatus;
            if (newStatus == STAT_NONE) {
                // Only the container is hidden, so the children keep whatever visibility the
                // previous state gave them.
                setVisibility(View.GONE);
            } else if (newStatus == STAT_LOADING) {
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.progress_loading);
                loadingText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
            } else if (newStatus == STAT_WEAK_NETWORK_LOADING) {
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingText.setText(R.string.dt_search_weak_network_loading_hint);
                loadingText.setVisibility(View.VISIBLE);
                reloadButton.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
            } else if (newStatus == STAT_LOAD_FAILED) {
                // In the failed state only the error panel shows, and its click goes to the reload
                // listener.
                setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }
    }
}

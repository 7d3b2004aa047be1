/*
 * Builds the read-history page: a vertical layout with a 48dp top bar (back button and title)
 * above a HistoryTabPager that fills the rest of the height. The window registers itself as the
 * pager's observer, so the pager's page events arrive in handleEvent and go on to mPresenter. The
 * presenter's results come back through the contract methods at the end, and each one is passed
 * unchanged to the pager. While mPresenter is null, every event is reported as unhandled.
 */
package com.alibaba.android.uc.business.history;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.history.base.HistoryAdapterDataWrapper;
import com.alibaba.android.uc.business.history.base.UserCenterHistoryContract;
import com.alibaba.android.uc.business.history.util.EventParamsKey;
import com.alibaba.android.uc.business.history.widget.HistoryTabPager;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * History page ("window/user_center_history_window"): a back bar over two tabs, read history (0)
 * and push history (1). Page events from the tabs go to the presenter: refresh/next page (0)
 * requests that tab's data, exit (1) leaves, item click (2) opens the item's web page.
 */
public class UserCenterHistoryWindow extends UserCenterHistoryContract.AbstractUserCenterHistoryWindow
        implements IObserver {
    /**
     * The window's only content pane. Every data, footer, delete and tab-index call below is
     * forwarded to it, so the pager owns the lists and their state.
     */
    private final HistoryTabPager tabPager;

    public UserCenterHistoryWindow(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layout.addView(createTopBar(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(48)));
        tabPager = new HistoryTabPager(context);
        // With this observer set, events raised inside the pager reach handleEvent below.
        tabPager.setObserver(this);
        // A height of 0 with weight 1 makes the pager take all the height left under the fixed
        // 48dp bar.
        layout.addView(tabPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private View createTopBar(Context context) {
        FrameLayout bar = new FrameLayout(context);
        ImageView back = new ImageView(context);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        back.setPadding(padding, padding, padding, padding);
        back.setImageDrawable(DrawableUtils.getDyeMutableDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        back.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The back arrow takes the same exit path as page event 1.
                onBackPressed();
            }
        });
        // The back arrow sits at the left, centred vertically. The title below is centred in the
        // whole bar.
        bar.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(context);
        title.setText(ResHelper.getString(R.string.st_user_center_history_read_items));
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        title.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return bar;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        // Without a presenter there is nothing to route to, so false reports the event as
        // unhandled.
        if (mPresenter == null) {
            return false;
        }
        switch (eventId) {
            case 0: {
                // The tab comes from the params only if it is an Integer. If params are null, the
                // key is missing or the value has another type, the tab shown now is used. For
                // example, params holding 1 request push history even while tab 0 is visible.
                Object tab = params != null ? params.get(EventParamsKey.HISTORY_TAB_INDEX_KEY) : null;
                mPresenter.requestData(tab instanceof Integer ? (Integer) tab : getCurrentTabIndex());
                return true;
            }
            case 1:
                onBackPressed();
                return true;
            case 2: {
                // The event is reported as handled even when the config is missing or not a
                // WebConfig. In that case nothing opens.
                Object config = params != null ? params.get(EventParamsKey.HISTORY_NOTIFY_WEB_CONFIG_KEY) : null;
                if (config instanceof STWebHandler.WebConfig) {
                    mPresenter.openInfoFlowWebWindow((STWebHandler.WebConfig) config);
                }
                return true;
            }
            default:
                // Any other event id is left unhandled.
                return false;
        }
    }

    @Override
    public void deleteByIdCallback(HistoryAdapterDataWrapper model) {
        // Deletion results go to the pager, which updates the list it shows.
        tabPager.deleteByIdCallback(model);
    }

    @Override
    public void deleteByTimeCallback(HistoryAdapterDataWrapper model) {
        tabPager.deleteByTimeCallback(model);
    }

    @Override
    public RecyclerView.Adapter getAdapter(int type) {
        // The pager supplies the adapter for the given type; the window keeps no adapter of its
        // own.
        return tabPager.getAdapter(type);
    }

    @Override
    public int getCurrentTabIndex() {
        return tabPager.getCurrentTab();
    }

    @Override
    public void setData(int type, List<CacheHistoryItem> list) {
        // The list is handed to the pager's showData for the given type; the window keeps no copy.
        tabPager.showData(type, list);
    }

    @Override
    public void setFooterState(int type, LoadingFooter.State state, View.OnClickListener listener) {
        tabPager.setFooterState(type, state, listener);
    }

    @Override
    public void switchContentType(int form, int to) {
        // Both values, including the parameter named form, are passed on unchanged.
        tabPager.switchContentType(form, to);
    }
}

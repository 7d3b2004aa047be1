/*
 * Shows the favorites list as a title bar, a two-tab pager and an edit-mode bottom bar, and keeps
 * them in step with the presenter (mPresenter) and the pager. Pager events reach handleEvent
 * because the window registers as the pager's observer; they update currentTab, load more
 * articles, open an item or report a finished delete. The editing flag and currentTab decide which
 * tab's list the edit, select-all and delete actions act on. After each change refreshBottomView
 * and refreshEditView recompute the button labels and enabled states. Article deletes wait for the
 * server reply before any row is dropped from the list.
 */
package com.alibaba.android.uc.business.favorite;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.favorite.base.EventParamsKey;
import com.alibaba.android.uc.business.favorite.base.IFavoriteContract;
import com.alibaba.android.uc.business.favorite.base.bean.FavoriteContentBean;
import com.alibaba.android.uc.business.favorite.widget.FavoriteAdapter;
import com.alibaba.android.uc.business.favorite.widget.FavoriteTabPager;
import com.alibaba.android.uc.framework.ui.widget.recyclerview.LoadingFooter;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

/**
 * The favorites window: a title bar (close, title, Edit/Finish), the tab pager with the saved
 * articles (tab 0) and the IM favorites (tab 1), and in edit mode a bottom bar with "select all"
 * and "delete (n)". Outside edit mode a tap on an item opens it; in edit mode a tap selects it.
 * Deleting article favorites goes through the presenter (server first, then the list); IM
 * favorites are deleted by their own fragment.
 */
public class FavoriteWindow extends IFavoriteContract.AbstractFavoriteWindow implements IObserver {
    /**
     * Event ids the pager sends to handleEvent; any other id returns false as unhandled.
     */
    private static final int EVENT_LOAD_MORE = 0;
    private static final int EVENT_ITEM_CLICK = 2;
    private static final int EVENT_SELECTED_DELETED = 5;

    private final FavoriteTabPager tabPager;
    private final TextView editView;
    private final LinearLayout bottomBar;
    private final TextView selectAllView;
    private final TextView deleteView;
    /**
     * True while edit mode is on; it changes only through setEditing, so the labels, the pager's
     * edit state and the bottom bar change together.
     */
    private boolean editing;
    /**
     * Tab the actions apply to, 0 for articles and any other value for IM; it starts at 0 and
     * changes only when a pager event carries a tab index.
     */
    private int currentTab;

    public FavoriteWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // The 48dp bar height is also the close button's width and the height of both bottom bar
        // buttons.
        int barHeight = ResHelper.dpToPxI(48);
        IconFontTextView closeView = new IconFontTextView(context);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(24));
        closeView.setText(ResHelper.getText(R.string.icon_Y_close));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing needs the window callbacks; while they are unset the tap does nothing.
                if (mCallBacks != null) {
                    mCallBacks.onWindowExitEvent(true);
                }
            }
        });
        titleBar.addView(closeView, new LinearLayout.LayoutParams(barHeight, barHeight));
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(ResHelper.getString(R.string.favorite_list_title));
        // Zero width with weight 1 lets the title fill the space between the square close button
        // and the 64dp edit button.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, barHeight, 1f));
        editView = new TextView(context);
        editView.setGravity(Gravity.CENTER);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editView.setTextColor(Color.BLACK);
        editView.setText(ResHelper.getString(R.string.dt_common_edit));
        editView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEdit();
            }
        });
        titleBar.addView(editView, new LinearLayout.LayoutParams(ResHelper.dpToPxI(64), barHeight));
        content.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        tabPager = new FavoriteTabPager(context);
        // Registering as observer routes the pager's events to handleEvent.
        tabPager.setObserver(this);
        // Zero height with weight 1 gives the pager all the height left between the title bar and
        // the bottom bar.
        content.addView(tabPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        // The bottom bar stays hidden until setEditing(true).
        bottomBar.setVisibility(View.GONE);
        selectAllView = new TextView(context);
        selectAllView.setGravity(Gravity.CENTER);
        selectAllView.setTextColor(Color.BLACK);
        selectAllView.setText(ResHelper.getString(R.string.dt_mail_select_all));
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        bottomBar.addView(selectAllView, new LinearLayout.LayoutParams(0, barHeight, 1f));
        deleteView = new TextView(context);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setTextColor(Color.RED);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        bottomBar.addView(deleteView, new LinearLayout.LayoutParams(0, barHeight, 1f));
        content.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        addLayer(content);
        // Sets the delete label and its disabled state before anything is selected.
        refreshBottomView();
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        switch (eventId) {
            case EVENT_LOAD_MORE:
                if (params != null) {
                    // A tab index in the params moves currentTab; a missing or non-Integer value
                    // keeps the current one.
                    Object index = params.get(EventParamsKey.FAV_TAB_INDEX_KEY);
                    if (index instanceof Integer) {
                        currentTab = (Integer) index;
                    }
                }
                // Only the article tab loads more through the presenter; on the IM tab the event
                // is still consumed.
                if (currentTab == 0 && mPresenter != null) {
                    mPresenter.requestData(0);
                }
                return true;
            case EVENT_ITEM_CLICK:
                // In edit mode a tap changed the selection, so only the delete count and the
                // select-all label are refreshed and nothing opens.
                if (editing || params == null) {
                    refreshBottomView();
                    return true;
                }
                Object config = params.get(EventParamsKey.FAV_NOTIFY_WEB_CONFIG_KEY);
                Object tab = params.get(EventParamsKey.FAV_NOTIFY_CLICK_KEY);
                if (tab instanceof Integer) {
                    currentTab = (Integer) tab;
                }
                // The item opens only when the params carry a WebConfig and a presenter is
                // attached; otherwise the tap ends after the tab update.
                if (config instanceof STWebHandler.WebConfig && mPresenter != null) {
                    onClickItem();
                    mPresenter.openInfoFlowWebWindow((STWebHandler.WebConfig) config);
                }
                return true;
            case EVENT_SELECTED_DELETED:
                onDeleteComplete();
                return true;
            default:
                return false;
        }
    }

    private void toggleSelectAll() {
        // The current tab's select-all state is flipped, so a second tap clears the selection
        // again.
        if (currentTab == 0) {
            tabPager.setAllSelected(!tabPager.isAllSelected());
        } else {
            tabPager.setImAllSelected(!tabPager.isImSelectAll());
        }
        refreshBottomView();
    }

    private void deleteSelected() {
        // IM favorites are removed by the pager's IM list, and edit mode ends at once without
        // waiting for a result.
        if (currentTab != 0) {
            tabPager.setImDeleteSelect();
            setEditing(false);
            return;
        }
        FavoriteAdapter adapter = tabPager.getAdapter();
        final List<String> ids = adapter == null ? null : adapter.getSelectedIds();
        // With no adapter, no selected id or no presenter the tap does nothing and edit mode stays
        // on.
        if (ids == null || ids.isEmpty() || mPresenter == null) {
            return;
        }
        // The button stays disabled until the server answers, so a second tap cannot send the same
        // ids again; both the data and the exception path enable it again.
        deleteView.setEnabled(false);
        mPresenter.deleteDataById(ids, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean removed) {
                deleteView.setEnabled(true);
                // A null or false result leaves the list and the selection as they were.
                if (Boolean.TRUE.equals(removed)) {
                    // The adapter drops the selected rows and reports event 5.
                    tabPager.deleteConetnt();
                }
            }

            @Override
            public void onException(String code, String message) {
                deleteView.setEnabled(true);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    private void setEditing(boolean editing) {
        this.editing = editing;
        editView.setText(ResHelper.getString(editing ? R.string.finish : R.string.dt_common_edit));
        // Only the current tab's list enters or leaves edit mode.
        if (currentTab == 0) {
            tabPager.setEditState(editing);
        } else {
            tabPager.setImEdit(editing);
        }
        bottomBar.setVisibility(editing ? View.VISIBLE : View.GONE);
        refreshBottomView();
    }

    @Override
    public void onChangeTab() {
        // A tab change ends edit mode first, so edit mode never stays on while the tabs change.
        if (editing) {
            setEditing(false);
        }
        refreshEditView();
    }

    @Override
    public void onClickEdit() {
        setEditing(!editing);
    }

    @Override
    public void onClickItem() {
        refreshBottomView();
    }

    @Override
    public void onDataLoadComplete(int page) {
        refreshEditView();
    }

    @Override
    public void onDataLoadMoreComplete() {
        refreshEditView();
    }

    @Override
    public void onDeleteComplete() {
        // After the presenter's refresh the edit button and the bottom bar are recomputed.
        if (mPresenter != null) {
            mPresenter.onDeleteComplateRefresh();
        }
        refreshEditView();
        refreshBottomView();
    }

    @Override
    public void clearWindow() {
        tabPager.reset();
        tabPager.popFragment();
    }

    @Override
    public void deleteItemById(String id) {
        // Removing one item can empty the tab, so the edit button is checked again.
        tabPager.deleteItemById(id);
        refreshEditView();
    }

    @Override
    public void refreshBottomView() {
        // A negative count from the pager is shown as 0; with 3 selected the label is the delete
        // text plus " (3)" and the button is enabled, with 0 it is the plain text and disabled.
        int selected = Math.max(0, tabPager.getSelectedNumber(currentTab));
        deleteView.setText(ResHelper.getString(R.string.dt_common_delete) + (selected > 0 ? " (" + selected + ")" : ""));
        deleteView.setEnabled(selected > 0);
        // When the current tab is fully selected the label offers to cancel the selection instead.
        boolean all = currentTab == 0 ? tabPager.isAllSelected() : tabPager.isImSelectAll();
        selectAllView.setText(ResHelper.getString(all ? R.string.dt_common_cancel_select_all : R.string.dt_mail_select_all));
    }

    /** Edit is offered only while the current tab has items. */
    @Override
    public void refreshEditView() {
        boolean hasItems;
        if (currentTab == 0) {
            List<FavoriteContentBean> data = mPresenter == null ? null : mPresenter.getSourceData();
            hasItems = data != null && !data.isEmpty();
        } else {
            // For the IM tab the pager's getSourceData returns a count, and any count above 0
            // means there are items.
            hasItems = tabPager.getSourceData() > 0;
        }
        // Staying enabled while editing lets the user leave edit mode after the last item is gone;
        // a disabled button is drawn at 40% opacity.
        editView.setEnabled(hasItems || editing);
        editView.setAlpha(hasItems || editing ? 1f : 0.4f);
    }

    @Override
    public void setData(int page, List<FavoriteContentBean> list) {
        // New data can bring the first item, so edit availability is checked after the pager shows
        // it.
        tabPager.showData(page, list);
        refreshEditView();
    }

    /**
     * Footer and content-type changes go straight to the pager for the given page.
     */
    @Override
    public void setFooterState(int page, LoadingFooter.State state, OnClickListener listener) {
        tabPager.setFooterState(page, state, listener);
    }

    @Override
    public void switchContentType(int page, int type) {
        tabPager.switchContentType(page, type);
    }
}

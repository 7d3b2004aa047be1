/*
 * Base list screen for favorites that reacts to row taps, long presses and scrolling, and to
 * favorite events from the CSpace event center. Its protected hooks for loading and binding do
 * nothing here beyond the dispatch check. The event listener is registered in onCreate. It routes
 * sync and load-more outcomes to syncSuccess/syncFailed and loadMoreSuccess/loadMoreFailed, and
 * update events trigger a full FavoriteRPC sync unless a delete is pending. A long press opens a
 * popup whose forward, save and delete actions reach the forward manager, navigator or proxy. A
 * finished delete comes back as handler message 106 and removes the row from mData. Every method
 * first offers the call to an IpChange handler and skips the rest of its body when one takes it.
 */
package com.alibaba.dingtalk.cspace.favorite.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.CSpaceSDK;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ListFooterView;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.favorite.EditModeManager;
import com.alibaba.dingtalk.cspace.favorite.FavoriteForwardManager;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteRPC;
import com.alibaba.dingtalk.cspace.favorite.adapter.FavoriteListAdapter;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.fragment.CSpaceBaseFragment;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 爱收藏列表fragment父类
 *
 */
public class FavoriteBaseListFragment extends CSpaceBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support reports a handler for
     * the method's key, the arguments are boxed into an Object array and passed to ipc$dispatch
     * instead of running the body.
     */
    private static transient IpChange $ipChange;

    protected List<FavViewModel> mData;

    protected FavoriteListFragmentListener mFragmentListener;

    protected ListView mListView;

    protected FavoriteListAdapter mAdapter;

    /**
     * onItemClick and onItemLongClick branch on this value. Any value other than 0 or 1 makes taps
     * do nothing, while long presses still open the menu.
     */
    protected int mMode;    // 0: detail, 1: forward

    /**
     * True from the start of deleteFavorite until message 106 or 107 is processed. While it is
     * set, favorite_update events do not call FavoriteRPC sync.
     */
    private boolean deleting = false;

    /**
     * Starts true, so the first scroll to the end or footer tap can request a page. When it is
     * false, loadMoreIfNeeded and showFooterStatus show footer page 3 instead.
     */
    protected boolean mHasMore = true;

    /**
     * Set before executeLoadMore, so repeated onScroll callbacks at the list end do not start a
     * second request. This class never sets it back to false; while it stays true, no further
     * request starts here.
     */
    protected boolean mLoading = false;

    protected HashMap<Long, Long> mExistMap = new HashMap<Long, Long>();

    protected EditModeManager mEditListener;

    protected ListFooterView mFooterView;

    /**
     * Position one past the last visible row, recomputed on every onScroll; with rows 10 to 14
     * visible it is 15.
     */
    private int scrollEndIndex;

    protected String mSpaceId;

    /**
     * Handles the three actions registered in onCreate. Status 1 is the success path for every
     * action. For sync and load-more, only status 2 reaches the failure path and other values are
     * ignored; for update, any status other than 1 counts as failure. Failures are traced with the
     * exception's RPC result code and message, or nulls when no exception is attached.
     */
    EventListener favoriteEventListener = new EventListener() {

        private static transient IpChange $ipChange;

        @Override
        public void onEvent(EventMessage message) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "45196")) {
                ipChange.ipc$dispatch("45196", new Object[]{this, message});
                return;
            }
            // Both outcomes of an update ask for a full list sync, except while a delete is
            // pending.
            if ("favorite_update".equals(message.action)) {
                // 更新
                if (message.status == 1) {
                    if (!deleting) {
                        // 更新时同步整个列表，替换相关操作
                        FavoriteRPC.getInstance().sync();
                    }
                } else {
                    // 更新失败了，也需要同步列表
                    if (!deleting) {
                        FavoriteRPC.getInstance().sync();
                    }
                    TraceUtils.trace("CSpace", "favorivate", CSpaceStatistics.getTraceDescription("fav update",
                            message.exception == null ? null : String.valueOf(message.exception.getRpcResultCode()),
                            message.exception == null ? null : String.valueOf(message.exception.getErrorMsg()), null));
                }
            } else if ("favorite_sync".equals(message.action)) {
                // 同步
                if (message.status == 1) {
                    syncSuccess(message.data);
                } else if (message.status == 2) {
                    syncFailed();
                    TraceUtils.trace("CSpace", "favorivate", CSpaceStatistics.getTraceDescription("fav sync",
                            message.exception == null ? null : String.valueOf(message.exception.getRpcResultCode()),
                            message.exception == null ? null : String.valueOf(message.exception.getErrorMsg()), null));
                }
            } else if ("favorite_loadmore".equals(message.action)) {
                // 加载更多
                if (message.status == 1) {
                    loadMoreSuccess(message.data);
                } else if (message.status == 2) {
                    loadMoreFailed();
                    TraceUtils.trace("CSpace", "favorivate", CSpaceStatistics.getTraceDescription("fav loadmore",
                            message.exception == null ? null : String.valueOf(message.exception.getRpcResultCode()),
                            message.exception == null ? null : String.valueOf(message.exception.getErrorMsg()), null));
                }
            }
        }
    };

    private void deleteFavorite(final FavViewModel favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45620")) {
            ipChange.ipc$dispatch("45620", new Object[]{this, favorite});
            return;
        }
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("status", "long");
        DoraemonTools.getStatistics().ctrlClicked("collection_delete_click", arg);
        // Set before the null check, so a null favorite still goes through message 107, which
        // clears the flag again and shows the delete error toast.
        deleting = true;
        if (favorite == null) {
            handler.sendEmptyMessage(107);
            return;
        }
        // The listener's deleteSuccess calls the base implementation, then posts message 106 with
        // the favorite's id. processHandlerMessage clears deleting and passes that id to
        // favoriteDeleted.
        FavoriteProxy.getInstance().delete(favorite.getId(), new FavoriteProxyListener() {

            private static transient IpChange $ipChange;

            @Override
            public void deleteSuccess(boolean isSuccess) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "45309")) {
                    ipChange2.ipc$dispatch("45309", new Object[]{this, Boolean.valueOf(isSuccess)});
                    return;
                }
                super.deleteSuccess(isSuccess);
                Message msg = handler.obtainMessage();
                msg.what = 106;
                msg.obj = favorite.getId();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Logs the send click with status long, the same tag the other menu actions use, then hands
     * the favorite to a new FavoriteForwardManager bound to the current activity.
     */
    private void forwardFavorite(final FavViewModel favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45629")) {
            ipChange.ipc$dispatch("45629", new Object[]{this, favorite});
            return;
        }
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("status", "long");
        DoraemonTools.getStatistics().ctrlClicked("collection_send_click", arg);
        new FavoriteForwardManager(favorite).forward(getActivity());
    }

    /**
     * Called from onScroll at the list end and from footer taps; it does nothing when there is no
     * footer. Otherwise it starts executeLoadMore only when more pages exist, the footer is not on
     * page 3 and no load is running. It shows page 3 whenever mHasMore is false.
     */
    private void loadMoreIfNeeded() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45632")) {
            ipChange.ipc$dispatch("45632", new Object[]{this});
            return;
        }
        if (mFooterView == null) {
            return;
        }
        // Both conditions must hold. When offline but detached, the toast and page 2 are skipped
        // and the checks below still run.
        if (!AndTools.isNetworkAvailable(getActivity()) && isAttached()) {
            AndTools.showToast(getString(R.string.cspace_network_error));
            mFooterView.showViewPage(2);
            return;
        }
        if (mHasMore && mFooterView.getCurrentPageType() != 3 && !mLoading) {
            // 调用接口加载更多
            mLoading = true;
            // executeLoadMore does nothing in this class beyond the dispatch check, so the actual
            // request has to come from an override.
            executeLoadMore();
            mFooterView.showViewPage(1);
        }

        if (!mHasMore) {
            mFooterView.showViewPage(3);
        }
    }

    /**
     * Does nothing when the favorite or its content is null. Otherwise it logs the save click and
     * opens the save-to-space flow for the content's organization id.
     */
    private void saveFavoriteToSpace(final FavViewModel favorite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45671")) {
            ipChange.ipc$dispatch("45671", new Object[]{this, favorite});
            return;
        }
        if (favorite != null && favorite.getContent() != null) {
            Map<String, String> arg = new HashMap<String, String>();
            arg.put("status", "long");
            DoraemonTools.getStatistics().ctrlClicked("collection_save_click", arg);
            FavoriteNavigator.save2Space(getActivity(), favorite, favorite.getContent().getOrgId());
        }
    }

    /**
     * Builds a popup with forward, save and delete entries for one favorite and shows it centered
     * above the pressed row. hideForward stops the forward entry from being made visible;
     * onItemLongClick passes true when the content source is DING. Each entry dismisses the popup
     * before it acts.
     */
    @SuppressLint("InflateParams")
    private void showItemMenu(@NonNull View anchor, @NonNull final FavViewModel favorite,
                              boolean hideForward) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45676")) {
            ipChange.ipc$dispatch("45676", new Object[]{this, anchor, favorite, Boolean.valueOf(hideForward)});
            return;
        }
        View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.fav_popup_memu,
                null);
        final LinearLayout llForward = (LinearLayout) contentView.findViewById(R.id.ll_fav_forward);
        final LinearLayout llSave = (LinearLayout) contentView.findViewById(R.id.ll_fav_space_save);
        TextView tvDelete = (TextView) contentView.findViewById(R.id.tv_fav_delete);
        TypefaceManager.setViewGroupDefaultFont((ViewGroup) contentView);
        // The last argument makes the window focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        llForward.setOnClickListener(new SelfThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "45215")) {
                    ipChange2.ipc$dispatch("45215", new Object[]{this, v});
                    return;
                }
                popupWindow.dismiss();
                forwardFavorite(favorite);
            }
        });

        llSave.setOnClickListener(new SelfThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "45233")) {
                    ipChange2.ipc$dispatch("45233", new Object[]{this, view});
                    return;
                }
                popupWindow.dismiss();
                saveFavoriteToSpace(favorite);
            }
        });

        tvDelete.setOnClickListener(new SelfThrottleClickListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange2 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange2, "45299")) {
                    ipChange2.ipc$dispatch("45299", new Object[]{this, view});
                    return;
                }
                popupWindow.dismiss();
                deleteFavorite(favorite);
            }
        });

        // which menu entries are shown depends on the item's view type
        if (favorite.getViewType() == 2 ||
                favorite.getViewType() == 7 ||
                favorite.getViewType() == 8 ||
                favorite.getViewType() == 0) {
            // Types 2, 7, 8 and 0 get only delete made visible; forward and save keep whatever
            // visibility the layout gives them.
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            // Types 3, 6, 10 and 12 get forward, save and delete only when a space entrance
            // exists. Without one they reach the last branch, since none of them is 5, and get
            // forward and delete.
            if ((favorite.getViewType() == 3 ||
                    favorite.getViewType() == 6 ||
                    favorite.getViewType() == 10 ||
                    favorite.getViewType() == 12) && SpaceNavigator.hasSpaceEntrance()) {
                if (!hideForward) {
                    llForward.setVisibility(View.VISIBLE);
                }
                llSave.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                // Type 5 gets save and delete whatever the space entrance check says, and never
                // forward.
                if (favorite.getViewType() == 5) {
                    llSave.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    // Any other type gets forward unless it is hidden, plus delete.
                    if (!hideForward) {
                        llForward.setVisibility(View.VISIBLE);
                    }
                    tvDelete.setVisibility(View.VISIBLE);
                }
            }
        }
        // Measuring with 0, 0 passes MeasureSpec.UNSPECIFIED on both axes, so the popup reports
        // its natural size before it is shown; the offsets below need that size.
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the popup may extend past the screen edge instead of being pushed
        // back inside it.
        popupWindow.setClippingEnabled(false);
        popupWindow.setTouchable(true);
        int offset = 0;
        View firstViewInList = mListView.getChildAt(0);
        // Only the topmost visible row changes the offset. Its top is 0, or negative when it is
        // partly scrolled off; a top of -30 places the popup 30px lower than it would be for other
        // rows.
        if (firstViewInList == anchor) {
            // 菜单点在第一条
            offset = firstViewInList.getTop();
        }
        // showAsDropDown puts the popup below the anchor by default, so subtracting the anchor
        // height and the popup height lifts it above the row. For example, a 1080x120 row with a
        // 400x80 popup gives an x offset of (1080-400)/2 = 340 and a y offset of -200.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - width) / 2, -anchor.getHeight() - height - offset);
    }

    /**
     * Creates and styles the footer only when none exists and an activity is attached. Otherwise
     * it removes the existing footer first, so the add below does not attach it twice. Either way
     * the footer is added to mListView and set to the page that matches mHasMore.
     */
    protected void addFooter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45520")) {
            ipChange.ipc$dispatch("45520", new Object[]{this});
            return;
        }
        if (mFooterView == null && getActivity() != null) {
            mFooterView = new ListFooterView(getActivity());
            mFooterView.setPageEndText(getString(R.string.st_space_list_load_no_more));
            // The end text is styled only if ListFooterView contains a view with
            // android.R.id.text1; otherwise the styling is skipped.
            TextView tvLoadEnd = (TextView) mFooterView.findViewById(android.R.id.text1);
            if (tvLoadEnd != null) {
                tvLoadEnd.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                tvLoadEnd.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                tvLoadEnd.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.dp14));
            }
        } else {
            removeFooter();
        }
        mListView.addFooterView(mFooterView);
        showFooterStatus();
    }

    /**
     * Hook that favoriteDeleted calls once the list becomes empty; here it does nothing beyond the
     * dispatch check.
     */
    protected void bindList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45525")) {
            ipChange.ipc$dispatch("45525", new Object[]{this});
        }
    }

    /**
     * Returns early when detached or when mData is null. Otherwise it removes the first row whose
     * id matches and refreshes the adapter; an unknown id still triggers the refresh. Once no rows
     * remain, bindList runs so an override can react to the empty list.
     */
    public void favoriteDeleted(long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45624")) {
            ipChange.ipc$dispatch("45624", new Object[]{this, Long.valueOf(id)});
            return;
        }
        if (!isAttached() || mData == null) {
            return;
        }
        FavViewModel toDelete = null;
        // The loop stops at the first match, so when ids are duplicated only one row is removed
        // per call.
        for (FavViewModel favorite : mData) {
            if (id == favorite.getId()) {
                toDelete = favorite;
                break;
            }
        }
        if (toDelete != null) {
            mData.remove(toDelete);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (mData.size() == 0 ) {
            bindList();
        }
    }

    /**
     * Hook that loadMoreIfNeeded starts after setting mLoading; the body here does nothing beyond
     * the dispatch check.
     */
    protected void executeLoadMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45622")) {
            ipChange.ipc$dispatch("45622", new Object[]{this});
        }
    }

    /**
     * Called for a favorite_loadmore event with status 2, before the failure is traced.
     */
    protected void loadMoreFailed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45635")) {
            ipChange.ipc$dispatch("45635", new Object[]{this});
        }
    }

    /**
     * Receives the event's data for a favorite_loadmore event with status 1.
     */
    protected void loadMoreSuccess(Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45637")) {
            ipChange.ipc$dispatch("45637", new Object[]{this, data});
        }
    }

    @Override
    public void onAttach(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45640")) {
            ipChange.ipc$dispatch("45640", new Object[]{this, activity});
            return;
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45642")) {
            ipChange.ipc$dispatch("45642", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // This must stay paired with onDestroy, which unregisters the same listener instance.
        CSpaceSDK.getEventCenter().registerEventListener(favoriteEventListener, "favorite_update",
                "favorite_sync", "favorite_loadmore");
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45645")) {
            ipChange.ipc$dispatch("45645", new Object[]{this});
            return;
        }
        super.onDestroy();
        CSpaceSDK.getEventCenter().unregisterEventListener(favoriteEventListener);
    }

    /**
     * A tap on the footer asks for the next page. In mode 0 with edit mode on, the tap flips the
     * row's selection and refreshes the adapter; with edit mode off, it opens the detail screen.
     * Both mode 0 paths notify mEditListener with 3. In mode 1, the favorite goes to
     * mFragmentListener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45646")) {
            ipChange.ipc$dispatch("45646", new Object[]{this, parent, view, Integer.valueOf(position), Long.valueOf(id)});
            return;
        }
        if (view == mFooterView) {
            // 加载更多
            loadMoreIfNeeded();
            return;
        }
        FavViewModel favorite = (FavViewModel) parent.getItemAtPosition(position);
        if (favorite == null) {
            return;
        }
        if (mMode == 0) {
            // 详情模式
            if (mAdapter.isEditMode()) {
                // The second argument to addSelectList is the opposite of isItemEdit, so each tap
                // flips the row's state.
                if (mAdapter.isItemEdit(favorite)) {
                    mAdapter.addSelectList(favorite, false);
                } else {
                    mAdapter.addSelectList(favorite, true);
                }
                mAdapter.notifyDataSetChanged();
                if (mEditListener != null) {
                    mEditListener.notify(3);
                }
            } else {
                if (mEditListener != null) {
                    mEditListener.notify(3);
                }
                FavoriteNavigator.navToDetail(getActivity(), favorite);
            }
        } else if (mMode == 1) {
            if (mFragmentListener != null) {
                mFragmentListener.sendItemClick(favorite);
            }
        }
    }

    /**
     * Returns true on every path, so the long press is always consumed and no click follows it.
     * Mode 1, the footer and null items open nothing; any other row opens the menu with forward
     * hidden when the content source is DING.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45650")) {
            return ((Boolean) ipChange.ipc$dispatch("45650", new Object[]{this, parent, view, Integer.valueOf(position),
                    Long.valueOf(id)})).booleanValue();
        }
        if (mMode == 1) {
            return true;
        }
        if (view == mFooterView) {
            return true;
        }
        FavViewModel favorite = (FavViewModel) parent.getItemAtPosition(position);
        if (favorite == null) {
            return true;
        }
        showItemMenu(view, favorite, ( favorite.getContent() != null && "DING".equals(favorite.getContent().getSrc()) ));
        return true;
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45654")) {
            ipChange.ipc$dispatch("45654", new Object[]{this});
            return;
        }
        super.onPause();
        // 停止播放语音
        VoicePlayer.getInstance().stop();
    }

    /**
     * When the list's adapter is a HeaderViewListAdapter, the footer is removed from it directly;
     * otherwise ListView.removeFooterView is used. Any exception is printed and swallowed, so a
     * failed removal does not crash the screen.
     */
    protected void removeFooter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45668")) {
            ipChange.ipc$dispatch("45668", new Object[]{this});
            return;
        }
        if (mFooterView != null) {
            try {
                final ListAdapter adapter = mListView.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof HeaderViewListAdapter) {
                        ((HeaderViewListAdapter) adapter).removeFooter(mFooterView);
                    } else {
                        mListView.removeFooterView(mFooterView);
                    }
                } else {
                    mListView.removeFooterView(mFooterView);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a load when the end of the visible range reaches totalItemCount, which counts the
     * footer row. For example, first 10 with 5 visible and total 15 gives 15 and triggers the
     * load, while total 16 does not. This fires on every scroll callback at the bottom, so the
     * mLoading check in loadMoreIfNeeded stops repeat requests.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45658")) {
            ipChange.ipc$dispatch("45658", new Object[]{this, view, Integer.valueOf(firstVisibleItem),
                    Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
            return;
        }
        scrollEndIndex = firstVisibleItem + visibleItemCount;
        if (scrollEndIndex == totalItemCount) {
            // 请求数据
            loadMoreIfNeeded();
        }
    }

    /**
     * Scroll-state changes are not used beyond the dispatch check.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45662")) {
            ipChange.ipc$dispatch("45662", new Object[]{this, view, Integer.valueOf(scrollState)});
        }
    }

    /**
     * Both delete outcomes clear deleting. Code 107 shows the delete error toast only while
     * attached. Code 106 unboxes the Long id posted by deleteFavorite and removes that row. Other
     * codes are ignored.
     */
    @Override
    public void processHandlerMessage(Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45665")) {
            ipChange.ipc$dispatch("45665", new Object[]{this, msg});
            return;
        }
        switch (msg.what) {
            case 107:
                deleting = false;
                if (isAttached()) {
                    AndTools.showToast(R.string.delete_error);
                }
                break;
            case 106:
                Long id = (Long) msg.obj;
                deleting = false;
                favoriteDeleted(id);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors mHasMore on the footer: page 1 while more pages may exist, page 3 otherwise. With no
     * footer it does nothing.
     */
    protected void showFooterStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45674")) {
            ipChange.ipc$dispatch("45674", new Object[]{this});
            return;
        }
        if (mFooterView != null) {
            if (mHasMore) {
                mFooterView.showViewPage(1);
            } else {
                mFooterView.showViewPage(3);
            }
        }
    }

    /**
     * Called for a favorite_sync event with status 2; the body here does nothing beyond the
     * dispatch check.
     */
    protected void syncFailed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45682")) {
            ipChange.ipc$dispatch("45682", new Object[]{this});
        }
    }

    /**
     * Receives the event's data for a favorite_sync event with status 1; the body here does
     * nothing beyond the dispatch check.
     */
    protected void syncSuccess(final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "45686")) {
            ipChange.ipc$dispatch("45686", new Object[]{this, data});
        }
    }
}

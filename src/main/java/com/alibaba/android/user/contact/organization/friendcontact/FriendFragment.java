/*
 * Shows the user's friends as a letter-indexed list, with an empty view offering an add-friend
 * action when there are none. A FriendPresenter created in onCreate loads profiles off the main
 * thread and calls back onSuccess, which either rebuilds the letter index and adapter or shows the
 * empty state, highlighting the search keyword when one is set. Loads start on each resume, on a
 * keyword from the search box while visible, and on the local friend-first-load broadcast.
 * onActivityCreated binds the adapter to the presenter's list, so it relies on onCreate having run
 * first.
 */
package com.alibaba.android.user.contact.organization.friendcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseLetterFragment;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.android.user.contact.organization.base.ISearchViewSwitch;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

/**
 * 好友列表项界面
 *
 */
public class FriendFragment extends BaseLetterFragment<UserProfileObject>
        implements IPresenterListener, ISearchViewSwitch {

    private ListView listView;
    private RimetListEmptyView emptyView;
    private View progressView;
    private TextView tipView;
    private FriendPresenter presenter;
    private FriendAdapter adapter;
    /**
     * Current search keyword; an empty string from the fragment arguments is turned into null, so
     * a missing and a blank keyword behave the same in onSuccess.
     */
    private String keyword;
    /**
     * Truncated form of keyword used only in the empty-result message.
     */
    private String displayKeyword;

    /**
     * Pending delayed reload, kept so it can be cancelled before a new one is posted and again in
     * onDestroy.
     */
    private Runnable reloadTask;

    /**
     * Read from the choose_mode argument, defaulting to 2, and passed to FriendAdapter when it is
     * built.
     */
    private int chooseMode = 2;

    /**
     * 刷新好友列表
     */
    private void refreshFriendList() {
        // Without a network the list is loaded at once, whatever the state of
        // ContactHelper.loading.
        if (!AndTools.isNetworkAvailable(null)) {
            presenter.loadFriendList();
        } else {
            // Online and no contact load in progress: load now; otherwise defer the load by ten
            // seconds.
            if (!ContactHelper.loading) {
                presenter.loadFriendList();
            } else {
                // Removing the previous task keeps at most one deferred reload queued when this
                // runs repeatedly, e.g. on resume and then on a search.
                if (reloadTask != null) {
                    mHandler.removeCallbacks(reloadTask);
                }
                reloadTask = new Runnable() {
                    @Override
                    public void run() {
                        // The deferred reload is skipped if a list arrived in the meantime, for
                        // example through the friend broadcast.
                        if (presenter.getModelList() == null) {
                            presenter.loadFriendList();
                        }
                    }
                };
                mHandler.postDelayed(reloadTask,
                        10000L);

            }
        }
    }

    @Override
    public void canScroll(boolean canScroll) {
        setScrollLoadMore(canScroll);
    }

    @Override
    public ListView getContentListView() {
        return listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friends;
    }

    @Override
    public int getLetterListViewId() {
        return R.id.letter_list;
    }

    @Override
    public int getOverlayLetterViewId() {
        return R.id.tv_overlay;
    }

    @Override
    public String getModelPinyin(UserProfileObject userProfileObject) {
        return ContactHelper.getAliasPinyin(userProfileObject);
    }

    @Override
    public boolean isSearchViewShow() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's list may still be null here, before the first load has finished;
        // onSuccess sets the real list later.
        adapter = new FriendAdapter(getActivity(), chooseMode);
        adapter.setList(presenter.getModelList());
        listView.setAdapter(adapter);
        keyword = mFragmentArgs.getString("keyword");
        if ("".equals(keyword)) {
            keyword = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FriendPresenter();
        presenter.setPresenterListener(this);
        // chooseMode must be read here, before onActivityCreated passes it to the adapter.
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);
        keyword = mFragmentArgs.getString("keyword");
        if ("".equals(keyword)) {
            keyword = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mFragmentView is read only after super.onCreateView has run.
        listView = (ListView) mFragmentView.findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        progressView = mFragmentView.findViewById(R.id.rl_progress);
        tipView = (TextView) mFragmentView.findViewById(R.id.tv_empty);
        emptyView = (RimetListEmptyView) mFragmentView.findViewById(R.id.list_empty_view);
        emptyView.setEmptyImageResource(R.drawable.empty_frind);
        emptyView.setEmptyTextContent(R.string.study_empty_friend);
        TextView emptyTextV = (TextView) emptyView.findViewById(R.id.tv_empty);
        // The empty view's text child is looked up by id and resized only if it exists.
        if (emptyTextV != null) {
            emptyTextV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        emptyView.setBtnMarginTop(16);

        emptyView.setEmptyActionText(R.string.home_menu_add_friend);
        emptyView.setEmptyActionBackgroundResource(R.drawable.btn_login_bg);
        // The empty-state button opens the add-friend page with intent_key_is_add_contact_mode set
        // to false, then finishes the host activity.
        emptyView.setEmptyActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity())
                            .to("https://qr.example/page/add_friend", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("intent_key_is_add_contact_mode", false);
                                    return intent;
                                }
                            });
                    getActivity().finish();
                }
            }
        });
        // Registered on every onCreateView, replacing any earlier receiver; the last one is
        // unregistered in onDestroy.
        registerFriendReceiver();
        return mFragmentView;

    }

    @Override
    public void onDataChangeNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (reloadTask != null) {
            mHandler.removeCallbacks(reloadTask);
        }
        // Unregisters the receiver created by the most recent registerFriendReceiver call.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(friendReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume triggers a refresh, so returning to the screen picks up friend changes.
        refreshFriendList();
    }

    @Override
    public void onSearchKeyWord(String keyword) {

        // Keywords arriving while the fragment is detached or hidden are dropped; the stored
        // keyword only shapes the empty-result message in onSuccess.
        if (isAdded() && isVisible()) {
            this.keyword = keyword;
            refreshFriendList();
        }
    }

    @Override
    public void onSuccess(boolean outData, int size) {
        List<UserProfileObject> friendList = presenter.getModelList();
        // A null list and an empty list both lead to the empty state.
        if (friendList == null || friendList.size() == 0) {
            listView.setEmptyView(emptyView);
            this.showEmpty();
            if (!TextUtils.isEmpty(keyword)) {
                // Keywords longer than 8 characters keep their first 7 plus "...": "abcdefghij"
                // becomes "abcdefg...", while an 8-character keyword is shown whole.
                if (keyword.length() > 8) {
                    displayKeyword = keyword.substring(0, 7);
                    displayKeyword += "...";
                } else {
                    displayKeyword = keyword;
                }
                // getString and getResources need an attached fragment, so the highlighted message
                // is built only while added.
                if (isAdded()) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.search_error, displayKeyword));
                    // The colour span starts at offset 5 and covers displayKeyword, so for "abc"
                    // characters 5 to 8 are highlighted; this relies on search_error placing the
                    // keyword after five characters.
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_search_keyword)),
                            5,
                            displayKeyword.length() + 5,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    emptyView.setEmptyTextContentSpanStringBuilder(builder);
                }
            } else {
                // With no keyword the default empty text is restored, replacing any earlier
                // keyword message.
                tipView.setVisibility(View.GONE);
                emptyView.setEmptyTextContent(R.string.study_empty_friend);
            }
        } else {
            // The letter index is rebuilt from the new list before the adapter shows it.
            buildLetterView(friendList);
            adapter.setList(friendList);
            adapter.notifyDataSetChanged();
            showContent();
        }
    }

    @Override
    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    /**
     * Hides the letter index, list, progress layout and progress bar and shows the empty view;
     * showEmptyView is left without a body, so onSuccess calls this instead.
     */
    public void showEmpty() {
        mLetterListView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        if (getActivity() instanceof BaseContactActivity) {
            if (((BaseContactActivity) getActivity()).isSearchMode()) {
            } else {
            }
        }

        mFragmentView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showError() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }


    /**
     * 注册好友信息更新广播
     */
    private BroadcastReceiver friendReceiver;

    /**
     * Each broadcast reloads through the presenter directly, bypassing the ContactHelper.loading
     * check in refreshFriendList.
     */
    private void registerFriendReceiver() {
        if (friendReceiver != null) {
            // The previous receiver is unregistered first so repeated onCreateView calls never
            // leave two receivers each triggering a reload.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(friendReceiver);
        }
        friendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.loadFriendList();
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.friend_first_load");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(friendReceiver, intentFilter);

    }


}

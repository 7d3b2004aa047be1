/*
 * Builds a list and an empty-state text in code and binds the adapter to dataList, which every
 * later step changes in place and then redraws through refresh. Loading is two steps:
 * fetchAllBlacklist gives blacklist entries, the uids with status BLACKLISTING or BOTH are kept,
 * and loadProfiles turns them into profiles that replace the whole list. Blocking and unblocking
 * send a request to BlacklistService and touch dataList only in its success callback. Every
 * callback first checks isAlive, because the answer may come after the fragment has left its
 * activity.
 */
package com.alibaba.android.user.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.settings.adapter.BlacklistAdapter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;

/**
 * 黑名单列表: the users the current user has blocked. The list comes from the IM blacklist
 * service (blocked uids) and then the profiles; blocking and unblocking go through the service
 * and change the list only after it succeeded.
 */
public class BlacklistFragment extends Fragment {

    /**
     * The adapter holds this very list, so it is changed in place and never reassigned, and each
     * change is followed by refresh.
     */
    private final List<UserProfileObject> dataList = new ArrayList<>();
    private BlacklistAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.and_black_list_desc2);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new BlacklistAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
        // Shows the empty text, or rows already held, before the fetch below answers.
        updateViews();
        loadBlacklist();
        return root;
    }

    /** The profiles now listed (the live list). */
    public List<UserProfileObject> getDataList() {
        // Callers get the list itself, not a copy; a change made through it reaches the screen
        // only at the next refresh here.
        return dataList;
    }

    /** Blocks the user; on success the profile is added at the top. */
    public void addBlacklistItem(final UserProfileObject profile) {
        BlacklistService service = IMEngine.getIMService(BlacklistService.class);
        // A null profile or an absent service returns silently, with no request and no toast.
        if (profile == null || service == null) {
            return;
        }
        service.addToBlacklist(profile.uid, new Callback<Blacklist>() {
            @Override
            public void onSuccess(Blacklist data) {
                // Past this point views and toasts are used, so a callback that comes after the
                // fragment has gone does nothing.
                if (!isAlive()) {
                    return;
                }
                // Goes through the uid check below, so a user already listed is not added twice,
                // while the success toast still shows.
                addBlacklistItemWithoutBlacking(profile);
                DisplayUtils.showToast(R.string.black_list_setting_success);
            }

            @Override
            public void onException(String code, String reason) {
                if (isAlive()) {
                    DisplayUtils.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Blacklist data, int progress) {
            }
        });
    }

    /** Adds the profile at the top without asking the service (it is already blocked). */
    public void addBlacklistItemWithoutBlacking(UserProfileObject profile) {
        if (profile == null) {
            return;
        }
        // Duplicates are matched by uid, not by object, and null rows are skipped.
        for (UserProfileObject item : dataList) {
            if (item != null && item.uid == profile.uid) {
                return;
            }
        }
        // Index 0 puts the newest blocked user at the top.
        dataList.add(0, profile);
        refresh();
    }

    /** Unblocks the user; on success the user's row goes away, wherever it now is. */
    public void deleteBlacklistItem(final long uid, final int position) {
        BlacklistService service = IMEngine.getIMService(BlacklistService.class);
        // A uid of zero or below is refused before any request is sent.
        if (uid <= 0 || service == null) {
            return;
        }
        service.removeFromBlacklist(uid, new Callback<Blacklist>() {
            @Override
            public void onSuccess(Blacklist data) {
                if (!isAlive()) {
                    return;
                }
                // Rows may have moved while the request was pending, so the row is looked up again
                // by uid; if it is gone, index stays -1.
                int index = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    UserProfileObject item = dataList.get(i);
                    if (item != null && item.uid == uid) {
                        index = i;
                        break;
                    }
                }
                // The int overload ignores -1, so an absent row changes nothing, but the toast
                // still shows.
                deleteBlacklistItem(index);
                DisplayUtils.showToast(R.string.black_list_cancel_success);
            }

            @Override
            public void onException(String code, String reason) {
                if (isAlive()) {
                    DisplayUtils.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Blacklist data, int progress) {
            }
        });
    }

    /** Removes the row at position from the list only. */
    public void deleteBlacklistItem(int position) {
        // The bounds check turns -1 or an index that is no longer valid into a no-op.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        refresh();
    }

    /** Shows a changed alias on the user's row. */
    public void refreshItem(long uid, String alias, String aliasPinyin) {
        // Only the first row with that uid is updated, and the list is redrawn only when one is
        // found.
        for (UserProfileObject item : dataList) {
            if (item != null && item.uid == uid) {
                item.alias = alias;
                item.aliasPinyin = aliasPinyin;
                refresh();
                return;
            }
        }
    }

    private void loadBlacklist() {
        BlacklistService service = IMEngine.getIMService(BlacklistService.class);
        if (service == null) {
            return;
        }
        service.fetchAllBlacklist(new Callback<List<Blacklist>>() {
            @Override
            public void onSuccess(List<Blacklist> data) {
                if (!isAlive()) {
                    return;
                }
                List<Long> uids = new ArrayList<>();
                if (data != null) {
                    for (Blacklist entry : data) {
                        // Only BLACKLISTING and BOTH entries are kept, and getOpenId is used as
                        // the uid for the profile request.
                        if (entry != null && (entry.getStatus() == Blacklist.BlacklistStatus.BLACKLISTING
                                || entry.getStatus() == Blacklist.BlacklistStatus.BOTH)) {
                            uids.add(entry.getOpenId());
                        }
                    }
                }
                // With no blocked users the list is cleared and the empty text shows, without a
                // profile request.
                if (uids.isEmpty()) {
                    dataList.clear();
                    refresh();
                    return;
                }
                loadProfiles(uids);
            }

            @Override
            public void onException(String code, String reason) {
                if (isAlive()) {
                    DisplayUtils.showError(code, reason);
                    // On failure the current rows stay and only the visibility is brought back in
                    // line.
                    updateViews();
                }
            }

            @Override
            public void onProgress(List<Blacklist> data, int progress) {
            }
        });
    }

    private void loadProfiles(List<Long> uids) {
        UserProfileImpl.getInstance().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> profiles) {
                if (!isAlive()) {
                    return;
                }
                // Clearing first makes the answer replace the list, not extend it; null profiles
                // are skipped and the answer's order is kept.
                dataList.clear();
                if (profiles != null) {
                    for (UserProfileObject profile : profiles) {
                        if (profile != null) {
                            dataList.add(profile);
                        }
                    }
                }
                refresh();
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (isAlive()) {
                    DisplayUtils.showError(errorCode, errorMsg);
                    updateViews();
                }
            }
        });
    }

    private boolean isAlive() {
        // True only while the fragment is attached to an activity that is not finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    private void refresh() {
        // The adapter is null before onCreateView, and updateViews has its own guard.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateViews();
    }

    private void updateViews() {
        // Nothing to toggle before onCreateView has built the views.
        if (listView == null || emptyView == null) {
            return;
        }
        // An empty list hides the ListView with GONE and shows the empty text, and the reverse
        // when rows exist.
        boolean empty = dataList.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}

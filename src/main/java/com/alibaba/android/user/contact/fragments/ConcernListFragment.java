package com.alibaba.android.user.contact.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.alibaba.android.user.contact.adapters.ConcernListAdapter;
import com.alibaba.android.user.contact.service.ConcernService;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;

/**
 * 特别关注列表: the users the current user follows specially. The list is loaded from the follow
 * service (uids) and then the profiles; adding and removing go through ConcernService and change
 * the list only after the server agreed. The host activity opens the contact picker to add one.
 */
public class ConcernListFragment extends Fragment {

    /** The host activity: opens the contact picker that adds a user to the list. */
    public interface ConcernAtyListener {
        void navigatorToContacts();
    }

    private static final int PAGE_SIZE = 100;

    private final List<UserProfileObject> dataList = new ArrayList<>();
    private ConcernListAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private ConcernAtyListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConcernAtyListener) {
            listener = (ConcernAtyListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.concern_add);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.navigatorToContacts();
                }
            }
        });
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Activity activity = getActivity();
        adapter = new ConcernListAdapter(activity, dataList);
        listView.setAdapter(adapter);
        updateViews();
        loadConcernList();
        return root;
    }

    /** The profiles now listed (the live list). */
    public List<UserProfileObject> getDataList() {
        return dataList;
    }

    /** Follows the user specially; on success the profile is added at the top. */
    public void addConcernedItem(final UserProfileObject profile) {
        if (profile == null) {
            return;
        }
        ConcernService.getInstance().concern(profile.uid, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean data) {
                if (!isAlive()) {
                    return;
                }
                addConcernedItemWithoutConcern(profile);
                DisplayUtils.showToast(R.string.concern_setting_success);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (isAlive()) {
                    DisplayUtils.showError(errorCode, errorMsg);
                }
            }
        });
    }

    /** Adds the profile at the top without asking the server (it is already followed). */
    public void addConcernedItemWithoutConcern(UserProfileObject profile) {
        if (profile == null) {
            return;
        }
        for (UserProfileObject item : dataList) {
            if (item != null && item.uid == profile.uid) {
                return;
            }
        }
        dataList.add(0, profile);
        refresh();
    }

    /** Stops following the user; on success the row of that user goes away. */
    public void deleteConcernedItem(final long uid, final int position) {
        if (uid <= 0) {
            return;
        }
        ConcernService.getInstance().unconcern(uid, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean data) {
                if (!isAlive()) {
                    return;
                }
                for (int i = 0; i < dataList.size(); i++) {
                    UserProfileObject item = dataList.get(i);
                    if (item != null && item.uid == uid) {
                        deleteConcernedItem(i);
                        break;
                    }
                }
                DisplayUtils.showToast(R.string.concern_cancel_success);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                if (isAlive()) {
                    DisplayUtils.showError(errorCode, errorMsg);
                }
            }
        });
    }

    /** Removes the row at position from the list only. */
    public void deleteConcernedItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        dataList.remove(position);
        refresh();
    }

    private void loadConcernList() {
        ConcernService.getInstance().getConcernList(0, PAGE_SIZE, new ApiEventListener<List<Long>>() {
            @Override
            public void onDataReceived(List<Long> uids) {
                if (!isAlive() || uids == null || uids.isEmpty()) {
                    updateViews();
                    return;
                }
                UserProfileImpl.getInstance().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
                    @Override
                    public void onDataReceived(List<UserProfileObject> profiles) {
                        if (!isAlive()) {
                            return;
                        }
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
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateViews();
    }

    private void updateViews() {
        if (listView == null || emptyView == null) {
            return;
        }
        boolean empty = dataList.isEmpty();
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows the chat-message part of a search as a summary list and opens ChatMsgDetailSearchFragment
 * for the full list. onActivityCreated binds a SearchResultAdapter to the conversations list and,
 * outside detail mode, asks the pager controller to switch to PAGER_MSG when that list is empty.
 * onMoreClick replaces this fragment with the detail one and sends a click log.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.PagerController;
import unnamed.ClickLogSender;
import unnamed.SearchLogTracker;
import unnamed.SearchResultAdapter;

public class ChatMsgSearchFragment extends BaseSearchFragment {
    public static final String TAG = ChatMsgSearchFragment.class.getSimpleName();
    /**
     * Returned by getSubPager and used for the switch when there are no results.
     */
    private static SubPager defaultPager = SubPager.PAGER_MSG;
    //相关群聊
    private List<DingtalkConversation> conversations = new ArrayList<DingtalkConversation>();
    private SearchResultAdapter adapter;
    private PagerController listener;
    private boolean isLoading = false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SearchResultAdapter(getActivity());
        // Uid 0 and autoLoad false here, unlike the detail fragment, which passes its own values.
        adapter.setup(keyword, 0L, listener, arguments, false);
        listView.setAdapter(adapter);
        // The detail subclass returns true from isDetailMode, so it skips this switch.
        if((conversations == null || conversations.size() == 0) && listener != null && !isDetailMode()) {
            listener.switchPager(defaultPager, false);
        }
        showResults(conversations);
    }

    @Override
    public void setListener(PagerController listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        listener = null;
        if (adapter != null) {
            adapter.listener = null;
        }
        super.onDestroy();
    }

    @Override
    protected final SubPager getSubPager() {
        return defaultPager;
    }

    @Override
    protected int getTitleResId() {
        return AppResources3.string.search_group_message;
    }
    @Override
    protected boolean isDetailMode() {
        return false;
    }

    @Override
    protected final void onMoreClick(View v) {
        EventLogger.log("search_more_click_type", "type=%s", "chatmsg");
        DisplayUtils.hideSoftInput(getActivity(), v);
        // setArguments replaces the bundle given to instantiate, so the detail fragment gets only
        // the keyword.
        ChatMsgDetailSearchFragment fragment = (ChatMsgDetailSearchFragment) instantiate(getActivity(), ChatMsgDetailSearchFragment.class.getName(), arguments);
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        // The detail fragment's override stores this controller in its listener2.
        fragment.setListener(listener);
        // The detail list takes this summary's place; back returns to the summary.
        getFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commitAllowingStateLoss();

        // uuid and entry tie the click to the search log only when logRecord exists; type and
        // position mark it as the "more" click of the chat-message section.
        SearchClickLogModel clickLog = new SearchClickLogModel();
        if (null != logRecord) {
            clickLog.setUUID(logRecord.uuid);
            clickLog.setEntry(logRecord.entry);
        }
        clickLog.setType(OldSearchLogConsts.SearchTypeCode.CHAT_MSG.getValue());
        clickLog.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.click();
        ClickLogSender.send(clickLog);
    }
}

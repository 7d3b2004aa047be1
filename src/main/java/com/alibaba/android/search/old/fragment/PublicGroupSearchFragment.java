/*
 * Shows public groups that match the search as a summary group. onCreate loads the user's local
 * group conversations into joinedGroups, keyed by conversation id. filterConversations takes every
 * result whose group is already joined out of the list and has tryJoinGroup broadcast a join
 * intent for it. The remaining results go on to the parent's filtering. onMoreClick prepares a
 * detail fragment with the choose mode and keyword and logs the click.
 */
package com.alibaba.android.search.old.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.ClickLogSender;
import unnamed.ConversationWrapper;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.SearchLogTracker;

public class PublicGroupSearchFragment extends GroupBaseSearchFragment {
    // 已经加入了的session
    private Map<String, Conversation> joinedGroups = new HashMap<String, Conversation>();

    private static SubPager pager = SubPager.PAGER_PUBLIC_GROUP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is wrapped by CallbackFactory with the activity; a failure is ignored and
        // leaves the map empty.
        IMEngine.getIMService(ConversationService.class).listLocalGroupConversations(
                CallbackFactory.getInstance().newCallback(new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<Conversation> data = (List<Conversation>) result;
                        if (data != null) {
                            for (Conversation c : data) {
                                // Null conversations and empty ids are skipped, and a repeated id
                                // overwrites the earlier entry.
                                if (c != null && !TextUtils.isEmpty(c.conversationId())) {
                                    joinedGroups.put(c.conversationId(), c);
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                }, Callback.class, getActivity()), 1000);
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.GroupBaseSearchFragment#getGroupTitleRes()
     */
    @Override
    protected int getGroupTitleRes() {
        return R.string.dt_public_group_conversation;
    }

    /**
     * refresh search result
     * filter out the joined groups
     * @param data the data to display
     * @param keyWord keyword
     */
    @Override
    public final void filterConversations(List<ConversationWrapper> data, String keyWord, boolean detail) {
        // 过滤已经加入的人群
        if (data != null && !data.isEmpty()) {
            ListIterator<ConversationWrapper> iterator = data.listIterator();
            if (iterator != null) {
                while(iterator.hasNext()) {
                    ConversationWrapper w = iterator.next();
                    if (tryJoinGroup(w.conversation, keyWord)) {
                        iterator.remove();
                    }
                }
            }
        }
        super.filterConversations(data, keyWord, detail);
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.GroupBaseSearchFragment#isDetailPage()
     */
    @Override
    protected boolean isDetailPage() {
        return false;
    }

    @Override
    protected final void onMoreClick(View view) {
        EventLogger.logEvent("search_more_click_type", "type=%s", "group");
        DisplayUtils.hideSoftInput(getActivity(), view);

        PublicGroupDetailSearchFragment fragment = new PublicGroupDetailSearchFragment();
        Bundle arguments = new Bundle();
        // The arguments carry chooseMode and currentKeyword, while setKeyWord receives
        // searchKeyword.
        arguments.putInt("choose_mode", chooseMode);
        arguments.putString("keyword", currentKeyword);
        fragment.setArguments(arguments);
        fragment.setKeyWord(searchKeyword);

        // The click is logged as a PUBLIC_GROUP "more" click, with the log record's uuid and entry
        // when one exists.
        SearchClickLogModel clickModel = new SearchClickLogModel();
        if (searchLog != null) {
            clickModel.setUUID(searchLog.uuid);
            clickModel.setEntry(searchLog.entry);
        }
        clickModel.setType(OldSearchLogConsts.SearchTypeCode.PUBLIC_GROUP.getValue());
        clickModel.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.commitClickLog();
        ClickLogSender.send(clickModel);
    }

    /**
     * 尝试加入群
     * @return true if the group is already joined and the join broadcast was sent
     */
    @Override
    protected final boolean tryJoinGroup(Conversation c, String keyWord) {
        // Returns true only on a non-detail page, for a joined group and a non-empty keyword,
        // after broadcasting the keyword and conversation locally; a joined group with an empty
        // keyword stays in the list.
        if (!isDetailPage() && c != null && joinedGroups.containsKey(c.conversationId())) {
            // 直接广播
            if (!TextUtils.isEmpty(keyWord)) {
                Intent intent = new Intent("com.alibaba.android.rimet.search.groupid.join");
                intent.putExtra("keyword", keyWord);
                intent.putExtra("conversation", c);
                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.alibaba.android.search.old.fragment.GroupBaseSearchFragment#getPager()
     */
    @Override
    protected final SubPager getPager() {
        return pager;
    }

}

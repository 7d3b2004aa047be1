/*
 * Search sub-page that lists the user's group chats matching the keyword, titled with the my-group
 * label and with detail mode off. In onCreate it registers a local broadcast receiver for the
 * group-id join action. When that broadcast carries the current keyword and a conversation, the
 * receiver stores both in inherited fields and appends the conversation to the list. onDestroy
 * unregisters the receiver. A footer click opens GroupDetailSearchFragment with the same keyword,
 * choose settings and controls, and commits a click log.
 */
package com.alibaba.android.search.old.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.search.R;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.idl.objects.ConversationWrapper;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.alibaba.android.search.old.OldSearchStatisticUtils;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的群聊子页面
 */
public class GroupSearchFragment extends GroupBaseSearchFragment {

    /**
     * Static, so every instance shares it; getSubPager returns it.
     */
    private static SubPager subPager = SubPager.PAGER_MY_GROUP;
    private BroadcastReceiver groupIdReceiver;

    @Override
    protected boolean isShowDetail() {
        // Detail mode is off here; the footer opens GroupDetailSearchFragment for the full list
        // instead.
        return false;
    }

    @Override
    protected int getLabelStringResId() {
        return R.string.my_group_conversation_new;
    }

    @Override
    protected SubPager getSubPager() {
        return subPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupIdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks for a null intent and the action again, even though the filter registers
                // only this action.
                if (intent == null || !"com.alibaba.android.rimet.search.groupid.join".equals(intent.getAction())) {
                    return;
                }
                String searchKey = intent.getStringExtra("keyword");
                // Compares against the current mKeyWord so a late reply is dropped: typing "abc"
                // then "abcd" discards a broadcast keyed "abc". Empty keys and broadcasts without
                // a conversation are ignored.
                if (!TextUtils.isEmpty(searchKey) && searchKey.equals(mKeyWord)
                        && intent.hasExtra("conversation")) {
                    Conversation conversation = (Conversation)intent.getSerializableExtra("conversation");
                    // The conversation is kept in the inherited fields together with the key that
                    // found it.
                    mGroupIdSearchConversation = conversation;
                    mGroupIdSearchKey = searchKey;
                    List<ConversationWrapper> datas = new ArrayList<>();
                    datas.add(new ConversationWrapper(conversation, null));
                    // The single result is wrapped as a one-item list with a null second argument
                    // and passed with a false flag.
                    addConversationList(datas, mKeyWord, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.android.rimet.search.groupid.join");
        // Registered with the activity's LocalBroadcastManager; onDestroy must unregister with the
        // same manager, or the receiver outlives the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupIdReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and the reset make a repeated onDestroy harmless.
        if (groupIdReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupIdReceiver);
            groupIdReceiver = null;
        }
    }

    @Override
    protected void onFooterClicked(View view) {
        AndTools.hideKeyboard(getActivity(), view);
        GroupDetailSearchFragment fragment = new GroupDetailSearchFragment();
        Bundle bundle = new Bundle();
        // The detail page gets the same choose mode, keyword and count limits, so it continues the
        // same search.
        bundle.putInt("choose_mode", mChooseMode);
        bundle.putString("keyword", mKeyWord);
        bundle.putInt("count_limit", mChooseLimit);
        bundle.putInt("count_limit_tips", mChooseLimitTips);
        fragment.setArguments(bundle);
        // Passes the same binder, listener and choose-control references, so picks made in the
        // detail page go to the same objects.
        fragment.setBinder(mBinder);
        fragment.setVisiableListener(mVisiableListener);
        fragment.setChooseControl(mChooseControl);
        fragment.setGroupChooseControl(mGroupChooseControl);

        // 更多群聊点击日志
        SearchClickLogModel model = new SearchClickLogModel();
        // With no query log the click is committed without UUID or entry.
        if (mQueryLog != null) {
            model.setUUID(mQueryLog.getUUID());
            model.setEntry(mQueryLog.getEntry());
        }
        model.setType(OldSearchLogConsts.SearchTypeCode.MY_GROUP.getValue());
        model.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        OldSearchStatisticUtils.commitClickLog(model);
    }
}

/*
 * Lists the stored intimacy records for users or groups, chosen by the loadType extra. Records are
 * read on a worker thread made by AndTools.createThread. The results are posted to the main
 * looper, which sets the title to "Total: n" and fills the adapter. Group records hold only
 * conversation ids, so they are resolved into Conversation objects through ConversationService
 * before they are shown. A long press on a row removes that record from its source on a worker
 * thread, and reloads the list when the removal returns 1. The adapter chosen in onCreate must
 * match its loader: the user loader supplies UserIntimacyPushObject items and the group loader
 * supplies Conversation items.
 */
package com.alibaba.android.search.devtools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ViewHolder;
import com.alibaba.android.search.R;
import com.alibaba.android.search.adapter.ArrayListAdapter;
import com.alibaba.android.search.model.idl.objects.GroupIntimacyPushObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.datasource.impl.GroupRecommendSourceImpl;
import com.alibaba.android.search.recommend.syn.datasource.impl.UserRecommendSourceImpl;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class RecommendListActivity extends DingtalkBaseActivity {

    private ListView listView;
    /**
     * Holds either a UserIntimacyAdapter or a GroupIntimacyAdapter; the loaders' posted runnables
     * call setList on it.
     */
    private ArrayListAdapter adapter;
    private UserRecommendSourceImpl userSource;
    private GroupRecommendSourceImpl groupSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        initView();
        // Both sources are created before any loader thread starts, because the loaders and the
        // long-press removals read these fields.
        userSource = new UserRecommendSourceImpl();
        groupSource = new GroupRecommendSourceImpl();

        // A missing extra defaults to 0, which selects the user list.
        int type = getIntent().getIntExtra("loadType", 0);
        if (type == 0){
            // The adapter is assigned before the loader thread starts, since the runnable the
            // loader posts calls adapter.setList.
            adapter = new UserIntimacyAdapter(this);
            listView.setAdapter(adapter);

            AndTools.createThread(RecommendListActivity.class.getName()).start(new Runnable() {
                @Override
                public void run() {
                    loadUserIntimacy();
                }
            });
        } else {
            adapter = new GroupIntimacyAdapter(this);
            listView.setAdapter(adapter);

            AndTools.createThread(RecommendListActivity.class.getName()).start(new Runnable() {
                @Override
                public void run() {
                    loadGroupIntimacy();
                }
            });
        }
    }

    private void showTotal(int total){
        setTitle("Total: " + total);
    }

    private void initView(){
        listView = (ListView) findViewById(R.id.list_view);
    }

    /**
     * Called on a worker thread, both from onCreate and after a successful long-press removal. It
     * turns stored group records into conversations before posting them to the list.
     */
    private void loadGroupIntimacy(){
        List<GroupIntimacyPushObject> list = groupSource.queryList(-1);
        // With no stored groups, total 0 is shown and the adapter is cleared.
        if (list == null || list.isEmpty()){
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    showTotal(0);
                    adapter.setList(new ArrayList<Conversation>());
                }
            });
            return;
        }

        // Collects the cids in the order the source returned them, for the batch lookup below.
        List<String> cids = new ArrayList<String>();
        for (GroupIntimacyPushObject intimacyPushObject : list){
            cids.add(intimacyPushObject.cid);
        }

        // The title counts the conversations the service returns, not the stored records, so both
        // numbers are 0 only when the callback gets null or an empty list.
        IMEngine.getIMService(ConversationService.class).getConversationsAndParent(cids, new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(final List<Conversation> conversations) {
                // Posting to the main looper keeps the title and adapter updates off whatever
                // thread delivers the callback.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        showTotal(conversations != null ? conversations.size() : 0);
                        adapter.setList(conversations);
                    }
                });
            }

            // The empty body leaves the title and the list as they were when the lookup fails.
            @Override
            public void onException(String s, String s1) {

            }

            @Override
            public void onProgress(List<Conversation> conversations, int i) {

            }
        });
    }

    /**
     * Shows one resolved group conversation per row with its avatar, title and conversation id; a
     * long press removes the matching stored record.
     */
    public class GroupIntimacyAdapter extends ArrayListAdapter<Conversation>{

        public GroupIntimacyAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Conversation conversation = (Conversation) getItem(position);
            ViewHolder viewHolder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_rec_group, position);
            ((AvatarImageView)viewHolder.getView(R.id.tv_avatar)).setAvatar(conversation.title(),conversation.groupIcon());
            ((TextView)viewHolder.getView(R.id.title)).setText(conversation.title());
            ((TextView)viewHolder.getView(R.id.cid)).setText(conversation.conversationId());
            // Builds a one-element removal list whose record carries only the row's conversation
            // id.
            viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AndTools.createThread(RecommendListActivity.class.getName()).start(new Runnable() {
                        public void run() {
                            List<GroupIntimacyPushObject> list = new ArrayList<>();
                            GroupIntimacyPushObject push = new GroupIntimacyPushObject();
                            push.cid = conversation.conversationId();
                            list.add(push);
                            // Only a return value of exactly 1 shows the toast and reloads; any
                            // other value leaves the list unchanged. The reload runs on this same
                            // worker thread, which loadGroupIntimacy expects.
                            if (groupSource.removeGroupList(list) == 1) {
                                AndTools.showToast("删除成功");
                                loadGroupIntimacy();
                            }
                        }
                    });
                    // Returning true consumes the long press.
                    return true;
                }
            });
            return viewHolder.getConvertView();
        }
    }

    /**
     * Reads all stored user records on the calling worker thread and posts them unchanged; a null
     * list shows a total of 0.
     */
    private void loadUserIntimacy(){
        final List<UserIntimacyPushObject> list = userSource.queryList(-1);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                showTotal(list != null ? list.size() : 0);
                adapter.setList(list);
            }
        });
    }

    /**
     * Shows one user record per row with its nick, ids and organisation fields; a long press
     * removes that record.
     */
    public class UserIntimacyAdapter extends ArrayListAdapter<UserIntimacyPushObject>{

        public UserIntimacyAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserIntimacyPushObject object = (UserIntimacyPushObject) getItem(position);
            ViewHolder viewHolder = ViewHolder.get(getActivity(), convertView, parent, R.layout.item_rec_contact, position);
            ((AvatarImageView)viewHolder.getView(R.id.tv_avatar)).setAvatar(object.nick, object.avatar);
            ((TextView)viewHolder.getView(R.id.nick)).setText(object.nick);
            ((TextView)viewHolder.getView(R.id.uid)).setText("uid:" + object.uid + ",orgId:" + object.orgId);
            ((TextView)viewHolder.getView(R.id.empName)).setText("empName:" + object.empName);
            ((TextView)viewHolder.getView(R.id.orgName)).setText("orgName:" + object.orgName);
            ((TextView)viewHolder.getView(R.id.depName)).setText("depName:" + object.depName);
            ((TextView)viewHolder.getView(R.id.alias)).setText("alias:" + object.alias);
            viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AndTools.createThread(RecommendListActivity.class.getName()).start(new Runnable() {
                        public void run() {
                            List<UserIntimacyPushObject> list = new ArrayList<>();
                            // Unlike the group adapter, the row's own record object is passed to
                            // the removal.
                            list.add(object);
                            // As with groups, only a return of 1 shows the toast and re-runs
                            // loadUserIntimacy on this worker thread.
                            if (userSource.removeUserList(list) == 1) {
                                AndTools.showToast("删除成功");
                                loadUserIntimacy();
                            }
                        }
                    });

                    return true;
                }
            });
            return viewHolder.getConvertView();
        }
    }

}

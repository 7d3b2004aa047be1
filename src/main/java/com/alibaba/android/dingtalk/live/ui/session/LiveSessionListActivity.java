/*
 * Shows the local group conversations that carry a live broadcast, one row per conversation.
 * onCreate builds the list and its adapter. Each onStart asks the conversation service for local
 * group conversations, and the callback runs every result through toLiveSessionObject. Only
 * conversations with a live-play payload that parses are kept, and the survivors go to the
 * adapter. The empty view is attached only after a load has finished, whether it succeeded or
 * failed, so the placeholder does not show while results are still pending.
 */
package com.alibaba.android.dingtalk.live.ui.session;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.CallbackProxy;
import unnamed.ExtensionSerializer;
import unnamed.LiveResources;
import unnamed.LiveSessionAdapter;
import unnamed.LiveSessionObject;
import unnamed.LogUtils;
import unnamed.StringUtils;

public class LiveSessionListActivity extends DingtalkBaseActivity {

    ListView       sessionListView;
    LiveSessionAdapter adapter;
    View           emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LiveResources.layout.activity_live_session_list);
        if (mActionBar != null) {
            mActionBar.setTitle(LiveResources.string.dt_lv_live_group);
        }
        sessionListView = (ListView) findViewById(LiveResources.id.session_list);
        sessionListView.setVisibility(View.VISIBLE);
        emptyView = findViewById(LiveResources.id.empty);
        adapter = new LiveSessionAdapter(this);
        sessionListView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The anonymous callback is wrapped by CallbackProxy with this activity passed in. Each
        // handler still checks isActivityValid before touching views, because the result can
        // arrive after the screen has gone.
        Callback callback = CallbackProxy.wrap(new Callback<List<Conversation>>() {
            public final void onProgress(List<Conversation> data, int progress) {
            }

            public final void onSuccess(List<Conversation> conversations) {
                if (ActivityUtils.isActivityValid(LiveSessionListActivity.this)) {
                    // Null conversations, and conversations without a live entry, are dropped. For
                    // example, five conversations with two live entries give a list of two. A null
                    // input list gives an empty list, and the adapter is still updated with it.
                    List<LiveSessionObject> sessions = new ArrayList<>();
                    if (conversations != null) {
                        for (Conversation c : conversations) {
                            if (c != null) {
                                LiveSessionObject live = toLiveSessionObject(c);
                                if (live != null){
                                    sessions.add(live);
                                }
                            }
                        }
                    }
                    adapter.setData(sessions);
                    // The empty view is set only here and in onException. With zero live
                    // conversations, the list falls back to emptyView.
                    sessionListView.setEmptyView(emptyView);
                }
            }

            public final void onException(String code, String reason) {
                if (ActivityUtils.isActivityValid(LiveSessionListActivity.this)) {
                    LogUtils.log("live", null,
                            StringUtils.concat("LiveSessionList listLocalGroupConversations failed, code=", code,
                                    ", reason=" + reason));
                    ActivityUtils.showError(code, reason);
                    // On failure the adapter keeps whatever data it had, and the empty view is
                    // still attached so an empty list shows the placeholder.
                    sessionListView.setEmptyView(emptyView);
                }
            }

        }, Callback.class, this);
        // This runs on every onStart, so returning to the activity reloads the list.
        IMEngine.getIMService(ConversationService.class).listLocalGroupConversations(callback, 1000);
    }

    /**
     * Returns null when the conversation is null, when it has no float windows, or when no
     * LIVING-type entry with a non-null extension deserializes. The break means the first entry
     * that parses wins, and later entries are ignored.
     */
    static LiveSessionObject toLiveSessionObject(Conversation conversation){
        LiveSessionObject live = null;
        if (conversation != null){
            List<FloatWindowObject> flys = IMInterface.getInstance().getFloatWindowObjects(conversation);
            if (flys != null){
                for (FloatWindowObject fly : flys){
                    if (fly == null || fly.extension == null){
                        continue;
                    }
                    if (fly.type == FloatWindowObject.FloatWindowType.LIVING.type){
                        LivePlayObject livePlay = null;
                        // A parse failure is logged and treated as no match, so the loop moves on
                        // to the next float window.
                        try {
                            livePlay = ExtensionSerializer.fromJson(AppContext.getInstance().getGsonProvider().getGson(),
                                    fly.extension.toString(), LivePlayObject.class);
                        }
                        catch (Exception e) {
                            LogUtils.log("dt_live", null, StringUtils.concat("getLiveSessionObject fromJson failed, error=", e.getMessage()));
                        }
                        if (livePlay != null){
                            live = new LiveSessionObject();
                            live.livePlayObject = livePlay;
                            live.title = conversation.title();
                            live.conversationId = conversation.conversationId();
                            break;
                        }
                    }
                }
            }
        }
        return live;
    }
}

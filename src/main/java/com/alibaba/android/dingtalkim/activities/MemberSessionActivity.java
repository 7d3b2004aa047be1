/*
 * Shows the conversation list narrowed to the business tags passed in the launching intent, with
 * an optional title from the intent and two action-bar items. onCreate copies the tag array into
 * bizTags, then builds a SessionFragmentImplV2 whose filter callbacks drop every conversation
 * whose tag is not in that list, and places it in root_view. onCreateOptionsMenu adds the two
 * items by the id fields, and onOptionsItemSelected routes those same ids to finish, the settings
 * screen or a web view.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.NavigationHelper;
import unnamed.ResourceIds3;

public class MemberSessionActivity extends IMBaseActivity {
    /**
     * Menu ids are shared by onCreateOptionsMenu and the switch in onOptionsItemSelected. As final
     * fields with constant initializers they are constant expressions, which the case labels
     * require.
     */
    private final int settingsItemId = 2;
    private final int memberIndexItemId = 3;

    private SessionFragment sessionFragment;

    /**
     * Filled once in onCreate and read by both filter callbacks. If the intent has no tags, it
     * stays empty and every non-null conversation is filtered out.
     */
    private List<Long> bizTags = new ArrayList<>();



    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The click event is recorded before the layout is set, on every creation, including after
        // a configuration change.
        CallbackFactory.getTracker().ctrlClicked(null, "retail_im_click", null);

        setContentView(ResourceIds3.LayoutIds.layout_category_session_list);

        String title = null;

        Intent intent = getIntent();

        if (intent != null) {
            title = intent.getStringExtra("intent_key_biz_title");
            long[] tags = intent.getLongArrayExtra("intent_key_biz_tag");
            if (tags != null && tags.length > 0) {
                for (long tag : tags) {
                    // Each primitive tag is boxed into the list, so contains in the filters
                    // matches conversations by tag value.
                    bizTags.add(tag);
                }
            }
        }

        // With no title extra, the action bar keeps whatever title it already had.
        if (actionBar != null && !TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }

        sessionFragment = new SessionFragmentImplV2();
        sessionFragment.setEmptyLayout(ResourceIds3.LayoutIds.fragment_member_session_empty,null);//没数据时候加载的空View
        sessionFragment.useCustomFilter = true;
        sessionFragment.setConversationFilter(new IMInterface.ConversationFilter() {
            @Override
            public void filter(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    // The loop walks backwards so that removing index i shifts only entries
                    // already checked. For example, with three items, removing index 2 and then
                    // index 1 leaves index 0 still valid for the final step.
                    for (int i = conversations.size() - 1; i >= 0; i--) {
                        Conversation conversation = conversations.get(i);
                        // Null entries are left in the list, and only conversations with an
                        // unlisted tag are removed.
                        if (conversation != null && !bizTags.contains(conversation.tag())) {
                            conversations.remove(i);
                        }
                    }
                }
            }

            @Override
            public void filterDisplay(List<DingtalkConversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (int i = conversations.size() - 1; i >= 0; i--) {
                        DingtalkConversation conv = conversations.get(i);
                        // A null wrapper, or a wrapper whose mConversation is null, is kept rather
                        // than removed.
                        if (conv != null) {
                            Conversation conversation = conv.mConversation;
                            if (conversation != null && !bizTags.contains(conversation.tag())) {
                                conversations.remove(i);
                            }
                        }
                    }
                }
            }
        });

        // The fragment replaces anything already in root_view, so the filter above has to be set
        // before this commit.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds3.ViewIds.root_view,sessionFragment).commit();

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The member item has an empty title and is shown by its icon alone. Group 0 and order 0
        // place it ahead of the settings item.
        MenuItem mySetting = menu.add(0, memberIndexItemId, 0, "");
        mySetting.setIcon(ResourceIds3.DrawableIds.ic_actbar_member_index);
        mySetting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItem menuSetting = menu.add(1, settingsItemId, 1, ResourceIds3.StringIds.title_activity_settings);
        menuSetting.setIcon(ResourceIds3.DrawableIds.actbar_icon_emotion_settings);
        menuSetting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up/home button closes this screen.
                finish();
                break;
            case settingsItemId:
                // Opens the shared settings screen, passing the current expand mode from
                // NavigationHelper.
                IMInterface.getInstance().navToSettings((Context) this, NavigationHelper.isExpandMode());
                break;
            case memberIndexItemId:

                // pre-release and daily environments use their own hosts
                String url = "https://members.example/memberManage/index";
                // The URL given first is kept unless getEnvironment returns ENV_PRE or 0.
                if(ContactInterface.getInstance().getEnvironment() == ContactInterface.ENV_PRE) {
                    url = "https://pre-members.example/memberManage/index";
                } else if(ContactInterface.getInstance().getEnvironment() == 0) {
                    url = "http://members.daily.example/memberManage/index";
                }

                Bundle args = new Bundle();
                args.putString("url",url);
                // The web view reads the page from the "url" key and is started with
                // FLAG_ACTIVITY_NEW_TASK.
                LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(this, args, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                break;
        }
        // Every branch falls through to the superclass, so its return value is reported even for
        // items handled here.
        return super.onOptionsItemSelected(item);
    }


}

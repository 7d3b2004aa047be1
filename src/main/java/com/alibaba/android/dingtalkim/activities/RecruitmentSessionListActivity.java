/*
 * Hosts a session list showing either HR or student recruitment conversations, chosen by an
 * integer role in the launching intent: 1 for HR, 0 for student. onCreate configures a
 * SessionFragmentImplV2 with a role-specific empty layout, mode flag and conversation filter, then
 * commits it. For either role the options menu adds a settings entry that opens a web settings
 * page, passing that role's public conversation id and the title from the intent.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.android.dingtalkim.session.filter.BaseConversationFilter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import unnamed.ConversationUtils;
import unnamed.IntentUtils;
import unnamed.R;

/**
 * 招聘 - HR或者学生会话列表
 * <p>
 * 可以获取HR角色或者学生角色的会话列表，具体由传入的intent key区分
 *
 */

public class RecruitmentSessionListActivity extends IMBaseActivity {
    private SessionFragment sessionFragment;

    /**
     * Menu id added in group 1; being a final int set from a literal makes it a constant, which is
     * why it can serve as a switch case label.
     */
    private final int settingsMenuId = 2;

    /**
     * Stays -1 when the intent lacks the extra; then neither role helper matches, no empty layout
     * or mode flag is set, and no settings item is added.
     */
    private int role = -1;

    String bizTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_category_session_list);

        if (getIntent() != null) {
            bizTitle = getIntent().getStringExtra("intent_key_biz_title");
            role = IntentUtils.getIntExtra(getIntent(), "intent_key_recruitment_role", -1);
        }

        if (null != actionBar && !TextUtils.isEmpty(bizTitle)) {
            actionBar.setTitle(bizTitle);
        }

        // The fragment is fully configured, with empty layout, mode flag and filter, before the
        // transaction below adds it to root_view.
        sessionFragment = new SessionFragmentImplV2();
        // 设置空态View
        if (isStudentRole()) {
            sessionFragment.setEmptyLayout(R.layout.fragment_recruitment_student_empty, null);
            sessionFragment.recruitmentStudentMode = true;
        } else if (isHrRole()) {
            sessionFragment.setEmptyLayout(R.layout.fragment_recruitment_hr_empty, null);
            sessionFragment.recruitmentHrMode = true;
        }
        // 设置会话过滤
        sessionFragment.setConversationFilter(new BaseConversationFilter() {
            @Override
            protected boolean isFilter(Conversation conversation) {
                // Starts as true so that every conversation gets true when the role is neither;
                // e.g. with role 0 a conversation that isStudentRecruitmentConversation accepts
                // returns false and any other returns true.
                boolean filterSession = true;
                if (isStudentRole()) {
                    filterSession = !ConversationUtils.isStudentRecruitmentConversation(conversation);
                } else if (isHrRole()) {
                    filterSession = !ConversationUtils.isHrRecruitmentConversation(conversation);
                }
                return filterSession;
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_view, sessionFragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is shown as an always-visible action-bar icon, and only for a recognized role.
        if (this.isHrRole() || this.isStudentRole()) {
            MenuItem settings = menu.add(1, settingsMenuId, 0, R.string.title_activity_settings);
            settings.setIcon(R.drawable.actbar_icon_emotion_settings);
            settings.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;

        switch (item.getItemId()) {
            // Opens the settings page through the navigator, filling the intent in the rewriter
            // before it is sent.
            case settingsMenuId: {
                String setUrl = "https://qr.example/conversation/public_settings.html";
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(this)
                        .to(setUrl, new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                // The role picks which public conversation id goes into the
                                // intent; if the role is neither, only the title and the mute flag
                                // are added.
                                if (isHrRole()) {
                                    intent.putExtra("conversation_id", ConversationUtils.getHrPublicConversationId());
                                } else if (isStudentRole()) {
                                    intent.putExtra("conversation_id", ConversationUtils.getStudentPublicConversationId());
                                }
                                intent.putExtra("conversation_title", bizTitle);
                                // 设置页不显示免打扰开关
                                intent.putExtra("intent_key_enable_show_mute", false);
                                // The rewriter adds its extras to the intent it receives and
                                // returns that same intent.
                                return intent;
                            }
                        });
                // Returning true marks the click as consumed, so the parent implementation is not
                // consulted for this item.
                handle = true;
                break;
            }
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }

        return handle;
    }

    /**
     * Role value 1 means HR.
     */
    final boolean isHrRole() {
        return role == 1;
    }

    /**
     * Role value 0 means student.
     */
    final boolean isStudentRole() {
        return role == 0;
    }
}

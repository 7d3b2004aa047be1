/*
 * Edits and sends a comment on the post passed as "extra_post", keeping unsent text as a per-post
 * draft. A TextWatcher mirrors the text into draftText and opens the contact chooser when a new
 * trailing '@' is typed. A local broadcast receiver then appends the chosen people as "@name " and
 * records uid to name in mentionedUsers. The draft saved for the post is loaded at start; in
 * onDestroy the text and mentions are saved again, or the old draft is removed if the text was
 * emptied. Send posts an SNCommentObject through TaskManager.sendComment, broadcasts the returned
 * post and nulls draftText so that no draft survives.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.circle.draft.CommentDraft;
import com.alibaba.android.dingtalk.circle.idl.objects.SNCommentObject;
import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.circle.ui.UrlExtendEditText;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.SelectedContactsRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.CircleLog;
import unnamed.CircleR;
import unnamed.CollectionUtils;
import unnamed.CommentDraftLoader;
import unnamed.CommentDraftManager;
import unnamed.DataCallback;
import unnamed.DataCallback2;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ExtraConverter;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MapUtils;
import unnamed.TaskManager;
import unnamed.TextSpanFormatter;
import unnamed.UuidUtils;

public class PostCommentActivity extends DingtalkBaseActivity {
    /**
     * Must be greater than 0 or the activity finishes. It is the draft key (as a string) and the
     * target of sendComment.
     */
    private long              postId;

    // uid -> display name of the users mentioned with '@'
    Map<String, String> mentionedUsers   = new HashMap();
    private             BroadcastReceiver contactsReceiver;
    /**
     * The loaded draft, kept only so onDestroy can remove it; null when none was loaded.
     */
    CommentDraft draft;
    UrlExtendEditText editView;
    /**
     * The current text, written by the watcher on every edit and by the contact receiver. It is
     * null until the first edit or draft load, and is set back to null after a successful send.
     */
    String          draftText;
    /**
     * Text length at the previous edit. Only an edit that makes the text longer can open the
     * chooser, so deleting back to an '@' does not.
     */
    int     lastTextLength;
    SNPostObject post;
    /**
     * The loaded draft's text, which is not changed afterwards. Non-empty here with an emptied
     * draftText tells onDestroy to remove the draft.
     */
    String  savedDraftText;

    @Override
    protected void onCreate(Bundle bundle) {
        // Works as a validity flag: 1 only when the extras hold a post whose postId is greater
        // than 0.
        int i;
        super.onCreate(bundle);
        setContentView(CircleR.layout.activity_post_comment);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            i = 0;
        } else {
            this.post = (SNPostObject) extras.getSerializable("extra_post");
            if (this.post == null) {
                i = 0;
            } else {
                this.postId = this.post.postId;
                i = this.postId > 0 ? 1 : 0;
            }
        }
        if (i == 0) {
            CircleLog.check(false, "no post object");
            finish();
            return;
        }
        this.contactsReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent) {
                String identify;
                List<UserIdentityObject> profiles;
                String action = intent.getAction();
                // Both result actions are accepted, but only results tagged with this screen's
                // identify string are used, so choices made for other screens are ignored.
                if ("action_selected_contacts_result".equals(action) || "com.workapp.choose.people.from.contact".equals(action)) {
                    identify = IntentUtils.getString(intent, "activity_identify");
                } else {
                    return;
                }
                if (!"CIRCLE_POST_COMMENT_PRESENTER_CHOOSE_MEMBER".equals(identify)) {
                    return;
                }
                profiles = IntentUtils.getList(intent, "choose_user_identities");
                if (CollectionUtils.isEmpty(profiles)) {
                    return;
                }
                if (PostCommentActivity.this.post == null) {
                    return;
                }
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                if (!TextUtils.isEmpty(PostCommentActivity.this.draftText)) {
                    // drop the '@' that opened the contact chooser
                    if (PostCommentActivity.this.draftText.charAt(PostCommentActivity.this.draftText.length() - 1) == '@') {
                        PostCommentActivity.this.draftText = PostCommentActivity.this.draftText.substring(0, PostCommentActivity.this.draftText.length() - 1);
                    }
                    builder.append(PostCommentActivity.this.draftText);
                }
                for (UserIdentityObject userIdentityObject : profiles) {
                    if (userIdentityObject != null) {
                        // A repeated uid overwrites its earlier name. This class removes entries
                        // only by clearing them after a send or by replacing the map on draft
                        // load, so a mention deleted from the text stays in the map.
                        PostCommentActivity.this.mentionedUsers.put(String.valueOf(userIdentityObject.uid), userIdentityObject.displayName);
                        builder.append('@').append(userIdentityObject.displayName).append(" ");
                    }
                }
                String text = builder.toString();
                // setText runs afterTextChanged, which updates draftText and lastTextLength. The
                // new text ends with a space, so the chooser does not reopen.
                PostCommentActivity.this.editView.setText(text);
                PostCommentActivity.this.editView.setSelection(text.length());
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_selected_contacts_result");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        // The receiver is created only after the post check passes, so onDestroy finds it null
        // when onCreate returned early.
        LocalBroadcastHelper.getInstance(this).registerReceiver(this.contactsReceiver, intentFilter);
        this.editView = (UrlExtendEditText) findViewById(CircleR.id.edit_view);
        this.editView.setUrlEnabled(true);
        this.editView.setFocusable(true);
        this.editView.setFocusableInTouchMode(true);
        this.editView.requestFocus();
        // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, which brings up the keyboard for the focused edit
        // view.
        getWindow().setSoftInputMode(5);
        CommentDraftLoader.loadDraft(this, String.valueOf(this.postId), CallbackFactory.getInstance().newCallback(new DataCallback2() {

            @Override
            public final void onResult(Object obj) {
                CommentDraft commentDraft = (CommentDraft) obj;
                if (commentDraft != null) {
                    // Mentions are restored only for extraType 0; otherwise mentionedUsers keeps
                    // the map it already holds.
                    if (commentDraft.extraType == 0) {
                        PostCommentActivity.this.mentionedUsers = ExtraConverter.toMap(commentDraft.extra);
                    }
                    PostCommentActivity.this.draftText = commentDraft.draftText;
                    PostCommentActivity.this.savedDraftText = commentDraft.draftText;
                    PostCommentActivity.this.draft = commentDraft;
                    // Formatted with a size converted from the edit view's text size, so the draft
                    // is shown with the same text size as the edit view.
                    SpannableString spannable = TextSpanFormatter.getInstance().format((Context) PostCommentActivity.this, (CharSequence) commentDraft.draftText, DisplayUtils.convertTextSize(AppContextHolder.getContext(), PostCommentActivity.this.editView.getTextSize()));
                    // This goes through afterTextChanged like typed input, which sets draftText
                    // and lastTextLength to the draft's text and length.
                    PostCommentActivity.this.editView.setText(spannable);
                    PostCommentActivity.this.editView.setSelection(spannable.length());
                }
            }
        }, DataCallback2.class, this));
        this.editView.addTextChangedListener(new TextWatcher() {

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                PostCommentActivity.this.draftText = editable.toString();
                String text = editable.toString();
                int length = text.length();
                // For example, with lastTextLength 3 and text "hi @" (length 4), the chooser
                // opens. The returns below then skip the menu refresh for that edit.
                if (length > PostCommentActivity.this.lastTextLength) {
                    PostCommentActivity.this.lastTextLength = length;
                    // a newly typed '@' opens the contact chooser
                    if (text.charAt(length - 1) == '@') {
                        long orgId;
                        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
                        if (PostCommentActivity.this.post == null) {
                            orgId = -1;
                        } else {
                            orgId = PostCommentActivity.this.post.getOrgId();
                        }
                        // With no post the org id is -1; the '@' then stays as plain text and no
                        // chooser opens.
                        if (orgId != -1) {
                            builder.setChooseMode(0).setChooseType(0).setIdentify("CIRCLE_POST_COMMENT_PRESENTER_CHOOSE_MEMBER").setOrgId(orgId).setDisplayOrgId(orgId).setShowSelf(false).setShowGroup(false).setNeedResult(true);
                            new SelectedContactsRequest().setContactChooseRequest(builder.request);
                            ContactInterface.getInstance().chooseContacts(PostCommentActivity.this, builder.request);
                            return;
                        }
                        return;
                    }
                }
                PostCommentActivity.this.lastTextLength = length;
                // Rebuilds the menu so onCreateOptionsMenu decides again whether Send is enabled.
                PostCommentActivity.this.supportInvalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void onDestroy() {
        CommentDraftManager draftManager = CommentDraftManager.getInstance();
        // A loaded draft whose text was emptied, or sent (because sending nulls draftText), is
        // removed. Otherwise any non-null text, even an empty one, is stored with the current
        // mentions and persisted. A null draftText with no loaded draft stores nothing.
        if (!TextUtils.isEmpty(this.savedDraftText) && TextUtils.isEmpty(this.draftText)) {
            draftManager.removeDraft(this.draft);
        } else if (this.draftText != null) {
            CommentDraft commentDraft = new CommentDraft(String.valueOf(this.postId), this.draftText, this.mentionedUsers);
            draftManager.putDraft(String.valueOf(this.postId), commentDraft);
            draftManager.saveDrafts(Collections.singleton(commentDraft));
        }
        if (this.contactsReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.contactsReceiver);
            this.contactsReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem sendItem = menu.add(0, 1, 1, CircleR.string.dt_circle_send);
        sendItem.setShowAsAction(2);
        String text = this.editView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            // Send stays disabled while the text is empty; the watcher rebuilds the menu after
            // edits.
            sendItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            String text = this.editView.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                // With text present, the user is asked before leaving.
                showLeaveDialog();
            } else {
                finish();
            }
            return true;
        } else if (menuItem.getItemId() == 1) {
            String content = this.editView.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                SNCommentObject comment = new SNCommentObject();
                comment.type = 1;
                comment.content = content;
                comment.uuid = UuidUtils.randomUuid();
                // atUids is left unset when no one was mentioned. Otherwise it carries every uid
                // collected, even one whose name was later deleted from the text.
                if (!MapUtils.isEmpty(this.mentionedUsers)) {
                    comment.atUids = this.mentionedUsers;
                }
                // Dismissed again in both onException and onDataReceived.
                showLoadingDialog();
                TaskManager.getInstance().sendComment(Long.valueOf(this.postId), comment, CallbackFactory.getInstance().newCallback(new DataCallback() {

                    @Override
                    public final void onProgress(Object obj, int i) {
                    }

                    @Override
                    public final void onException(String str, String str2) {
                        PostCommentActivity.this.dismissLoadingDialog();
                        DisplayUtils.showErrorToast(str, str2);
                        CircleLog.logError("sendComment", str, str2);
                    }

                    @Override
                    public final void onDataReceived(Object obj) {
                        SNPostObject postObject = (SNPostObject) obj;
                        PostCommentActivity.this.dismissLoadingDialog();
                        DisplayUtils.hideSoftInput(PostCommentActivity.this, PostCommentActivity.this.editView);
                        // The action and the extra key are the same string; listeners get the post
                        // returned by sendComment.
                        Intent intent = new Intent("circle_on_comment_sent_success");
                        intent.putExtra("circle_on_comment_sent_success", postObject);
                        LocalBroadcastHelper.getInstance(PostCommentActivity.this).sendBroadcast(intent);
                        // Nulling draftText and clearing the mentions before finish makes
                        // onDestroy remove any loaded draft and save none.
                        PostCommentActivity.this.draftText = null;
                        PostCommentActivity.this.mentionedUsers.clear();
                        PostCommentActivity.this.finish();
                    }
                }, DataCallback.class, this));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        String text = this.editView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            showLeaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancel only dismisses the dialog. Leave finishes the activity, and onDestroy still stores
     * the text as a draft.
     */
    private void showLeaveDialog() {
        new DialogHelper.Builder(this).setMessage(CircleR.string.dt_circle_action_leave_alert_message).setNegativeButton(CircleR.string.dt_circle_cancel, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(CircleR.string.dt_circle_action_leave, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                PostCommentActivity.this.finish();
            }
        }).create().show();
    }
}

/*
 * Shows a dialog with a title, an emoji-capable text box that supports mentioning people, and OK
 * and Cancel buttons. Setters only store values, and onCreate reads them while building the views,
 * so they take effect only if called before the dialog is first shown. onCreate also registers a
 * local broadcast receiver for people-picker results. If no conversation is held yet, onCreate
 * loads one by id while the loading panel is shown, then passes any preset users to AtHelper. Each
 * mention request stamps a new seed that incoming results must match, and dismiss unregisters the
 * receiver.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;
import java.util.Map;

import unnamed.ActivityUtils2;
import unnamed.AppLogger2;
import unnamed.AppResources4;
import unnamed.AtHelper;
import unnamed.AtTextFormatter;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.SpaceOperations;
import unnamed.StringUtils2;

/**
 * 功能描述: 带有@功能的EditText和其他相应控件组成的Dialog
 */
public class SpaceAtEditTextDialog extends DDDialog implements AtHelper.Listener{
    protected FrameLayout rootLayout;
    /**
     * The loading and content panels are toggled as a pair by showLoading and hideLoading, so
     * exactly one of them is visible.
     */
    protected LinearLayout loadingLayout;
    protected TextView loadingTextView;
    protected LinearLayout contentLayout;
    protected TextView titleView;
    protected EmojiconEditText messageEditText;
    protected TextView okButton;
    protected TextView cancelButton;

    /**
     * Read only in onCreate, and only when no conversation is already held, to fetch the
     * conversation.
     */
    protected String conversationId;
    protected Conversation conversation;
    /**
     * Users to pre-mention; pushed into AtHelper only once a conversation is available.
     */
    protected List<UserIdentityObject> selectedUsers;
    protected AtHelper atHelper;
    /**
     * Created in onCreate only when null, and unregistered and reset to null in dismiss, so
     * showing the dialog again registers a fresh receiver.
     */
    protected BroadcastReceiver receiver;
    /**
     * Stamp of the latest mention request; picker results carrying any other seed are ignored.
     */
    protected long atSeed;

    /**
     * These texts and okListener are read only in onCreate, so changing them after the views exist
     * does not update the screen.
     */
    protected String titleText;
    protected String okText;
    protected String cancelText;
    protected OnAtChangeListener atChangeListener;
    protected View.OnClickListener okListener;

    /**
     * The owner activity is recorded so async callbacks can check it is still alive before
     * touching views.
     */
    public SpaceAtEditTextDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.cspace_at_edit_text_dialog);

        this.rootLayout = (FrameLayout)findViewById(AppResources4.id.fl_root);
        // Minimum width is 75% of screen width, e.g. 1080 px wide gives 810 px.
        rootLayout.setMinimumWidth((int)(DisplayUtils.getScreenWidth(getContext()) * 0.75));

        this.loadingLayout = (LinearLayout)findViewById(AppResources4.id.ll_dialog_loading);

        this.loadingTextView = (TextView)findViewById(AppResources4.id.tv_loading_text);
        if(!TextUtils.isEmpty(null)){
            loadingTextView.setText(null);
        }

        this.contentLayout = (LinearLayout)findViewById(AppResources4.id.ll_dialog_content);

        this.titleView = (TextView)findViewById(AppResources4.id.tv_title);
        // An empty or null title keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(titleText)){
            this.titleView.setText(titleText);
        }

        this.messageEditText = (EmojiconEditText)findViewById(AppResources4.id.et_message);
        // Passing this as the listener routes mention requests and mention-text changes back to
        // onAtRequested and onAtTextChanged.
        this.atHelper = new AtHelper(getContext(), messageEditText, this);

        this.okButton = (TextView)findViewById(AppResources4.id.tv_ok_btn);
        if(!TextUtils.isEmpty(okText)){
            this.okButton.setText(okText);
        }
        // With no OK listener set, OK falls back to simply dismissing.
        bindClick(okButton, this.okListener);

        this.cancelButton = (TextView)findViewById(AppResources4.id.tv_cancel_btn);
        if(!TextUtils.isEmpty(cancelText)){
            this.cancelButton.setText(cancelText);
        }
        // Cancel always just dismisses.
        bindClick(cancelButton, null);

        if(null == receiver){
            // 处理人员选择回调
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(null != intent) {
                        String action = intent.getAction();
                        String activityIdentify = intent.getStringExtra("activity_identify");

                        // Both the action and the identity extra must match, so picker results
                        // meant for other screens are skipped.
                        if("com.workapp.choose.people.from.group.member".equals(action)
                                && "ACTIVITY_IDENTIFY_AT".equals(activityIdentify)){
                            // A missing seed extra reads as 0.
                            long at_seed = intent.getLongExtra("intent_key_at_seed", 0);

                            // Only the result of the latest request is applied; a reply stamped
                            // with an earlier request's time no longer equals atSeed.
                            if(atSeed == at_seed){
                                List<UserIdentityObject> chosenUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                                atHelper.setSelectedUsers(chosenUsers);
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.people.from.group.member");
            LocalBroadcastHelper.getInstance(getContext()).registerReceiver(receiver, filter);
        }

        // Three cases: a held conversation is used directly, an empty id is reported as an error,
        // otherwise the conversation is fetched.
        if(null != this.conversation){
            pushSelectedUsers();
        }
        else if(TextUtils.isEmpty(conversationId)){
            // In this case no loading panel was shown, so the content stays visible without a
            // conversation and mention requests are ignored.
            AppLogger2.log("CSpace", "SpaceAtEditTextDialog", "initData: null mConversationId");
            DisplayUtils.showToast("", getContext().getString(AppResources4.string.dt_cspace_invalid_param_tip));
        }
        else{
            // 获取conversation对象
            Callback<Conversation> callback = CallbackFactory.getInstance().newCallback(new Callback<Conversation>(){
                @Override
                public void onProgress(Conversation object, int progress) {
                }

                @Override
                public void onSuccess(Conversation conversation) {
                    // Results arriving after the owner activity has gone are dropped so no views
                    // of a dead window are touched.
                    if(ActivityUtils2.isActivityAlive(getOwnerActivity())){
                        // A null conversation is treated as a failure: the content is revealed,
                        // but no users are pushed and mentions stay disabled.
                        if(null == conversation) {
                            AppLogger2.log("CSpace", "SpaceAtEditTextDialog", StringUtils2.concat("getConversation return null, mConversationId: ", conversationId));
                            DisplayUtils.showToast("", getContext().getString(AppResources4.string.dt_cspace_invalid_result_tip));
                            hideLoading();
                        }
                        else{
                            hideLoading();

                            // Storing the conversation is what later lets onAtRequested open the
                            // picker.
                            SpaceAtEditTextDialog.this.conversation = conversation;
                            pushSelectedUsers();
                        }
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    AppLogger2.log("CSpace", "SpaceAtEditTextDialog", StringUtils2.concat("getConversation: errorCode: ", code, ", errorMsg: ", reason));
                    // The toast is shown whether or not the activity is alive; only the view
                    // change is guarded.
                    DisplayUtils.showToast(code, reason);

                    if(ActivityUtils2.isActivityAlive(getOwnerActivity())){
                        hideLoading();
                    }
                }
            }, Callback.class, getOwnerActivity());

            // Loading is shown before the request so the content stays hidden until a result
            // arrives.
            showLoading();
            IMEngine.getIMService(ConversationService.class).getConversation(callback, conversationId);
        }
    }

    @Override
    public void dismiss() {
        // Unregistering before super.dismiss and clearing the field keeps a second dismiss from
        // unregistering again.
        if(null != receiver){
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }

        super.dismiss();
    }

    /**
     * A null listener installs a click handler that only dismisses the dialog.
     */
    private void bindClick(View button, View.OnClickListener listener){
        if(null != listener){
            button.setOnClickListener(listener);
        }
        else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public final void onAtRequested() {
        // The picker needs the conversation id, so requests made before the conversation loads do
        // nothing.
        if(null == this.conversation){
            return;
        }
        // The current time in milliseconds becomes the new seed, which replaces the stamp of any
        // earlier request.
        atSeed = System.currentTimeMillis();
        SpaceOperations.openAtSelector(getContext(), this.conversation.conversationId(), atSeed);
    }

    @Override
    public final void onAtTextChanged(EditText editText, Map<Long, String> Map) {
        if(null != atChangeListener) {
            atChangeListener.onAtChanged(editText);
        }
        // After notifying the optional listener, the keyboard on the message box is hidden.
        DisplayUtils.hideKeyboard(getContext(), messageEditText);
    }

    /**
     * 推版选中的用户
     */
    final void pushSelectedUsers(){
        // A null or empty list leaves AtHelper's selection untouched.
        if(null != selectedUsers && !selectedUsers.isEmpty()) {
            this.atHelper.setSelectedUsers(selectedUsers);
        }
    }

    /**
     * Must be called before the dialog is shown for the fetch in onCreate to use it.
     */
    public final void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public final void showLoading(){
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);
    }

    public final void hideLoading(){
        this.loadingLayout.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    public final void setTitle(String text){
        this.titleText = text;
    }

    public final void setOkText(String text){
        this.okText = text;
    }

    public final void setOkListener(View.OnClickListener listener){
        this.okListener = listener;
    }

    public final void setCancelText(String text){
        this.cancelText = text;
    }

    /**
     * Combines AtHelper's mention map with the raw typed text through AtTextFormatter; valid only
     * after onCreate has created atHelper.
     */
    public final String getAtText(){
        return AtTextFormatter.format(atHelper.atUsers, atHelper.editText.getText().toString());
    }

    public final Map<Long, String> getAtUsers(){
        // Returns AtHelper's own map object, so later edits in the dialog show through it.
        return atHelper.atUsers;
    }

    /**
     * Must be set before the conversation becomes available, because pushSelectedUsers runs only
     * then.
     */
    public void setUserList(List<UserIdentityObject> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }

    public final void setOnAtChangeListener(OnAtChangeListener listener) {
        this.atChangeListener = listener;
    }

    public interface OnAtChangeListener {
        void onAtChanged(EditText editText);
    }
}

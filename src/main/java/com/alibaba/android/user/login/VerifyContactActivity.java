/*
 * Runs the contact-verification step of login: the user must pick, from a server-supplied list,
 * exactly the number of contacts the server requires, and the picks are submitted to finish
 * signing in. onCreate reads the phone number, area code, temporary code and password flag from
 * the intent, then posts loadContacts, which fetches the list, the required count and a token.
 * Item clicks keep selectedContacts as a first-in-first-out queue capped at the required count,
 * and each change rebuilds the menu so its confirm item shows the tally and is enabled only at the
 * exact count. Confirming sends the device info, the token and the chosen uids on a background
 * thread. The result then either stores the logged-in profile and routes to a result page, or
 * shows an error.
 */
package com.alibaba.android.user.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.ContactAdapter;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.wukong.im.conversation.ConversationCache;
import com.ali.user.enterprise.base.session.SessionManager;
import unnamed.DeviceIdUtils;
import unnamed.DeviceModelBuilder;
import unnamed.LoginSessionHelper;
import unnamed.ContactItem;
import unnamed.ContactListResponse;
import unnamed.ContactObject;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DispatchEvent;
import unnamed.DisplayUtils;
import unnamed.EventDispatcher;
import unnamed.EventRegistry;
import unnamed.Logger2;
import unnamed.LoginApi;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ServiceLocator3;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

/**
 * State is kept in fields because the load callback, the item click listener, the menu builder and
 * the submit callback each read or update it in separate calls.
 */
public class VerifyContactActivity extends UserBaseActivity {
    static final String   TAG            = VerifyContactActivity.class.getSimpleName();

    String                        phoneNumber;                                                     // 用户输入的手机号
    String                        tempCode;                                                        // 通行证临时码
    String                        areaCode;                                                        // 区号
    ListView                      contactListView;
    /**
     * Backing list handed to the adapter in onCreate; loadContacts clears and refills it in place,
     * so the adapter keeps seeing the same object.
     */
    List<ContactObject>           contacts;
    private ContactAdapter        adapter;
    boolean needChangePassword = false;
    /**
     * Selection order matters: the oldest pick sits at the head and is the one dropped when a new
     * pick pushes the size over contactCount.
     */
    LinkedList<ContactObject> selectedContacts = new LinkedList<ContactObject>();

    /**
     * Set from the load response and sent back unchanged with the chosen uids when submitting.
     */
    String                        verifyToken;                                                     // 校验成功token
    /**
     * Required number of picks, copied from the load response; it is 0 until the first successful
     * load, so the prompt and the menu show 0 before then.
     */
    int                           contactCount;

    private View                  failView;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_contact);

        // 设置Action Bar
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        // The custom up indicator is set only from API level 18.
        if (DisplayUtils.isApiLevelAtLeast(18)) {
            mActionBar.setHomeAsUpIndicator(R.drawable.small_home_up_indicator);
        }
        mActionBar.setTitle(R.string.login_verify_contact_title);

        hintView = (TextView) findViewById(R.id.tv_contact_verify_hint);
        // Shown here with the initial count and set again when the response arrives.
        hintView.setText(getString(R.string.login_verify_contact_prompt, contactCount));

        contactListView = (ListView) findViewById(R.id.gv_contact_list);
        failView = findViewById(R.id.rl_verify_contact_fail);

        contacts = new ArrayList<ContactObject>();
        adapter = new ContactAdapter(this, contacts, contactListView);
        contactListView.setAdapter(adapter);

        if(getIntent() == null){
            Logger2.log(TAG, "get intent null", new Object[0]);
            finish();
        }
        // These extras feed both requests and are also passed forward to the result pages.
        phoneNumber = getIntent().getStringExtra("phone_number");
        tempCode = getIntent().getStringExtra("tempCode");
        areaCode = getIntent().getStringExtra("areaCode");
        needChangePassword = getIntent().getBooleanExtra("needChangePassword", false);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactObject item = contacts.get(position);
                // The click flips the model flag, then appends the item to the tail or removes it
                // from the queue, so the queue tracks which items are flagged.
                item.selected = !item.selected;
                if(item.selected){
                    selectedContacts.addLast(item);
                }else{
                    selectedContacts.remove(item);
                }
                // Updates the clicked row's checkbox directly rather than notifying the adapter.
                ContactAdapter.ViewHolder itemView = (ContactAdapter.ViewHolder) view.getTag();
                itemView.checkBox.setChecked(item.selected);

                // 超出可选数量时取消最早选中的联系人
                if(selectedContacts.size() > contactCount){
                    // Example: with contactCount 2, picking A, B, then C leaves [A, B, C]; A is
                    // polled, unflagged and its checkbox cleared, leaving [B, C].
                    ContactObject oldItem = selectedContacts.pollFirst();
                    oldItem.selected = false;
                    int pos = contacts.indexOf(oldItem);
                    if(pos >= 0){
                        // Converts the adapter position to a child index among the rows on screen:
                        // position 5 with first visible 3 and no headers gives child 2; an
                        // off-screen row gives null, so only its flag is cleared.
                        View oldView = contactListView.getChildAt(pos - contactListView.getFirstVisiblePosition() + contactListView.getHeaderViewsCount());
                        if(oldView != null){
                            ContactAdapter.ViewHolder oldHolder = (ContactAdapter.ViewHolder) oldView.getTag();
                            oldHolder.checkBox.setChecked(false);
                        }
                    }
                }

                // Rebuilds the options menu so the confirm item's tally and enabled state follow
                // the new selection.
                supportInvalidateOptionsMenu();
            }

        });

        // Posting defers the first load to the UI thread's queue until after onCreate has
        // returned.
        getWindow().getDecorView().post(new Runnable(){

            @Override
            public void run() {
                loadContacts();
            }

        });
    }
    /**
     * Retry action for the failure view: swaps it back for the list and reloads from the server.
     */
    public void onClick(View view){
        if(view.getId() == R.id.rl_verify_contact_fail){
            failView.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);
            loadContacts();
        }
    }

    /**
     * Fetches the contacts to choose from, with a loading dialog shown while the request runs.
     */
    void loadContacts() {
        showLoadingDialog();
        LoginApi loginApi = ServiceLocator3.getLoginApi();
        // Without a login service nothing is requested and the list stays empty.
        if(loginApi == null){
            dismissLoadingDialog();
            return;
        }
        // The login id is the area code, a hyphen and the number, e.g. area code 86 and number
        // 12345 give 86-12345; the temporary code is sent alongside it.
        loginApi.verifyContact(StringUtils2.join(new String[]{areaCode, "-", phoneNumber}),  tempCode, CallbackFactory.create(new DataCallback<ContactListResponse>() {
            @Override
            public void onDataReceived(ContactListResponse response) {
                dismissLoadingDialog();
                // The response may arrive after the screen is destroyed, so views are not touched
                // then.
                if (isDestroyed()) {
                    return;
                }
                // The count, the prompt and the token are refreshed even when the list itself is
                // absent.
                contactCount = response.requiredCount;
                hintView.setText(getString(R.string.login_verify_contact_prompt, contactCount));
                verifyToken = response.token;
                // A null list keeps whatever was shown before; a non-null one replaces it,
                // skipping null entries, and every new contact starts unselected.
                if(response.contactList != null){
                    contacts.clear();
                    for(ContactItem node : response.contactList){
                        if (node == null) {
                            continue;
                        }

                        ContactObject contact = new ContactObject();
                        contact.uid = node.uid;
                        contact.name = node.name;
                        contact.avatar = node.avatar;
                        contact.selected = false;
                        contacts.add(contact);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(Object obj, int progress) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (isDestroyed()) {
                    return;
                }

                dismissLoadingDialog();
                Logger2.log(TAG, "get contact list onException:%s %s", errorCode, reason);

                // For this code the server's reason is shown in a dialog whose confirm button
                // opens the password login page, instead of showing the failure view.
                if("11046".equals(errorCode)) {
                    final DialogHelper.Builder builder = new DialogHelper.Builder(VerifyContactActivity.this);
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger2.log("login_contact_confirm_nopass_click");
                            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(VerifyContactActivity.this).to("https://qr.dingtalk.com/login_pwd.html", new IntentRewriter() {

                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    // CLEAR_TOP means an existing instance of the target screen is
                                    // reused, with the screens stacked above it removed.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    return intent;
                                }
                            });
                            builder.dismiss();
                        }
                    });
                    builder.setMessage(reason).show();
                    return;
                }

                // Any other error swaps the list for the tappable failure view handled in onClick.
                contactListView.setVisibility(View.GONE);
                failView.setVisibility(View.VISIBLE);
            }

        },DataCallback.class,this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String menuTitle = null;
        final int size;
        if(selectedContacts != null){
            size = selectedContacts.size();
        }else{
            size = 0;
        }
        // The title takes the form confirm-text(picked/required), e.g. 1 of 3 picked shows (1/3).
        menuTitle = String.format("%s(%d/%d)", getString(R.string.sure), size, contactCount);
        // Item id 2 is the id onOptionsItemSelected checks for.
        MenuItem item = menu.add(Menu.NONE, 2, 1,menuTitle);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Enabled only at an exact match: with 3 required, 2 or fewer picks leave it disabled.
        item.setEnabled(size == contactCount);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the confirm item triggers submission; every path still returns the superclass
        // result.
        if (item.getItemId() == 2) {
            // Without a network a tip is shown and nothing is sent, so the current selection is
            // kept.
            if (!DisplayUtils.isNetworkConnected(this)) {
                showNetworkUnavailableTip();
                return super.onOptionsItemSelected(item);
            }
            showLoadingDialog();
            final LoginApi loginApi = ServiceLocator3.getLoginApi();
            if(loginApi == null){
                dismissLoadingDialog();
                return super.onOptionsItemSelected(item);
            }
            // Device description sent with the verification: the model, the OS release and a
            // device id, with the first argument left null.
            PersonalDeviceModel deviceInfo = new DeviceModelBuilder(null, Build.MODEL,
                    Build.VERSION.RELEASE, DeviceIdUtils.getDeviceId(
                    getApplicationContext())).build();
            // Uids go out in selection order, oldest pick first; the initial capacity is only a
            // size hint.
            final List<String> uids = new ArrayList<String>(contactCount);
            for(ContactObject item1 : selectedContacts){
                uids.add(item1.uid);
            }
            final String loginIdWithAreaCode = StringUtils2.join(new String[]{areaCode, "-", phoneNumber});
            final Context applicationContext = getApplicationContext();
            final PersonalDeviceModel model = deviceInfo;
            // The submit call runs on a separate worker thread, and the simulator check is done
            // there too.
            DisplayUtils.newThread("VerifyContactLogin", 1).start(new Runnable(){

                @Override
                public void run() {
                    boolean isSimulator = LoginUtils.isSimulator(applicationContext);
                    // Both the simulator flag and its encrypted form come from LoginUtils; the
                    // token from loadContacts ties this request to the list that was shown.
                    loginApi.submitVerify(model, loginIdWithAreaCode, tempCode, verifyToken, uids, LoginUtils.encryptedSimulator(applicationContext, isSimulator), CallbackFactory.create(new DataCallback<UserProfileExtensionObject>() {

                        @Override
                        public void onDataReceived(final UserProfileExtensionObject obj) {
                            // A destroyed screen is left untouched.
                            if(isDestroyed()){
                                return;
                            }

                            dismissLoadingDialog();
                            if(obj != null){
                                // 保存登录信息,userId
                                UserInfoManager.getInstance().userId = obj.uid;
                                // 更新下云附件策略
                                AppContextHolder.get().getAccountService().updateQuotaCenter(obj.uid);

                                // Login bookkeeping runs in this order: the user id, the quota
                                // update, the profile save, the session start, the account-service
                                // success notice, and then the stored user id preference.
                                UserInfoManager.getInstance().saveUserProfile(obj);

                                LoginSessionHelper.getInstance().onLogin(AppContextHolder.getInstance().getApplication());
                                AppContextHolder.get().getAccountService().loginSuccess();

                                PreferenceHelper.putLong(getApplicationContext(), "pref_user_id", obj.uid);

                                // register dispatch event in advance
                                EventRegistry.getInstance().register(((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<DispatchEvent>(){

                                    @Override
                                    public void onDataReceived(final DispatchEvent event) {
                                        // Each non-null dispatch event is handed to the dispatcher
                                        // on a thread from the thread artifact, grouped under
                                        // SignUpWithPwdActivity's name and given immediate
                                        // priority, so handling runs off the delivering thread.
                                        if(event != null){
                                            com.alibaba.doraemon.threadpool.Thread t = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                                            t.addThread2Group(SignUpWithPwdActivity.class.getSimpleName());
                                            t.setPriority(Priority.IMMEDIATE);
                                            t.start(new Runnable(){

                                                @Override
                                                public void run() {
                                                    EventDispatcher.getInstance().dispatch(event);
                                                }

                                            });
                                        }
                                    }

                                    @Override
                                    public void onProgress(Object event, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                    }

                                },DataCallback.class,VerifyContactActivity.this));

                                // Follow-up work runs on a separate thread: saving the profile
                                // under its uid, updating the mail profile extension, and clearing
                                // the cached conversations and the stored session.
                                DisplayUtils.newThread(VerifyContactActivity.this.getClass().getName(), 1).start(new Runnable() {
                                    @Override
                                    public void run() {
                                        UserInfoManager.getInstance().saveUserProfile(obj, obj.uid);
                                        MailInterface.getInstance().updateProfileExtension(obj);

                                        ConversationCache.getInstance().clear();
                                        SessionManager.getInstance(getApplicationContext()).clearSession();
                                    }
                                });

                                // 调转页面
                                if (obj.isDataComplete) {
                                    // Routing: complete data whose first organisation is
                                    // authenticated asks the IM service for conversations and
                                    // shows the password result; a first organisation that is not
                                    // authenticated shows the login-confirm page with its names;
                                    // complete data with no organisations shows the password
                                    // result.
                                    if (obj.orgEmployees != null && obj.orgEmployees.size() > 0) {
                                        OrgEmployeeExtensionObject employee = obj.orgEmployees.get(0);
                                        if (employee.isOrgAuth) {
                                            IMEngine.getIMService(ConversationService.class).listConversations(null, 0, 3);
                                            showPasswordResult();
                                        } else {
                                            showLoginResult(true,employee.orgName,employee.orgUserName, obj.isDataComplete);
                                        }
                                    } else {
                                        showPasswordResult();
                                    }
                                } else {
                                    // Incomplete data goes to the login-confirm page without
                                    // organisation names.
                                    showLoginResult(true,null,null,obj.isDataComplete);
                                }

                            } else {
                                // A null profile still lands on the login-confirm page, with
                                // success set to false.
                                showLoginResult(false,null,null,false);
                            }
                        }

                        @Override
                        public void onProgress(Object obj, int progress) {
                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            if(isDestroyed()){
                                return;
                            }
                            Logger2.log(TAG, "verify contact onException:%s %s", errorCode, reason);

                            dismissLoadingDialog();
                            // These three codes show a local message dialog and leave the screen
                            // open for another try; every other code goes to a failure result page
                            // and closes this screen.
                            if("12304".equals(errorCode)){
                                showErrorDialog(getResources().getString(R.string.network_error));
                            } else if("12303".equals(errorCode)){
                                showErrorDialog(getResources().getString(R.string.server_down));
                            } else if("12306".equals(errorCode)){
                                showErrorDialog(getResources().getString(R.string.failed_ssl_error));
                            }else{
                                Logger2.log("login_contact_confirm_nopass_click");
                                String primary = "";
                                String primaryUrl = "";
                                // These two codes offer a return to password login as the primary
                                // action; other codes offer a retry of this verification.
                                if("11045".equals(errorCode) || "11046".equals(errorCode)) {
                                    primary = getString(R.string.login_report_loss_action_return);
                                    primaryUrl = "https://qr.dingtalk.com/login_pwd.html";
                                } else {
                                    primary = getString(R.string.login_verify_contact_retry);
                                    primaryUrl = "https://qr.dingtalk.com/login_verify_contact.html";
                                }

                                // The extras use the same keys that onCreate reads, so the page
                                // reached from the result screen can receive the temp code, the
                                // phone number and the area code.
                                new UserNavigatorImpl(VerifyContactActivity.this).navToActionResult(R.drawable.icon_verify_fail,
                                        getString(R.string.login_verify_contact_title),
                                        getString(R.string.login_verify_contact_fail),
                                        reason,
                                        primary,
                                        primaryUrl,
                                        new Intent().putExtra("tempCode",tempCode).putExtra("phone_number",phoneNumber).putExtra("areaCode",areaCode),
                                        "https://qr.dingtalk.com/login_pwd.html",
                                        true);
                                // Finishing after navigation keeps this screen from staying behind
                                // the result page.
                                finish();
                            }
                        }
                    }, DataCallback.class, VerifyContactActivity.this));
                }

            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Success page whose continue action depends on needChangePassword: with it, the password page
     * receives the area code, plus the phone number under setting_change_pwd; without it, the home
     * page opens with no extras. Either way this screen then finishes.
     */
    private void showPasswordResult(){
        Logger2.log("login_contact_confirm_pass_click");
        if (needChangePassword) {
            new UserNavigatorImpl(this).navToActionResult(R.drawable.icon_report_loss_success,
                    getString(R.string.login_verify_contact_title),
                    getString(R.string.login_verify_contact_success),
                    getString(R.string.login_verify_contact_success_content),
                    getString(R.string.enter_guide),
                    "https://qr.dingtalk.com/pwd.html",
                    new Intent().putExtra("areaCode",areaCode).putExtra("setting_change_pwd",phoneNumber),
                    null,
                    false);
        } else{
            new UserNavigatorImpl(this).navToActionResult(R.drawable.icon_report_loss_success,
                    getString(R.string.login_verify_contact_title),
                    getString(R.string.login_verify_contact_success),
                    getString(R.string.login_verify_contact_success_content),
                    getString(R.string.enter_guide),
                    "https://qr.dingtalk.com/ding/home.html",
                    null,
                    null,
                    false);
        }
        finish();
    }

    /**
     * Login-confirm page that receives the success flag, organisation name, user name and
     * data-complete flag as extras, after which this screen finishes.
     */
    private void showLoginResult(boolean isSuccess,String orgName,String orgUserName,boolean isUserDataComplete) {
        Logger2.log("login_contact_confirm_pass_click");
        new UserNavigatorImpl(this).navToActionResult(R.drawable.icon_report_loss_success,
                getString(R.string.login_verify_contact_title),
                getString(R.string.login_verify_contact_success),
                getString(R.string.login_verify_contact_success_content),
                getString(R.string.enter_guide),
                "https://qr.dingtalk.com/login_confirm.html",
                new Intent().putExtra("success", isSuccess)
                        .putExtra("orgName", orgName)
                        .putExtra("userName", orgUserName)
                        .putExtra("intent_key_is_user_data_complete", isUserDataComplete),
                null,
                false);
        finish();
    }

    /**
     * One-button message dialog; an empty or null message falls back to the server-down text.
     */
    private void showErrorDialog(String errorMessage) {
        final DialogHelper.Builder builder = new DialogHelper.Builder(VerifyContactActivity.this);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismiss();
            }
        });
        builder.setMessage(TextUtils.isEmpty(errorMessage)?getResources().getString(R.string.server_down):errorMessage).show();
    }
}

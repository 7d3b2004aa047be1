/*
 * Shows the secret-chat settings screen: the chosen secret-chat icon level, a switch that hides
 * secret chats, and a switch for the burn-chat lock. onCreate fetches the encrypted lock password
 * and the encrypted burn-chat lock value in two independent asynchronous calls. Whichever result
 * arrives second finds both cached fields non-null, redraws the secure switch through
 * refreshSecureState and attaches its click handler. A click flips the cached burn-chat value
 * between the encryptions of "0" and "1", saves it, and rolls it back if the save fails. A local
 * broadcast receiver, registered at the end of onCreate and removed in onDestroy, refreshes the
 * icon label or replaces both cached values when they change elsewhere.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LockPwdUtils;
import unnamed.ResourceIds4;
import unnamed.SettingManager;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

public class SecretChatSettingActivity extends UserBaseActivity {
    public static final String TAG = SecretChatSettingActivity.class.getSimpleName();
    private TextView secretIconText;
    private ToggleButton hideSecretChatToggle;
    ToggleButton secureToggle;
    private TextView secureTipText;
    private TextView secureTitle;
    private BroadcastReceiver secretIconReceiver;
    /**
     * String resources for icon levels 1, 2 and 3, which updateSecretIcon reads at index level
     * minus one.
     */
    private final int[] iconLevelResIds = {ResourceIds4.string.dt_user_secret_icon_level_primary,
            ResourceIds4.string.dt_user_secret_icon_level_middle, ResourceIds4.string.dt_user_secret_icon_level_high};
    
    /**
     * Encrypted lock password from getLockPwd or a broadcast, null until one arrives; a value
     * matching the encryption of an empty string for the current user id means no password is set.
     */
    String lockPwdContent;
    /**
     * Encrypted burn-chat lock state, compared against the encryptions of "0" (off) and "1" (on)
     * for the current user id; null until getBurnChatLock or a broadcast supplies it.
     */
    String burnChatLockContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_secret_chat_setting);
        // The icon row is an included form item, so its tip text is looked up inside that row
        // rather than across the whole layout.
        secretIconText = (TextView) findViewById(ResourceIds4.id.setting_secret_chat_icon).findViewById(ResourceIds4.id.uidic_forms_item_tip_text);
        updateSecretIcon();
        hideSecretChatToggle = (ToggleButton) findViewById(ResourceIds4.id.setting_hide_secret_chat).findViewById(ResourceIds4.id.uidic_forms_item_toggle);
        // Seeded from the stored setting so the switch starts out matching what the secret-chat
        // settings report.
        hideSecretChatToggle.setChecked(MainModuleInterface.getInstance().getSecretChatSettings().isSecretChatHidden());
        
        hideSecretChatToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Flips the stored flag first and then reads it back, so the switch shows the
                // stored value rather than the button's own toggled state.
                MainModuleInterface.getInstance().getSecretChatSettings().setSecretChatHidden(!MainModuleInterface.getInstance().getSecretChatSettings().isSecretChatHidden());
                hideSecretChatToggle.setChecked(MainModuleInterface.getInstance().getSecretChatSettings().isSecretChatHidden());
            }
        });
        
        secureTipText = (TextView) findViewById(ResourceIds4.id.setting_open_secure_tip);
        // Needed so the ClickableSpan that setSecureEnabled(false) puts into this text can receive
        // taps.
        secureTipText.setMovementMethod(LinkMovementMethod.getInstance());
        secureToggle = (ToggleButton) findViewById(ResourceIds4.id.setting_open_secure).findViewById(ResourceIds4.id.uidic_forms_item_toggle);
        secureTitle = (TextView) findViewById(ResourceIds4.id.setting_open_secure).findViewById(ResourceIds4.id.uidic_forms_item_text);
        // Keeps the secure switch disabled, with the link hint shown, until both encrypted values
        // have loaded and refreshSecureState decides its state.
        setSecureEnabled(false);
        MainModuleInterface.getInstance().getSecretChatSettings().getLockPwd(
                new Callback<String>(){
                    
                    @Override
                    public void onProgress(String data, int progress) {
                    }

                    @Override
                    public void onSuccess(String secureKey) {
                        // Results that arrive after the screen has started closing are dropped.
                        if (isFinishing()) {
                            return;
                        }
                        lockPwdContent = secureKey;
                        // If the burn-chat value has not arrived yet this returns, and the
                        // getBurnChatLock result, coming later, does the refresh and attaches the
                        // handler instead.
                        if (isDestroyed() || lockPwdContent == null || burnChatLockContent == null) {
                            return;
                        }
                        refreshSecureState();
                        
                        // Attached only once both values are known, so taps made before loading
                        // finishes do nothing.
                        secureToggle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                try {
                                    
                                    // With no lock password (empty text or the encryption of an
                                    // empty string) the burn-chat state cannot be changed, so the
                                    // tap is ignored.
                                    if (TextUtils.isEmpty(lockPwdContent) || LockPwdUtils.matches(lockPwdContent, "",AppContextHolder.getInstance().getAccount().getCurrentUid())) {
                                        return;
                                    }
                                    
                                    // Captured before the flip so the failure path can restore it.
                                    String lastValue = burnChatLockContent;
                                    
                                    // The two branches swap the states: a value matching the
                                    // encryption of "0" becomes the encryption of "1", and the
                                    // reverse, each for the current user id.
                                    if (LockPwdUtils.matches(burnChatLockContent, "0",AppContextHolder.getInstance().getAccount().getCurrentUid())) { // 焚信是关闭
                                        // 加密
                                        burnChatLockContent = LockPwdUtils.encrypt("1",AppContextHolder.getInstance().getAccount().getCurrentUid());
                                    } else if (LockPwdUtils.matches(burnChatLockContent, "1",AppContextHolder.getInstance().getAccount().getCurrentUid())) { // 焚信是开启
                                        // 加密
                                        burnChatLockContent = LockPwdUtils.encrypt("0",AppContextHolder.getInstance().getAccount().getCurrentUid());
                                    }
                                    // The cached field already holds the new value when this is
                                    // sent, so the success path only has to redraw from it.
                                    MainModuleInterface.getInstance().getSecretChatSettings().setBurnChatLock(burnChatLockContent,((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<String>() {
                                        @Override
                                        public void onProgress(String data, int progress) {
                                        }
                                        @Override
                                        public void onSuccess(String result) {
                                            refreshSecureState();
                                        }
                                        @Override
                                        public void onException(String code, String reason) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            DisplayUtils.showError(code, reason);
                                            // The cached value is rolled back and the
                                            // switch is redrawn from it.
                                            burnChatLockContent = lastValue;
                                            refreshSecureState();
                                        }
                                    },Callback.class,SecretChatSettingActivity.this));
                                    
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if(isFinishing()){
                            return;
                        }
                        // Without the lock password the secure switch cannot be shown, so after
                        // the error is displayed the screen closes.
                        DisplayUtils.showError(code,reason);
                        finish();
                    }
                    
                }
                );
        
        MainModuleInterface.getInstance().getSecretChatSettings().getBurnChatLock(
                new Callback<String>() {

                    @Override
                    public void onProgress(String data, int progress) {
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if(isFinishing()){
                            return;
                        }
                        // Same handling as a lock-password failure: the error is shown and the
                        // screen closes.
                        DisplayUtils.showError(code,reason);
                        finish();
                    }


                    @Override
                    public void onSuccess(String burnChatSecureKey) {
                        if (isFinishing()) {
                            return;
                        }
                        burnChatLockContent = burnChatSecureKey;
                        // Mirrors the check in the getLockPwd callback, so only the later of the
                        // two results gets past it.
                        if (isDestroyed() || lockPwdContent == null || burnChatLockContent == null) {
                            return;
                        }
                        refreshSecureState();
                        
                        // Same click handling as the handler attached in the getLockPwd callback.
                        secureToggle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public final void onClick(View view) {
                                try {
                                    
                                    if (TextUtils.isEmpty(lockPwdContent) || LockPwdUtils.matches(lockPwdContent, "",AppContextHolder.getInstance().getAccount().getCurrentUid())) {
                                        return;
                                    }
                                    
                                    String lastValue = burnChatLockContent;
                                    
                                    if (LockPwdUtils.matches(burnChatLockContent, "0",AppContextHolder.getInstance().getAccount().getCurrentUid())) { // 焚信是关闭
                                        // 加密
                                        burnChatLockContent = LockPwdUtils.encrypt("1",AppContextHolder.getInstance().getAccount().getCurrentUid());
                                    } else if (LockPwdUtils.matches(burnChatLockContent, "1",AppContextHolder.getInstance().getAccount().getCurrentUid())) { // 焚信是开启
                                        // 加密
                                        burnChatLockContent = LockPwdUtils.encrypt("0",AppContextHolder.getInstance().getAccount().getCurrentUid());
                                    }
                                    
                                    MainModuleInterface.getInstance().getSecretChatSettings().setBurnChatLock(burnChatLockContent,((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<String>() {
                                        @Override
                                        public void onProgress(String data, int progress) {
                                        }
                                        @Override
                                        public void onSuccess(String result) {
                                            refreshSecureState();
                                        }
                                        @Override
                                        public void onException(String code, String reason) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            DisplayUtils.showError(code, reason);
                                            // Restores the value held before this tap, so the
                                            // switch is redrawn from it.
                                            burnChatLockContent = lastValue;
                                            refreshSecureState();
                                        }
                                    },Callback.class,SecretChatSettingActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    
                }
                );
        // Listens for two local actions: one re-reads the icon level, the other replaces both
        // cached encrypted values and redraws the secure switch.
        secretIconReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                if(isFinishing()){
                    return;
                }
                String action = intent.getAction();
                if("secret_icon_update".equals(action)){
                    updateSecretIcon();
                }else if("secret_icon_secure_update".equals(action)){
                    // Both cached values are replaced from the extras; a missing extra leaves that
                    // field null.
                    lockPwdContent = (String) intent.getExtras().get("lock_pwd_content");
                    burnChatLockContent = (String) intent.getExtras().get("burn_chat_lock_content");
                    refreshSecureState();
                }
            }
            
        };
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("secret_icon_update");
        intentfilter.addAction("secret_icon_secure_update");
        // onDestroy unregisters this receiver through the same helper.
        LocalBroadcastHelper.getInstance(SecretChatSettingActivity.this).registerReceiver(secretIconReceiver, intentfilter);
    }
    
    /**
     * Decides whether the secure switch is usable and checked from the cached values. It collects
     * the names of organizations whose settings require a security passcode for all staff, then
     * checks for a system screen lock and for a lock password.
     */
    final void refreshSecureState() {
        List<String> orgNameList = new ArrayList<String>();
        UserProfileExtensionObject user = UserInfoManager.getInstance().getUserProfile();
        if (user != null && user.orgEmployees != null) {
            for (OrgEmployeeExtensionObject orgEmployee : user.orgEmployees) {
                // Each link in the chain must be non-null and the organization name non-empty
                // before a name is added.
                if (orgEmployee != null && orgEmployee.orgDetail != null && orgEmployee.orgDetail.settingsObject != null && orgEmployee.orgDetail.settingsObject.allStaffSecurityPasscode && !TextUtils.isEmpty(orgEmployee.orgName)) {
                    orgNameList.add(orgEmployee.orgDetail.orgName);
                }
            }
        }
        boolean hasScreenLock = DisplayUtils.hasSystemScreenLock(this);
        boolean hasLockPwdContent;
        try {
            // A lock password exists when the stored value does not match the encryption of an
            // empty string for the current user id; an exception while matching counts as no
            // password.
            hasLockPwdContent = !LockPwdUtils.matches(lockPwdContent, "",AppContextHolder.getInstance().getAccount().getCurrentUid());
        } catch (Exception e) {
            hasLockPwdContent = false;
            e.printStackTrace();
        }
        // With a lock password the switch ends up enabled, and checked unless the burn-chat value
        // matches the encryption of "0". Without one, the switch is cleared and disabled.
        if (!hasScreenLock && orgNameList.size() > 0 && hasLockPwdContent) {
            setSecureEnabled(true);
            try {
                boolean isBurnChatClosed = LockPwdUtils.matches(burnChatLockContent, "0",AppContextHolder.getInstance().getAccount().getCurrentUid());
                if (isBurnChatClosed) {
                    secureToggle.setChecked(false);
                } else {
                    secureToggle.setChecked(true);
                }
            } catch (Exception e) {
                // If matching throws, the switch is shown as off.
                secureToggle.setChecked(false);
                e.printStackTrace();
            }
        } else if (!hasLockPwdContent) {
            secureToggle.setChecked(false);
            setSecureEnabled(false);
        } else {
            setSecureEnabled(true);
            try {
                boolean isBurnChatClosed = LockPwdUtils.matches(burnChatLockContent, "0",AppContextHolder.getInstance().getAccount().getCurrentUid());
                if (isBurnChatClosed) {
                    secureToggle.setChecked(false);
                } else {
                    secureToggle.setChecked(true);
                }
            } catch (Exception e) {
                secureToggle.setChecked(false);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * When enabled, shows the plain description and the normal title color. When disabled, shows a
     * hint ending in a tappable link to the lock-password settings page, and the hint title color.
     */
    private void setSecureEnabled(boolean enabled) {
        secureToggle.setEnabled(enabled);
        
        if (enabled) {
            secureTipText.setText(getResources().getString(ResourceIds4.string.dt_setting_secret_chat_password_desc));
            secureTitle.setTextColor(getResources().getColor(ResourceIds4.color.uidic_global_color_6_6));
        } else {
            View.OnClickListener linkListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(SecretChatSettingActivity.this).to("https://qr.dingtalk.com/lock_pwd_settings.html");
                }
            };
            
            String prefixText = getResources().getString(ResourceIds4.string.dt_setting_secret_chat_password_disable_desc);
            String linkText = getResources().getString(ResourceIds4.string.dt_setting_secret_chat_password_disable_link);
            String hintText = StringUtils2.concat(new String[]{prefixText,linkText});
            
            SpannableString linkSpan = new SpannableString(hintText);
            // The link covers the text after the prefix: with a 20-character prefix and a
            // 6-character link, the span runs from 20 to 26.
            int linkStart = prefixText.length();
            int linkEnd = linkSpan.length();
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the
            // link does not join it.
            linkSpan.setSpan(new ClickableSpan() {
                public final void onClick(View view) {
                    linkListener.onClick(view);
                }
                public final void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(getResources().getColor(ResourceIds4.color.change_pwd_link_color));
                    // Only the link color marks the link; no underline is drawn.
                    textPaint.setUnderlineText(false);
                }
            }, linkStart, linkEnd, 33);
            
            secureTipText.setText(linkSpan);
            secureTitle.setTextColor(getResources().getColor(ResourceIds4.color.change_pwd_hint_color));
        }
    }
    
    /**
     * Only a tap on the secret-icon row opens the icon-level page; other view ids do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if(id == ResourceIds4.id.setting_secret_chat_icon){
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/secret_chat_icon_setting.html");
        }
    }
    
    
    /**
     * Reads the stored level from the dt_secret_chat settings group, treating an empty value or
     * anything outside 1 to 3 as 1. For example, "3" picks index 2, the high level, while "0" or
     * "7" fall back to the primary label.
     */
    final void updateSecretIcon() {
        String secretIconLevel = SettingManager.getInstance().getString("dt_secret_chat", "secret_chat_icon");
        int secretIconLevel_int = 0;
        if(TextUtils.isEmpty(secretIconLevel)){
            secretIconLevel_int = 1;
        }else{
            secretIconLevel_int = Integer.parseInt(secretIconLevel);
        }
        
        if(secretIconLevel_int <= 0 || secretIconLevel_int > 3){
            secretIconLevel_int = 1;
        }
        // The label is set only when the view was found.
        if(secretIconText != null){
            secretIconText.setText(iconLevelResIds[secretIconLevel_int - 1]);
        }
    }
    
    @Override
    public void onDestroy() {
        if(secretIconReceiver != null){
            // Unregistering before super.onDestroy stops broadcasts from reaching a screen that is
            // being torn down.
            LocalBroadcastHelper.getInstance(SecretChatSettingActivity.this).unregisterReceiver(secretIconReceiver);
        }
        super.onDestroy();
    }
}

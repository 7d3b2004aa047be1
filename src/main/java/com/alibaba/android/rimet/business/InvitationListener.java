/*
 * Watches the clipboard for invitation codes and turns them into a prompt to join a group.
 * Clipboard text is read on each clip change, and once at init on a background thread, into
 * mClipText. When a non-splash activity starts, or the clip changes, a main-thread handler message
 * checks the text against a regex and asks InvitationService for a TaoPasswordObject. A valid
 * result clears the clipboard and shows a confirm or expired dialog, which opens the join-group
 * page. mDialog holds at most one dialog at a time, and init must run before clipboard or
 * lifecycle events reach this object.
 */
package com.alibaba.android.rimet.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialogV3;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.AddGroupBizObject;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.invitation.InvitationService;
import com.alibaba.wukong.im.invitation.TaoPasswordObject;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InvitationListener implements ClipboardManager.OnPrimaryClipChangedListener
{
    private static final String TAG = "InvitationListener";
    /**
     * Query parameter names read from an invitation URI: code is required, expired is a timestamp,
     * and the rest fill the dialog and the join-group bundle.
     */
    private static final String URL_PARAMS_CODE = "code";
    private static final String URL_PARAMS_EXPIRED = "expired";
    private static final String URL_PARAMS_CNAME = "cname";
    private static final String URL_PARAMS_ICON = "icon";
    private static final String URL_PARAMS_NICK = "nick";
    private static final String URL_PARAMS_DEST = "dest";
    /**
     * Module and key of a cloud setting whose value, when present and compilable, replaces
     * sPattern.
     */
    private static final String PATTERN_CLOUD_SETTING_MODULE = "ding_word";
    private static final String PATTERN_CLOUD_SETTING_KEY = "ding_word_parten";
    /**
     * Default pattern: a run of ASCII letters and digits between two fullwidth yuan signs or
     * between two hash signs. For example, "copy #Ab12# now" matches through the second group.
     */
    private static final Pattern sPattern = Pattern.compile("(￥[0-9a-zA-Z]+￥)|(#[0-9a-zA-Z]+#)");
    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile InvitationListener sInstance;

    private static final int MSG_HANDLE_CLIP_TEXT = 0;
    private ClipboardManager mClipboardManager;
    private String mPackageName;
    private CustomDialogV3 mDialog;
    /**
     * Weak, so a tracked activity that has finished can still be collected; it is null while no
     * activity is being tracked.
     */
    private WeakReference<Activity> mCurrentActivityRef;
    /**
     * Latest clipboard text waiting to be handled. It is written from the init thread and from
     * onPrimaryClipChanged, and set to null once a lookup is sent or the user gives up on the
     * network dialog.
     */
    private String mClipText;
    /**
     * Runs on the main looper, so dialogs are always built on the UI thread. Callers remove any
     * pending MSG_HANDLE_CLIP_TEXT before sending a new one, so bursts of events collapse into one
     * check.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_CLIP_TEXT:
                    if (mCurrentActivityRef != null) {
                        Activity activity = mCurrentActivityRef.get();
                        if (activity != null) {
                            handleClipText(activity, true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Clip texts that have a lookup in flight or already done. They are skipped later, so the same
     * text is not looked up twice. A text leaves the set only on a valid result or on error code
     * "408".
     */
    private HashSet<String> mHashSetNonRpc = new HashSet<>();

    private InvitationListener() {

    }

    /**
     * Double-checked locking: the lock is taken only while sInstance is still null.
     */
    public static InvitationListener getInstance() {
        if (sInstance == null) {
            synchronized (InvitationListener.class) {
                if (sInstance == null) {
                    sInstance = new InvitationListener();
                }
            }
        }

        return sInstance;
    }

    /**
     * A null context makes this a no-op. The application context is used so the clipboard manager
     * and package name do not hold on to an activity.
     */
    public void init(Context context){
        if (context != null) {
            Context appContext = context.getApplicationContext();
            mPackageName = appContext.getPackageName();
            mClipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (mClipboardManager != null) {
                try {
                    mClipboardManager.addPrimaryClipChangedListener(this);
                } catch (Exception e) {
                    TraceUtils.trace("share", null, StringUtils.getAppendString(new String[]{
                            "addPrimaryClipChangedListener error=",
                            e.getMessage()}));
                }
            }

            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompatAdapter() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // Splash starts are not tracked, so no dialog is scheduled over the splash
                    // screen.
                    if (activity != null && !(activity instanceof SplashActivity)) {
                        if (mCurrentActivityRef != null) {
                            mCurrentActivityRef.clear();
                        }
                        mCurrentActivityRef = new WeakReference<>(activity);
                        // Drops any pending check, so quick activity switches lead to a single
                        // check against the newest activity.
                        mHandler.removeMessages(MSG_HANDLE_CLIP_TEXT);
                        mHandler.sendEmptyMessageDelayed(MSG_HANDLE_CLIP_TEXT, 100); // 延迟100ms，尽量把响应放到窗口显示的时候
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Cleared only when the stopped activity is the one tracked, because the next
                    // activity's onStart can arrive before the previous one's onStop.
                    if (mCurrentActivityRef != null && mCurrentActivityRef.get() == activity) {
                        mCurrentActivityRef.clear();
                        mCurrentActivityRef = null;
                    }
                }
            });
            // Reads whatever was already on the clipboard at startup without blocking the caller;
            // the first activity start then handles it.
            AndTools.createThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    mClipText = getClipText();
                }
            });
        }
    }

    /**
     * Entry point for invitation URIs from outside the clipboard path. The same two switches plus
     * login are required, and verifyExpired is true because the expiry comes only from the URI's
     * own expired parameter.
     */
    public void handleInvitationUri(Activity activity, Uri uri) {
        boolean onceTestOn = ContactInterface.getInterfaceImpl().getConfigSwitch("share_invitation_listener", false);
        boolean featureSwitchOn = FeatureSwitchManager.getInstance().isFeatureOpen("f_share_invitation_listener");
        boolean isLogin = AuthService.getInstance().isLogin();

        if (onceTestOn && featureSwitchOn && isLogin) {
            showInvitationConfirmDialog(activity, uri, true);
        }
    }

    /**
     * Returns null when either switch is off, when no clipboard manager was obtained, when reading
     * the clip throws, or when the clip was labeled by this app.
     */
    private String getClipText() {
        String clipText = null;
        boolean onceTestOn = ContactInterface.getInterfaceImpl().getConfigSwitch("share_invitation_listener", false);
        boolean featureSwitchOn = FeatureSwitchManager.getInstance().isFeatureOpen("f_share_invitation_listener");

        if (onceTestOn && featureSwitchOn && mClipboardManager != null) {
            ClipData clipData = null;
            try {
                clipData = mClipboardManager.getPrimaryClip();
            } catch (Exception e) {
                TraceUtils.trace("share", null, StringUtils.getAppendString(new String[]{
                        "getClipText error=",
                        e.getMessage()}));
            }
            if (clipData != null) {
                ClipDescription clipDescription = clipData.getDescription();
                if (clipDescription != null && clipDescription.getLabel() != null) {
                    String label = clipDescription.getLabel().toString();
                    if (TextUtils.equals(label, mPackageName)) {
                        // clip label is our package name, the text was copied by this app, ignore it
                        return clipText;
                    }
                }

                // Only the first item's text is used; items without text give null.
                if (clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        clipText = item.getText().toString();
                    }
                }
            }
        }
        return clipText;
    }

    /**
     * The listener is removed around the write, so emptying the clipboard does not re-enter
     * onPrimaryClipChanged and start another check.
     */
    private void clearPrimaryClipSilently() {
        if (mClipboardManager != null) {
            try {
                mClipboardManager.removePrimaryClipChangedListener(this);
                mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
                mClipboardManager.addPrimaryClipChangedListener(this);
            } catch (Exception e) {
                TraceUtils.trace("share", null, StringUtils.getAppendString(new String[]{
                        "clearPrimaryClipSilently error=",
                        e.getMessage()}));
            }
        }
    }

    /**
     * With retry true, a network failure offers a refresh button; the refresh path calls back in
     * with retry false, so a second failure shows only a confirm button.
     */
    private void handleClipText(final Activity activity, final boolean retry) {
        boolean isActive = AndTools.isActivityActive(activity);
        // Four gates: the activity is active, the user is logged in, the text matches the local
        // pattern, and the text is not already in mHashSetNonRpc.
        if (isActive && AuthService.getInstance().isLogin() && isTaoPasswordLocal(mClipText) && !mHashSetNonRpc.contains(mClipText)) {
            if (!AndTools.isNetworkConnected(activity)) {
                showNetworkErrorDialog(activity, retry);
            } else {
                // Captured locally because mClipText is set to null before the callback runs, and
                // the callback must remove the exact text it added.
                final String clipText = mClipText;
                mHashSetNonRpc.add(clipText);
                IMEngine.getIMService(InvitationService.class).getTaoPasswordModel(mClipText, new Callback<TaoPasswordObject>() {
                    @Override
                    public void onSuccess(TaoPasswordObject taoPasswordObject) {
                        // An invalid result leaves the text in mHashSetNonRpc, so that text is not
                        // looked up again.
                        if (isValid(taoPasswordObject)) {
                            mHashSetNonRpc.remove(clipText);
                            clearPrimaryClipSilently();
                            handleTaoPassword(activity, taoPasswordObject);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // On "408" the text leaves the set so a later clip event or activity start
                        // can try it again; any other error code keeps it blocked.
                        if ("408".equals(code)) {
                            mHashSetNonRpc.remove(clipText);
                        }
                        TraceUtils.trace("share", null, StringUtils.getAppendString(new String[]{
                                "getTaoPasswordModel error code=", code,
                                ", reason=", reason}));
                    }

                    @Override
                    public void onProgress(TaoPasswordObject taoPasswordObject, int progress) {

                    }
                });

                // Set to null only after the lookup is sent; on the no-network branch the text
                // stays, so the refresh button can retry it.
                mClipText = null;
            }
        }
    }

    /**
     * The activity is checked again because the lookup result can come back after the activity is
     * gone.
     */
    private void handleTaoPassword(Activity activity, TaoPasswordObject taoPasswordObject) {
        if (AndTools.isActivityActive(activity) && isValid(taoPasswordObject)) {
            if (taoPasswordObject.isExpired) {
                showExpiredDialog(activity);
            } else {
                final Uri uri = Uri.parse(taoPasswordObject.url);
                showInvitationConfirmDialog(activity, uri, false);
            }
        }
    }

    /**
     * Nothing is shown when the code parameter is missing or empty. With verifyExpired, an expired
     * value that is positive and below the current time shows the expired dialog instead.
     */
    private void showInvitationConfirmDialog(final Activity activity,
                                             Uri uri,
                                             boolean verifyExpired) {
        final String code = uri.getQueryParameter(URL_PARAMS_CODE);
        if (TextUtils.isEmpty(code)) {
            TraceUtils.trace("share", null, "TaoPasswordObject url code is empty");
            return;
        }

        if (verifyExpired) {
            String expiredString = uri.getQueryParameter(URL_PARAMS_EXPIRED);
            if (!TextUtils.isEmpty(expiredString)) {
                try {
                    long now = AndTools.getLwpOrSystemTime();
                    long expiredTimeStamp = Long.valueOf(expiredString);
                    // Example: expired=1500 with now=2000 shows the expired dialog, while
                    // expired=0 or a non-numeric value skips the check and the invite is shown.
                    if (expiredTimeStamp > 0 && expiredTimeStamp < now) {
                        showExpiredDialog(activity);
                        return;
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        final String dest = uri.getQueryParameter(URL_PARAMS_DEST);
        String icon = uri.getQueryParameter(URL_PARAMS_ICON);
        String nick = uri.getQueryParameter(URL_PARAMS_NICK);
        String cName = uri.getQueryParameter(URL_PARAMS_CNAME);

        // Keeps only one dialog alive by dismissing any earlier one before mDialog is replaced.
        dismissDialog();
        mDialog = new CustomDialogV3(activity);
        mDialog.setImage(icon, 1);
        mDialog.setTitle(cName);
        // The nick parameter is put into the localized message; icon and cName may be null when
        // missing from the URI.
        mDialog.setMessage(activity.getString(R.string.dt_ding_word_popview_content, nick));
        mDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mDialog.setPositiveButton(R.string.dt_ding_word_popview_go_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Bundle bundle = new Bundle();
                bundle.putString("qrcode_key", code);
                try {
                    AddGroupBizObject object = new AddGroupBizObject();
                    object.type = 1;
                    // A missing or non-numeric dest throws here; the bundle then lacks the biz
                    // object, but navigation with the code still happens.
                    object.dest = Integer.valueOf(dest);
                    bundle.putSerializable("intent_key_add_group_biz_object", object);
                } catch (Exception e) {
                    TraceUtils.trace("share", null, StringUtils.getAppendString(new String[]{
                            "Format AddGroupBizObject Exception=",
                            e.getMessage()}));
                }
                IMInterface.getInterfaceImpl().nav2JoinGroupPage(activity, bundle);
            }
        });
        mDialog.show();
    }

    private void showExpiredDialog(final Activity activity) {
        dismissDialog();
        mDialog = new CustomDialogV3(activity);
        mDialog.setImage(R.drawable.invitation_expired);
        mDialog.setTitle(R.string.dt_share_invitation_expired);
        mDialog.setMessage(R.string.dt_share_invitation_expired_info);
        mDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mDialog.show();
    }

    /**
     * The cancel button exists only in retry mode. Both cancel and the plain confirm clear
     * mClipText, so the same text is not checked again on the next activity start.
     */
    private void showNetworkErrorDialog(final Activity activity, final boolean isRetry) {
        dismissDialog();
        mDialog = new CustomDialogV3(activity);
        mDialog.setImage(R.drawable.no_network);
        mDialog.setTitle(R.string.dt_share_network_error);
        mDialog.setMessage(R.string.im_share_invitation_parse_failed_no_network);
        if (isRetry) {
            mDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClipText = null;
                    dismissDialog();
                }
            });
        }
        mDialog.setPositiveButton(isRetry ? R.string.and_share_refresh : R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (isRetry) {
                    handleClipText(activity, false);
                } else {
                    mClipText = null;
                }
            }
        });
        mDialog.show();
    }

    /**
     * Every dialog button and every new dialog goes through here, so mDialog is null whenever
     * nothing is showing.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Valid means non-null with a non-empty url; the url is parsed later into the invitation URI.
     */
    private boolean isValid(TaoPasswordObject taoPasswordObject) {
        boolean valid = false;
        if (taoPasswordObject != null) {
            if (TextUtils.isEmpty(taoPasswordObject.url)) {
                TraceUtils.trace("share", null, "TaoPasswordObject url is empty");
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * A cheap local check run before any network lookup.
     */
    private boolean isTaoPasswordLocal(String clipText) {
        boolean hasTaoPassword = false;
        // Texts of 1000 or more characters are rejected before any regex runs; for example, a
        // 999-character text is still checked.
        if (!TextUtils.isEmpty(clipText) && clipText.length() < 1000) {
            Pattern pattern = null;
            String cloudValue = CloudSettingMemCache.getInstance().getValue(PATTERN_CLOUD_SETTING_MODULE, PATTERN_CLOUD_SETTING_KEY);
            if (!TextUtils.isEmpty(cloudValue)) {
                try {
                    // The cloud pattern is compiled again on each call. A value that fails to
                    // compile is traced, and sPattern is used instead.
                    pattern = Pattern.compile(cloudValue);
                } catch (Exception e) {
                    TraceUtils.trace("im", null, StringUtils.getAppendString(new String[]{
                            "Pattern.compile failed, error=",
                            e.getMessage()}));
                }
            }
            if (pattern == null) {
                pattern = sPattern;
            }
            Matcher matcher = pattern.matcher(clipText);
            // find() matches anywhere in the text, so a code inside a longer message still counts.
            hasTaoPassword = matcher.find();
        }

        return hasTaoPassword;
    }

    @Override
    public void onPrimaryClipChanged() {
        // Read on each change, so mClipText always holds the newest text even if an older one is
        // still waiting for a check.
        mClipText = getClipText();
        mHandler.removeMessages(MSG_HANDLE_CLIP_TEXT);
        mHandler.sendEmptyMessage(MSG_HANDLE_CLIP_TEXT); // 剪切板发生变化的时候立即解析
    }
}

/*
 * Shows the native dialogs a light app asks for and reports the user's choice through a
 * DialogCallback. Each public entry point reads a JSONObject of arguments, checks or normalises
 * them, and hands plain values to a private builder. The builder makes an alert, prompt, confirm,
 * scroll-text, big-text, upgrade or rating dialog on mContext. Every builder returns without
 * showing anything unless mContext is an Activity. Button presses map to index 0 for the first
 * label, 1 for the second and -1 for the close control. Every method, including each listener,
 * first checks $ipChange and, when AndroidInstantRuntime.support accepts the method's id, forwards
 * its arguments to ipc$dispatch instead of running its own body.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.PraiseDialog;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDBigTextDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDScrollTextDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.lightapp.runtime.plugin.internal.PraiseDialogTimeRuleUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
    /**
     * Shared by every method of this class; while it is null or support rejects an id, the local
     * body runs.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * The only context the builders use; every dialog path checks that it is an Activity before
     * building a view, so a plain application context yields no dialog.
     */
    private Context mContext;
    private static DialogUtils instance;
    private static final String TAG = "DialogUtils";
    /**
     * Caps how many entries of the "cells" array popExtendModalDialog turns into upgrade-dialog
     * cells.
     */
    private static final int MAX_BANNER_LEN = 10;
    /**
     * Length limit in characters applied to the prompt dialog's message and title; it matches the
     * number quoted in that dialog's failure message.
     */
    private static final int DD_DIALOG_TEXT_MAX_LENGTH = 1024;
    private CustomDialog mCustomDialog;

    private static final String FASTCONFIG_MODULE = "contact";
    /**
     * Fast-config key under the "contact" module whose value decides whether the rating dialog
     * offers sharing instead of going straight to the app store.
     */
    private static final String FASTCONFIG_MODULE_KEY = "rate_share";
    /**
     * Fast-config key whose value is a JSON object with title, content and url fields used to fill
     * the share sheet.
     */
    private static final String FASTCONFIG_MODULE_KEY_CONTENT = "rate_share_content";
    private static final String FASTCONFIG_JSON_TITLE = "title";
    private static final String FASTCONFIG_JSON_CONTENT = "content";
    private static final String FASTCONFIG_JSON_URL = "url";

    /**
     * Compared by TextUtils.equals against the "rate_share" fast-config value, so only the exact
     * string "1" turns sharing on.
     */
    private static final String TRUE = "1";
    /**
     * Key names for the statistics map sent with each rating-dialog click event.
     */
    private static final String RATING_SOURCE = "source";
    private static final String RATING = "rating";

    /**
     * Receives the outcome of a dialog: index 0 or 1 for the first or second button, -1 for the
     * close control, and extra holds the prompt's text or null; dialogCallbackFail carries a JSON
     * error or a parameter check failure.
     */
    public interface DialogCallback {
        void dialogCallbackSuccess(int index, String extra);
        void dialogCallbackFail(Exception exception);
    }

    /**
     * Builds a new DialogUtils around the given context on each call and stores it in instance, so
     * the returned object always wraps the latest context passed in.
     */
    public static synchronized DialogUtils getInstance(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71413")) {
            return (DialogUtils) ipChange.ipc$dispatch("71413", new Object[]{context});
        }
        instance = new DialogUtils(context);
        return instance;
    }

    public DialogUtils(Context context) {
        mContext = context;
    }

    /**
     * Reads message, title and buttonName with getString, so a missing key throws JSONException
     * and goes to dialogCallbackFail instead of showing a dialog.
     */
    public void popAlertDialog(JSONObject arguments, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71422")) {
            try {
                String message = arguments.getString("message");
                String title = arguments.getString("title");
                String buttonName = arguments.getString("buttonName");
                popAlertDialog(message, title, buttonName, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71422", new Object[]{this, arguments, callback});
        }
    }

    /**
     * Single-button alert; the button gets no click listener, so the result comes only from the
     * dismiss listener below, which fires whether the user taps the button or dismisses the dialog
     * another way.
     */
    private void popAlertDialog(String message, String title, String buttonName, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71424")) {
            ipChange.ipc$dispatch("71424", new Object[]{this, message, title, buttonName, callback});
        } else if (mContext instanceof Activity) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mContext);
            builder.setMessage(message);
            builder.setTitle(title);
            // A null listener still lets the dialog close itself on tap, which then triggers the
            // dismiss listener.
            builder.setPositiveButton(buttonName, null);
            // Reports index 0 with no extra once the dialog goes away, whatever closed it.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onDismiss(DialogInterface dialog) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71181")) {
                        ipChange.ipc$dispatch("71181", new Object[]{this, dialog});
                    } else {
                        callback.dialogCallbackSuccess(0, null);
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * optString returns an empty string for missing keys, so message and title are never null here
     * and the length check below cannot throw.
     */
    public void popPromptDialog(JSONObject arguments, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71471")) {
            try {
                String message = arguments.optString("message");
                String title = arguments.optString("title");

                // Rejects either text longer than 1024 characters; a 1025-character title fails
                // before any other argument is read, while exactly 1024 is allowed.
                if (message.length() > DD_DIALOG_TEXT_MAX_LENGTH || title.length() > DD_DIALOG_TEXT_MAX_LENGTH) {
                    callback.dialogCallbackFail(new Exception("message or title length greater than 1024"));
                } else {
                    String defaultText = arguments.optString("defaultText");
                    JSONArray buttonLabels = arguments.optJSONArray("buttonLabels");

                    // buttonLabels is optional: when it is absent the array has length 0, the loop
                    // is skipped, and the prompt is shown with no buttons at all.
                    String[] buttonTexts = new String[buttonLabels == null ? 0 : buttonLabels.length()];
                    for(int i = 0; i < buttonTexts.length; i++) {
                        // getString throws JSONException for an index holding null, which is
                        // reported through dialogCallbackFail.
                        buttonTexts[i] = buttonLabels.getString(i);
                    }

                    popPromptDialog(message, title, defaultText, buttonTexts, callback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71471", new Object[]{this, arguments, callback});
        }
    }

    /**
     * Prompt with one text field; the first label becomes the negative button (index 0) and the
     * second the positive button (index 1), and both report the field's current text as extra.
     * Labels past the second are ignored.
     */
    private void popPromptDialog(String message, String title, String defaultText, String[] buttonLabels,
                                 final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71477")) {
            ipChange.ipc$dispatch("71477", new Object[]{this, message, title, defaultText, buttonLabels, callback});
        } else if (mContext instanceof Activity) {
            // Called only inside the Activity branch, where initPromptEditText returns a real
            // EditText rather than null.
            final EditText editText = initPromptEditText();
            // The default text is trimmed before use, so "  abc  " fills the field with "abc" and
            // a whitespace-only value leaves the field empty.
            if (!TextUtils.isEmpty(defaultText)) {
                String text = defaultText.trim();
                if (!TextUtils.isEmpty(text)) {
                    editText.setText(text);
                }
            }

            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mContext);
            builder.setTitle(title);
            // A message made only of spaces is treated like no message, so the dialog shows just
            // the title and the field.
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message.trim())) {
                builder.setMessage(message);
            }
            builder.setView(editText);
            // Reads the field when the button is pressed, so the callback gets what the user
            // typed, not the default text.
            if (buttonLabels != null && buttonLabels.length > 0) {
                builder.setNegativeButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71347")) {
                            ipChange.ipc$dispatch("71347", new Object[]{this, dialog, Integer.valueOf(which)});
                            return;
                        }
                        callback.dialogCallbackSuccess(0, editText.getText().toString());
                    }
                });
            }
            // Only added when a second label exists; with one label the dialog has a single button
            // that reports index 0.
            if (buttonLabels != null && buttonLabels.length > 1) {
                builder.setPositiveButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71356")) {
                            ipChange.ipc$dispatch("71356", new Object[]{this, dialog, Integer.valueOf(which)});
                            return;
                        }
                        callback.dialogCallbackSuccess(1, editText.getText().toString());
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * message, title and buttonLabels are required (get* calls throw when missing), while subTitle
     * and bigFont are optional and default to an empty string and false.
     */
    public void popConfirmDialog(JSONObject arguments, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71432")) {
            try {
                String message = arguments.getString("message");
                String title = arguments.getString("title");
                String subTitle = arguments.optString("subTitle");
                boolean bigFont = arguments.optBoolean("bigFont");
                // getJSONArray throws for a missing or non-array value, so a confirm dialog with
                // no labels ends in dialogCallbackFail.
                JSONArray buttonLabels = arguments.getJSONArray("buttonLabels");

                String[] buttonTexts = new String[buttonLabels.length()];
                for(int i = 0; i < buttonTexts.length; i++) {
                    buttonTexts[i] = buttonLabels.getString(i);
                }

                // 判断是否给副标题进入新的逻辑
                if (!TextUtils.isEmpty(subTitle)) {
                    // A non-empty subTitle switches to the big-text dialog; the message is stored
                    // under "content" because that is the key the Bundle-based popBigTextDialog
                    // passes on to DDBigTextDialog.setContent.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("subTitle", subTitle);
                    bundle.putString("content", message);
                    bundle.putBoolean("bigFont", bigFont);
                    popBigTextDialog(bundle, buttonTexts, callback);

                } else {
                    popConfirmDialog(message, title, buttonTexts, callback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71432", new Object[]{this, arguments, callback});
        }
    }

    /**
     * Same button mapping as the prompt dialog but with null extra: first label negative (index
     * 0), second label positive (index 1), further labels ignored, and an empty array gives a
     * dialog with no buttons.
     */
    private void popConfirmDialog(String message, String title, String[] buttonLabels, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71436")) {
            ipChange.ipc$dispatch("71436", new Object[]{this, message, title, buttonLabels, callback});
        } else if (mContext instanceof Activity) {
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(mContext);
            builder.setMessage(message);
            builder.setTitle(title);
            if (buttonLabels != null && buttonLabels.length > 0) {
                builder.setNegativeButton(buttonLabels[0], new DialogInterface.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71310")) {
                            ipChange.ipc$dispatch("71310", new Object[]{this, dialog, Integer.valueOf(which)});
                            return;
                        }
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
            }
            if (buttonLabels != null && buttonLabels.length > 1) {
                builder.setPositiveButton(buttonLabels[1], new DialogInterface.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(DialogInterface dialog, int which) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71342")) {
                            ipChange.ipc$dispatch("71342", new Object[]{this, dialog, Integer.valueOf(which)});
                            return;
                        }
                        callback.dialogCallbackSuccess(1, null);
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * 显示带有副标题的弹窗
     * 输入参数：
     * {
     * "title": "升级提示",
     * "subTitle": "撤销申请副标题",
     * "content": "该操作撤销后，将不可使用",
     * "bigFont": true,
     * "buttonLabels": ["取消", "确定"]
     * }
     *
     * @param arguments
     * @param callback
     */
    public void popBigTextDialog(JSONObject arguments, final DialogCallback callback) {
        // All text fields are optional and default to an empty string; only buttonLabels is
        // required, because getJSONArray throws when it is absent and the error goes to
        // dialogCallbackFail.
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71426")) {
            try {
                String title = arguments.optString("title");
                String subTitle = arguments.optString("subTitle");
                String content = arguments.optString("content");
                boolean bigFont = arguments.optBoolean("bigFont");

                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("subTitle", subTitle);
                bundle.putString("content", content);
                bundle.putBoolean("bigFont", bigFont);
                // getJSONArray never returns null, so the dialog is shown whenever the key holds
                // an array, and the label count is then checked inside the Bundle-based builder.
                JSONArray buttonLabels = arguments.getJSONArray("buttonLabels");
                if (buttonLabels != null) {
                    String[] buttonTexts = new String[buttonLabels.length()];
                    for (int i = 0; i < buttonTexts.length; i++) {
                        buttonTexts[i] = buttonLabels.getString(i);
                    }
                    popBigTextDialog(bundle, buttonTexts, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71426", new Object[]{this, arguments, callback});
        }
    }

    /**
     * isTextModal为true时显示滚动文字的Dialog，否则显示单个Cell的升级Dialog
     *
     * @param arguments
     * @param callback
     */
    public void popModalDialog(JSONObject arguments, final DialogCallback callback) {
        // Reads title, subTitle and content for both dialog kinds; the image is only used by the
        // upgrade dialog branch.
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71454")) {
            try {
                String image = null;
                JSONArray banner = arguments.optJSONArray("banner");
                // The first banner entry wins over the "image" field; for
                // {"banner":["a.png"],"image":"b.png"} the image is "a.png".
                if (banner != null && banner.length() > 0) {
                    image = banner.getString(0);
                }
                // Falls back to "image" when the banner is missing, empty or its first entry is an
                // empty string.
                if (TextUtils.isEmpty(image)) {
                    image = arguments.optString("image");
                }
                String title = arguments.optString("title");
                String subTitle = arguments.optString("subTitle");
                String content = arguments.optString("content");

                // isTextModal defaults to false when absent, so the upgrade dialog is the default
                // choice.
                if (arguments.optBoolean("isTextModal")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("subTitle", subTitle);
                    bundle.putString("content", content);

                    JSONArray buttonLabels = arguments.getJSONArray("buttonLabels");
                    if (buttonLabels != null) {
                        String[] buttonTexts = new String[buttonLabels.length()];
                        for (int i = 0; i < buttonTexts.length; i++) {
                            buttonTexts[i] = buttonLabels.getString(i);
                        }
                        popScrollTextDialog(bundle, buttonTexts, callback);
                    }

                } else {
                    // The upgrade dialog takes a list of cells; here it always holds exactly one
                    // cell built from the top-level fields, with no subTitle.
                    List<Bundle> list = new ArrayList<Bundle>(1);
                    Bundle bundle = new Bundle();
                    bundle.putString("image", image);
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    list.add(bundle);

                    JSONArray buttonLabels = arguments.getJSONArray("buttonLabels");
                    if (buttonLabels != null) {
                        String[] buttonTexts = new String[buttonLabels.length()];
                        for (int i = 0; i < buttonTexts.length; i++) {
                            buttonTexts[i] = buttonLabels.getString(i);
                        }
                        popUpgradeDialog(list, buttonTexts, callback);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71454", new Object[]{this, arguments, callback});
        }
    }

    /**
     * 滚动文字非升级的Dialog 1 2 3按钮
     *
     * @param bundle
     * @param buttonLabels
     */
    private void popScrollTextDialog(Bundle bundle, String[] buttonLabels, final DialogCallback callback) {
        // Accepts exactly one or two labels: one label gives a sure button reporting 0; two give a
        // cancel button reporting 0 and a sure button reporting 1.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71480")) {
            ipChange.ipc$dispatch("71480", new Object[]{this, bundle, buttonLabels, callback});
        } else if (mContext instanceof Activity) {
            final DDScrollTextDialog scrollTextDialog = new DDScrollTextDialog(mContext);
            scrollTextDialog.setContent(bundle);
            if (buttonLabels != null && buttonLabels.length == 1) {
                scrollTextDialog.setSureText(buttonLabels[0]);
                scrollTextDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71265")) {
                            ipChange.ipc$dispatch("71265", new Object[]{this, view});
                            return;
                        }
                        scrollTextDialog.dismiss();
                        // This path checks callback for null, unlike the close listener below,
                        // which calls it directly.
                        if (callback != null) {
                            callback.dialogCallbackSuccess(0, null);
                        }
                    }
                });
            } else if (buttonLabels != null && buttonLabels.length == 2) {
                scrollTextDialog.setCanelText(buttonLabels[0]);
                scrollTextDialog.setCancelClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71276")) {
                            ipChange.ipc$dispatch("71276", new Object[]{this, view});
                            return;
                        }
                        scrollTextDialog.dismiss();
                        if (callback != null) {
                            callback.dialogCallbackSuccess(0, null);
                        }
                    }
                });
                scrollTextDialog.setSureText(buttonLabels[1]);
                scrollTextDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71281")) {
                            ipChange.ipc$dispatch("71281", new Object[]{this, view});
                            return;
                        }
                        scrollTextDialog.dismiss();
                        if (callback != null) {
                            callback.dialogCallbackSuccess(1, null);
                        }
                    }
                });
            } else {
                // Any other label count, such as zero or three, reports "Bad param of
                // buttonLabels" and returns before the close listener is set or the dialog is
                // shown.
                scrollTextDialog.dismiss();
                callback.dialogCallbackFail(new Exception("Bad param of buttonLabels"));
                return;
            }
            // The close control dismisses the dialog and reports -1, so callers can tell it apart
            // from either button.
            scrollTextDialog.setCloseClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71285")) {
                        ipChange.ipc$dispatch("71285", new Object[]{this, view});
                        return;
                    }
                    scrollTextDialog.dismiss();
                    callback.dialogCallbackSuccess(-1, null);
                }
            });
            // Touching outside does not close the dialog, so it closes only through a button or
            // the close control, each of which reports a result.
            scrollTextDialog.setCanceledOnTouchOutside(false);
            scrollTextDialog.show();
        }
    }

    /**
     * 显示升级的Dialog
     * @param cellBeanList   内容说明
     * @param buttonLabels  按钮标题
     * @param callback
     */
    private void popUpgradeDialog(List<Bundle> cellBeanList, String[] buttonLabels, final DialogCallback callback) {
        // Same one-or-two-label rule and index mapping as popScrollTextDialog, but the dialog
        // shows the list of image, title and content cells.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71485")) {
            ipChange.ipc$dispatch("71485", new Object[]{this, cellBeanList, buttonLabels, callback});
        } else if (mContext instanceof Activity) {
            final DDUpgradeDialog upgradeDialog = new DDUpgradeDialog(mContext);
            upgradeDialog.setContent(cellBeanList);
            if (buttonLabels != null && buttonLabels.length == 1) {
                upgradeDialog.setSureText(buttonLabels[0]);
                upgradeDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71380")) {
                            ipChange.ipc$dispatch("71380", new Object[]{this, view});
                            return;
                        }
                        upgradeDialog.dismiss();
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
            } else if (buttonLabels != null && buttonLabels.length == 2) {
                upgradeDialog.setCanelText(buttonLabels[0]);
                upgradeDialog.setCancelClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71390")) {
                            ipChange.ipc$dispatch("71390", new Object[]{this, view});
                            return;
                        }
                        upgradeDialog.dismiss();
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
                upgradeDialog.setSureText(buttonLabels[1]);
                upgradeDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71398")) {
                            ipChange.ipc$dispatch("71398", new Object[]{this, view});
                            return;
                        }
                        upgradeDialog.dismiss();
                        callback.dialogCallbackSuccess(1, null);
                    }
                });
            } else {
                // A wrong label count fails and returns before show, so the caller gets exactly
                // one failure callback and no dialog.
                upgradeDialog.dismiss();
                callback.dialogCallbackFail(new Exception("Bad param of buttonLabels"));
                return;
            }
            // Reports -1 when the user closes the dialog without choosing a button.
            upgradeDialog.setCloseClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71192")) {
                        ipChange.ipc$dispatch("71192", new Object[]{this, view});
                        return;
                    }
                    upgradeDialog.dismiss();
                    callback.dialogCallbackSuccess(-1, null);
                }
            });
            // Keeps the dialog open on outside touches so every close goes through a listener that
            // reports a result.
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();
        }
    }

    /**
     * 显示多个Cell的升级Dialog，最多取MAX_BANNER_LEN个cells；
     * 有highlightButton时显示高亮按钮，否则按buttonLabels显示按钮
     */
    public void popExtendModalDialog(JSONObject arguments, final DialogCallback callback) {
        // "cells" is required; each cell must be a JSON object, otherwise getJSONObject throws and
        // the whole call fails through dialogCallbackFail.
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "71440")) {
            try {
                JSONArray cells = arguments.getJSONArray("cells");
                int length = cells.length();
                // Extra cells are dropped: with 15 cells only indexes 0 to 9 are read, and with 4
                // cells all 4 are used.
                if (length > MAX_BANNER_LEN) {
                    length = MAX_BANNER_LEN;
                }
                // Sized to the capped count, so the list never holds more than MAX_BANNER_LEN
                // bundles.
                List<Bundle> list = new ArrayList<Bundle>(length);
                for (int index = 0; index < length; ++index) {
                    JSONObject cell = cells.getJSONObject(index);
                    Bundle bundle = new Bundle();
                    bundle.putString("image", cell.optString("image"));
                    bundle.putString("title", cell.optString("title"));
                    bundle.putString("content", cell.optString("content"));
                    // optInt gives 0 when "resource" is missing or not a number.
                    bundle.putInt("resource", cell.optInt("resource"));
                    list.add(bundle);
                }

                String highlightButton = arguments.optString("highlightButton");
                // highlightButton takes priority; buttonLabels is read only when it is empty, and
                // when buttonLabels is also missing nothing is shown and no callback is made.
                if (TextUtils.isEmpty(highlightButton)) {
                    JSONArray buttonLabels = arguments.optJSONArray("buttonLabels");
                    if (buttonLabels != null) {
                        String[] buttonTexts = new String[buttonLabels.length()];
                        for (int i = 0; i < buttonTexts.length; i++) {
                            buttonTexts[i] = buttonLabels.getString(i);
                        }
                        popUpgradeDialog(list, buttonTexts, callback);
                    }
                } else {
                    popHighLightUpgradeDialog(list, highlightButton, callback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.dialogCallbackFail(e);
            }
        } else {
            ipChange.ipc$dispatch("71440", new Object[]{this, arguments, callback});
        }
    }

    /**
     * 显示长文字，带高亮按钮的升级Dialog
     * @param cellBeanList
     * @param buttonLabel
     * @param callback
     */
    private void popHighLightUpgradeDialog(List<Bundle> cellBeanList, String buttonLabel, final DialogCallback callback) {
        // Shows the cells with one highlighted button reporting index 0; the close control still
        // reports -1.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71451")) {
            ipChange.ipc$dispatch("71451", new Object[]{this, cellBeanList, buttonLabel, callback});
        } else if (mContext instanceof Activity) {
            final DDUpgradeDialog upgradeDialog = new DDUpgradeDialog(mContext);
            upgradeDialog.setContent(cellBeanList);
            // Highlight mode is switched on before the label is checked; the only caller passes a
            // non-empty label, so the else branch is not reached from popExtendModalDialog.
            upgradeDialog.enableHighLightButton(true);
            if (!TextUtils.isEmpty(buttonLabel)) {
                upgradeDialog.setHighLightBtnText(buttonLabel);
                upgradeDialog.setHighLightBtnClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71307")) {
                            ipChange.ipc$dispatch("71307", new Object[]{this, view});
                            return;
                        }
                        upgradeDialog.dismiss();
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
            } else {
                upgradeDialog.dismiss();
                callback.dialogCallbackFail(new Exception("Bad param of buttonLabels"));

            }
            upgradeDialog.setCloseClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71314")) {
                        ipChange.ipc$dispatch("71314", new Object[]{this, view});
                        return;
                    }
                    upgradeDialog.dismiss();
                    callback.dialogCallbackSuccess(-1, null);
                }
            });
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.show();
        }
    }

    /**
     * Public so callers with a prepared Bundle can skip JSON parsing; the Bundle is expected to
     * hold title, subTitle, content and bigFont as filled by popConfirmDialog and
     * popBigTextDialog.
     */
    public void popBigTextDialog(Bundle cellBean, String[] buttonLabels, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71429")) {
            ipChange.ipc$dispatch("71429", new Object[]{this, cellBean, buttonLabels, callback});
        } else if (mContext instanceof Activity) {
            final DDBigTextDialog bigTextDialog = new DDBigTextDialog(mContext);
            bigTextDialog.setContent(cellBean);

            // Only one or two labels set up buttons: one gives a sure button reporting 0, two give
            // cancel reporting 0 and sure reporting 1.
            if (buttonLabels != null && buttonLabels.length == 1) {
                bigTextDialog.setSureText(buttonLabels[0]);
                bigTextDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71289")) {
                            ipChange.ipc$dispatch("71289", new Object[]{this, view});
                            return;
                        }
                        bigTextDialog.dismiss();
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
            } else if (buttonLabels != null && buttonLabels.length == 2) {
                bigTextDialog.setCanelText(buttonLabels[0]);
                bigTextDialog.setCancelClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71295")) {
                            ipChange.ipc$dispatch("71295", new Object[]{this, view});
                            return;
                        }
                        bigTextDialog.dismiss();
                        callback.dialogCallbackSuccess(0, null);
                    }
                });
                bigTextDialog.setSureText(buttonLabels[1]);
                bigTextDialog.setSureClickListener(new View.OnClickListener() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "71299")) {
                            ipChange.ipc$dispatch("71299", new Object[]{this, view});
                            return;
                        }
                        bigTextDialog.dismiss();
                        callback.dialogCallbackSuccess(1, null);
                    }
                });
            } else {
                bigTextDialog.dismiss();
                callback.dialogCallbackFail(new Exception("Bad param of buttonLabels"));
            }
            // Reports -1 when the dialog is closed by its close control.
            bigTextDialog.setCloseClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71303")) {
                        ipChange.ipc$dispatch("71303", new Object[]{this, view});
                        return;
                    }
                    bigTextDialog.dismiss();
                    callback.dialogCallbackSuccess(-1, null);
                }
            });
            // Keeps the dialog open on outside touches, so it closes only through its buttons or
            // the close control.
            bigTextDialog.setCanceledOnTouchOutside(false);
            bigTextDialog.show();
        }
    }

    /**
     * Shows the rating dialog at most as often as PraiseDialogTimeRuleUtils allows for the given
     * source, using the caller's now as the time, and records that time after showing. The
     * callback is only used for failures; rating clicks go to the app store, the share sheet or a
     * web view.
     */
    public void doRatingAndFeedback(JSONObject arguments, long now, final DialogCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71407")) {
            ipChange.ipc$dispatch("71407", new Object[]{this, arguments, Long.valueOf(now), callback});
        } else if (!(mContext instanceof Activity)) {
            callback.dialogCallbackFail(new Exception("context is not Activity"));
        } else {
            String source = traceEmpty(arguments.optString("source"), "empty source");
            // When the time rule rejects this source at now, the call fails and returns before
            // anything is shown or saved, so the stored time stays unchanged.
            if (PraiseDialogTimeRuleUtils.isExceedOccasionLimit(now, source)) {
                callback.dialogCallbackFail(new Exception("time passed 3 month since last show"));
                return;
            }
            // Each field is passed through traceEmpty, which records empty values but keeps them,
            // so the dialog is still built with empty strings.
            String title = traceEmpty(arguments.optString("title"), "empty title");
            String description = traceEmpty(arguments.optString("description"), "empty description");
            String url = traceEmpty(arguments.optString("cover_image_url"), "empty cover_image_url");
            String feedbackUrl = traceEmpty(arguments.optString("feedback_url"), "empty feedback_url");
            String feedbackButtonText = traceEmpty(arguments.optString("feedback_button_title"), "empty feedback_button_title");

            // The builder-style setters are chained, and the source set here is the one the click
            // listeners later receive.
            PraiseDialog.Params params = new PraiseDialog.Params();
            params.setTitle(title).setDescription(description).setCoverImageUrl(url).setFeedbackUrl(feedbackUrl)
                    .setFeedbackButtonText(feedbackButtonText).setSource(source);

            //判断是否需要显示分享的Dialog
            String isShareString = MainModuleInterface.getInterfaceImpl().getFastConfigValue(FASTCONFIG_MODULE, FASTCONFIG_MODULE_KEY);
            // Sharing is enabled only when the "contact"/"rate_share" fast-config value is exactly
            // "1".
            if (TextUtils.equals(isShareString, TRUE)) {
                params.setIsShare(true);
            }

            // The listener below is attached before show so no click can happen without it.
            PraiseDialog dialog = new PraiseDialog(mContext, params);
            dialog.setOnRatingButtonClickListener(new PraiseDialog.OnRatingButtonClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                // Handles a positive rating: it reads the share switch again at click time, so a
                // config change between show and click decides the path. Any missing or bad share
                // config falls back to opening the app store.
                public void onPraise(String source, int rating) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71328")) {
                        ipChange.ipc$dispatch("71328", new Object[]{this, source, Integer.valueOf(rating)});
                        return;
                    }
                    // Source and rating are sent as string values with the click statistics;
                    // rating 5 becomes "5".
                    Map<String, String> map = new HashMap<>();
                    map.put(RATING_SOURCE, source);
                    map.put(RATING, String.valueOf(rating));
                    if (TextUtils.equals(MainModuleInterface.getInterfaceImpl().getFastConfigValue(FASTCONFIG_MODULE, FASTCONFIG_MODULE_KEY), TRUE)) {
                        String shareContent = MainModuleInterface.getInterfaceImpl().getFastConfigValue(FASTCONFIG_MODULE, FASTCONFIG_MODULE_KEY_CONTENT);
                        // An empty share content config sends the user to the app store instead of
                        // opening the share sheet.
                        if (TextUtils.isEmpty(shareContent)) {
                            TraceUtils.trace("lightapp", TAG, "share json null");
                            ContactInterface.getInterfaceImpl().nav2AppStore(mContext);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(shareContent);
                                String title = traceEmpty(jsonObject.optString(FASTCONFIG_JSON_TITLE), "share title null");
                                String content = traceEmpty(jsonObject.optString(FASTCONFIG_JSON_CONTENT), "share content null");
                                String url = traceEmpty(jsonObject.optString(FASTCONFIG_JSON_URL), "share url null");
                                // All three share fields must be non-empty; if any is empty the
                                // user is sent to the app store.
                                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
                                    TraceUtils.trace("lightapp", TAG, "title or content or url is empty");
                                    ContactInterface.getInterfaceImpl().nav2AppStore(mContext);
                                } else {
                                    //shareInfo信息
                                    ShareReverseInterface shareImpl = InterfaceFactory.getInstance()
                                            .getInterface(ShareReverseInterface.class);
                                    // When mContext is null only a trace is written, so neither
                                    // the share sheet nor the app store opens and no statistics
                                    // event is sent.
                                    if (mContext == null) {
                                        TraceUtils.trace("lightapp", TAG, "mContext null");
                                    } else {
                                        // Seven share targets are offered, in the order added
                                        // here, each built by the share interface for this
                                        // context.
                                        List<BaseShareUnit> shareUnits = new ArrayList<>();
                                        shareUnits.add(shareImpl.newXueXiFriendShareUnit(mContext));
                                        shareUnits.add(shareImpl.newWeixinFriendShareUnit(mContext));
                                        shareUnits.add(shareImpl.newWeixinGroupShareUnit(mContext));
                                        shareUnits.add(shareImpl.newSinaWeiboShareUnit(mContext));
                                        shareUnits.add(shareImpl.newSmsShareUnit(mContext));
                                        shareUnits.add(shareImpl.newFavoriteUnit(mContext, null));
                                        shareUnits.add(shareImpl.newCustomShareUnit(mContext, null));
                                        ShareInfo shareInfo = new ShareInfo();
                                        shareInfo.setTitle(title);
                                        shareInfo.setContent(content);
                                        shareInfo.setLinkUrl(url);
                                        shareImpl.showShareActionBox(mContext, shareUnits, shareInfo);
                                        // The share-click event is sent only after the share sheet
                                        // is requested.
                                        DoraemonTools.getStatistics().ctrlClicked("starwindow-share-click", map);
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON in the share config is traced and handled like
                                // missing config: the user goes to the app store.
                                e.printStackTrace();
                                TraceUtils.trace("lightapp", TAG, "share json parse exception");
                                ContactInterface.getInterfaceImpl().nav2AppStore(mContext);
                            }
                        }
                    } else {
                        // With sharing off, a positive rating goes straight to the app store and
                        // sends the like-click event.
                        ContactInterface.getInterfaceImpl().nav2AppStore(mContext);
                        DoraemonTools.getStatistics().ctrlClicked("starwindow-like-click", map);
                    }
                }

                // Handles negative feedback by opening the dialog's feedback url in the common web
                // view, then sending the unlike-click event with source and rating.
                @Override
                public void onFeedback(String url, String source, int rating) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71323")) {
                        ipChange.ipc$dispatch("71323", new Object[]{this, url, source, Integer.valueOf(rating)});
                        return;
                    }
                    // The web view reads the target address from the "url" key of this Bundle.
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(mContext, data);

                    Map<String, String> map = new HashMap<>();
                    map.put(RATING_SOURCE, source);
                    map.put(RATING, String.valueOf(rating));
                    DoraemonTools.getStatistics().ctrlClicked("starwindow-unlike-click", map);
                }
            });
            // The time is saved only after show is called, so a call rejected earlier by the time
            // rule leaves the record for this source unchanged.
            dialog.show();

            PraiseDialogTimeRuleUtils.saveTime(source, now);
        }
    }

    /**
     * Creates the prompt's text field; it returns null when mContext is not an Activity, so
     * callers must only use it inside their Activity branch.
     */
    private EditText initPromptEditText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71416")) {
            return (EditText) ipChange.ipc$dispatch("71416", new Object[]{this});
        } else if (!(mContext instanceof Activity)) {
            return null;
        } else {
            EditText editText = new EditText(mContext);
            // All three watcher methods do nothing unless their call is forwarded through
            // $ipChange, so typing has no local effect here.
            editText.addTextChangedListener(new TextWatcher() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void afterTextChanged(Editable s) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71368")) {
                        ipChange.ipc$dispatch("71368", new Object[]{this, s});
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71371")) {
                        ipChange.ipc$dispatch("71371", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(count), Integer.valueOf(after)});
                    }
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "71375")) {
                        ipChange.ipc$dispatch("71375", new Object[]{this, s, Integer.valueOf(start), Integer.valueOf(before), Integer.valueOf(count)});
                    }
                }
            });
            return editText;
        }
    }

    /**
     * Returns message unchanged, so callers can wrap each optString call inline and still use the
     * value.
     */
    private static String traceEmpty(String message, String emptyMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71488")) {
            return (String) ipChange.ipc$dispatch("71488", new Object[]{message, emptyMsg});
        }
        // An empty or null value is traced under the "lightapp" category with emptyMsg as its
        // text.
        if (TextUtils.isEmpty(message)) {
            TraceUtils.trace("lightapp", TAG, emptyMsg);
        }
        // In debug running mode emptyMsg is also written to the Android error log.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e(TAG, emptyMsg);
        }

        return message;
    }
}

/*
 * Bridges notification-style actions from a light-app runtime to Android UI: prompt, modal,
 * confirm, alert and custom dialogs, action sheets, toasts, a progress indicator, vibration, and
 * notification-permission state. Actions marked async return a deferred response at once and
 * report the user's choice later through the request's callbackId; the others return their result
 * directly. Most UI actions first require the context to be an Activity, then hop onto the UI
 * thread to build their views. The vibrator is fetched in onCreate, so onCreate must run before
 * vibrate. The current toast and progress dialog are kept in fields so later calls can cancel or
 * dismiss them.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.dialog.CommonDialog;
import com.alibaba.android.dingtalkbase.hooktoast.HookUtil;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.system.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends Plugin {

    /**
     * Paired with error code 3 by every action that refuses to run because the context is not an
     * Activity.
     */
    private static final String ERROR_MESSAGE_RUNTIME_NOT_VISIBLE = "Current runtime is invisible";

    /**
     * These values equal Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so toast passes them straight
     * to Toast.makeText.
     */
    private static final int TOAST_DURATION_SHORT = 0;
    private static final int TOAST_DURATION_LONG = 1;

    /**
     * Null when the system returns no vibrator service; vibrate then skips all work.
     */
    private Vibrator mVibrator;

    /**
     * Written by showPreloader and read by hidePreloader, both inside runnables posted to the same
     * MainLooperHandler, so a hide posted after a show runs after it.
     */
    private DDProgressDialog mProgressDialog;

    /**
     * Holds the last toast shown so the next toast call can cancel it before showing its own.
     */
    private Toast mToast;

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once here rather than per call, which is why vibrate depends on onCreate having
        // run.
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The runtime counts as visible only while it is hosted by an Activity.
     */
    private boolean isCurrentRuntimeVisible() {
        // A non-Activity context, such as an application context, makes every guarded action fail
        // with code 3 instead of trying to attach a window.
        if (getContext() instanceof Activity) {
            return true;
        }
        return false;
    }

    @PluginAction(async = true)
    public ActionResponse prompt(final ActionRequest req) {
        // This early failure is returned synchronously, so no callback is ever sent for this
        // request.
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        // The DialogUtils helper is created inside the runnable so its dialog is built on the UI
        // thread with the current context.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils dialogUtils = new DialogUtils(getContext());
                dialogUtils.popPromptDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int index, String value) {
                        // A prompt reports both the tapped button index and the text the user
                        // entered.
                        success(initPromptWinCallbackValue(index, value), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        // Signals that the real result will arrive later via req.callbackId from the dialog
        // callbacks above.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse modal(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils dialogUtils = new DialogUtils(getContext());
                dialogUtils.popModalDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int index, String value) {
                        // Modal, confirm and extendModal all drop the value string and report only
                        // the button index.
                        success(initConfirmWinCallbackValue(index), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse confirm(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other dialog actions, confirm also checks that the context is still
                // active when the runnable runs; if not, it returns without showing a dialog and
                // without calling success or fail.
                if (!AndTools.isContextActive(getContext())) {
                    return;
                }
                DialogUtils dialogUtils = new DialogUtils(getContext());
                dialogUtils.popConfirmDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int index, String value) {
                        success(initConfirmWinCallbackValue(index), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse extendModal(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils dialogUtils = new DialogUtils(getContext());
                // Same flow as modal; only the DialogUtils method that builds the dialog differs.
                dialogUtils.popExtendModalDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int index, String value) {
                        success(initConfirmWinCallbackValue(index), req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });

        return ActionResponse.furtherResponse();
    }


    @PluginAction(async = true)
    public ActionResponse alert(final ActionRequest req) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils dialogUtils = new DialogUtils(getContext());
                dialogUtils.popAlertDialog(req.args, new DialogUtils.DialogCallback() {
                    @Override
                    public void dialogCallbackSuccess(int index, String value) {
                        //提示框不需要带参数回调，只需要回调成功即可
                        success(req.callbackId);
                    }

                    @Override
                    public void dialogCallbackFail(Exception e) {
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                });
            }
        });


        return ActionResponse.furtherResponse();
    }


    @PluginAction(async = true)
    public ActionResponse actionSheet(final ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        final String callbackId = request.callbackId;
        JSONObject arg = request.args;
        // optString yields an empty string for a missing title or cancelButton, and optInt yields
        // 0 for a missing style.
        String title = arg.optString("title");
        String cancelText = arg.optString("cancelButton");
        int style = arg.optInt("style");
        try {
            // Arguments are parsed on the calling thread: a missing or non-array otherButtons
            // throws here and the catch returns an immediate error instead of a deferred response.
            JSONArray buttonTitles = arg.getJSONArray("otherButtons");
            final int size = buttonTitles.length();
            final String[] titles = new String[size];
            for (int i = 0; i < size; i++) {
                titles[i] = buttonTitles.getString(i);
            }

            // Only style 1 selects the ActionMenuDialog; any other value, including an absent
            // style that reads as 0, uses the alert-dialog item list.
            if (style == 1) {
                showActionMenu(title, titles, cancelText, callbackId);
            } else {
                showActionSheet(title, titles, cancelText, callbackId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse commonDialog(final ActionRequest req){
        // Checked before visibility, so a null request or argument object reports code 2 rather
        // than code 3.
        if (req == null || req.args == null){
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "param is null"));
        }

        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }

        // Although declared with async = false, this action returns a deferred response and
        // answers later from the button listener.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context != null) {
                    JSONObject args = req.args;
                    String title = args.optString("title");
                    String titleColor = args.optString("titleColor");
                    // Each font size falls back to 0f when the key is missing or not numeric.
                    float titleFontSize = (float)args.optDouble("titleFontSize",0f);
                    String content = args.optString("content");
                    String contentColor = args.optString("contentColor");
                    float contentFontSize = (float)args.optDouble("contentFontSize",0f);
                    String cancelContent = args.optString("cancelText");
                    String cancelColor = args.optString("cancelTextColor");
                    float cancelSize = (float)args.optDouble("cancelTextFontSize",0f);
                    String okText = args.optString("okText");
                    String okTextColor = args.optString("okTextColor");
                    float okTextFontSize = (float)args.optDouble("okTextFontSize",0f);
                    CommonDialog.show(context, title,
                            titleColor, titleFontSize,
                            content,
                            contentColor, contentFontSize,
                            cancelContent,
                            cancelColor, cancelSize,
                            okText,
                            okTextColor, okTextFontSize,
                            new CommonDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onCancelClick() {
                            // Cancel maps to buttonIndex 0 and OK to buttonIndex 1, e.g. tapping
                            // OK sends {"buttonIndex":1}.
                            success(initConfirmWinCallbackValue(0), req.callbackId);
                        }

                        @Override
                        public void onOkClick() {
                            success(initConfirmWinCallbackValue(1), req.callbackId);
                        }
                    });
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    private void showActionMenu(final String title, final String[] titles, final String cancelText, final String callbackId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The menu and its listeners are built inside the UI-thread runnable posted by the
                // enclosing method.
                ActionMenuDialog dialog  = new ActionMenuDialog(getContext()).setTitle(title);
                dialog.setCancelText(cancelText);
                // Dismissing the menu without choosing reports buttonIndex -1, the same value the
                // alert-dialog variant uses for its cancel button.
                dialog.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        JSONObject value = new JSONObject();
                        try {
                            value.put("buttonIndex", -1);
                            callback(new ActionResponse(ActionResponse.Status.OK, value), callbackId);
                        } catch (JSONException e) {
                            fail(buildErrorResult(3, e.getMessage()), callbackId);
                        }
                    }
                });
                List<ActionMenuDialog.MenuWrapper> menuWrappers  = new ArrayList<>();

                for (String menuTitle:titles) {
                    // Each entry carries only a title and is centered; its list position becomes
                    // the reported index.
                    ActionMenuDialog.MenuWrapper menuWrapper = new ActionMenuDialog.MenuWrapper(null, menuTitle);
                    menuWrapper.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                    menuWrappers.add(menuWrapper);
                }

                dialog.setMenus(menuWrappers);
                dialog.setMenuClickListener(new ActionMenuDialog.OnMenuClickListener() {
                              @Override
                              public void onMenuClick( DialogInterface dialog, int position) {
                                  JSONObject value = new JSONObject();
                                  try {
                                      // position is the zero-based index into titles, e.g. the
                                      // second otherButtons entry reports 1.
                                      value.put("buttonIndex", position);
                                      callback(new ActionResponse(ActionResponse.Status.OK, value), callbackId);
                                  } catch (JSONException e) {
                                      fail(buildErrorResult(3, e.getMessage()), callbackId);
                                  }
                              }
                });

                dialog.show();

            }
        });


    }

    /**
     * click item is dismiss
     */
    private void showActionSheet(final String title, final String[] titles, final String cancelText, final String callbackId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-checked here because the context may have changed between the action call and
                // this runnable; in that case the method returns without any callback.
                if (!(getContext() instanceof Activity)) {
                    return;
                }
                new DDAppCompatAlertDialog.Builder(getContext()).setTitle(title).
                        setItems(titles, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback so the list closes as soon
                        // as an item is chosen.
                        dialog.dismiss();
                        JSONObject value = new JSONObject();
                        try {
                            value.put("buttonIndex", which);
                            callback(new ActionResponse(ActionResponse.Status.OK, value), callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(buildErrorResult(3, e.getMessage()), callbackId);
                        }
                    }
                })
                        .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject value = new JSONObject();
                        try {
                            // The negative button reports -1, distinguishing a cancel from any
                            // real item index, which starts at 0.
                            value.put("buttonIndex", -1);
                            callback(new ActionResponse(ActionResponse.Status.OK, value), callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            fail(buildErrorResult(3, e.getMessage()), callbackId);
                        }
                    }
                })
                        .show();
            }
        });


    }


    @PluginAction(async = false)
    public ActionResponse vibrate(ActionRequest request) {
        // Returns null when the vibrator is missing or when args contain neither duration nor
        // pattern.
        if (mVibrator != null) {
            try {
                // duration takes priority: if both keys are present, pattern is ignored.
                if (request.args.has("duration")) {
                    long duration = request.args.getLong("duration");
                    mVibrator.vibrate(duration);
                    return new ActionResponse(ActionResponse.Status.OK);
                } else if (request.args.has("pattern")) {
                    // Each array entry is read as milliseconds; a non-numeric entry throws and is
                    // reported as code 3.
                    JSONArray patternJson = request.args.getJSONArray("pattern");
                    int pLen = patternJson.length();
                    long[] pattern = new long[pLen];
                    for (int i = 0; i < pLen; i++) {
                        pattern[i] = patternJson.getLong(i);
                    }
                    // repeat is passed to Vibrator.vibrate as the pattern index to loop from, with
                    // -1 meaning play once; when absent it defaults to 1.
                    int repeat = request.args.optInt("repeat", 1);
                    mVibrator.vibrate(pattern, repeat);
                    return new ActionResponse(ActionResponse.Status.OK);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
            }
        }

        return null;
    }

    @PluginAction(async = false)
    public ActionResponse showPreloader(ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }


        // text defaults to an empty string when missing.
        final String text = request.args.optString("text", "");
        boolean isShowIcon = request.args.optBoolean("showIcon", true);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (!(context instanceof Activity)) {
                    return;
                }
                try {
                    // Any failure while showing is only printed; the caller has already received
                    // OK and will not hear about it.
                    mProgressDialog = DDProgressDialog.show(context, null, text, false, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // OK is returned as soon as the runnable is posted, before the dialog is shown.
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse hidePreloader(ActionRequest request) {
        // Dismisses only the dialog most recently stored by showPreloader; if none was shown,
        // nothing happens.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                if (null != mProgressDialog) {
                    mProgressDialog.dismiss();
                }
            }
        });


        return new ActionResponse(ActionResponse.Status.OK);
    }


    @PluginAction(async = false)
    public ActionResponse turnOn(ActionRequest request) {
        // openNotificationPage reports whether the settings page could be opened; on false the
        // error carries a plain message string rather than a buildErrorResult object.
        return NotificationUtils.openNotificationPage(getContext()) ? new ActionResponse(ActionResponse.Status.OK) : new ActionResponse(ActionResponse.Status.ERROR,
                "open page exception");
    }


    @PluginAction(async = false)
    public ActionResponse switched(ActionRequest request) {
        JSONObject value = new JSONObject();
        try {
            // Reads the system-level app notification setting and returns it as {"enable":
            // true|false}.
            value.put("enable", NotificationManagerCompat.from(getContext()).areNotificationsEnabled());
            return new ActionResponse(ActionResponse.Status.OK, value);
        } catch (Exception e) {
            // Failures are logged through MiniAppTrace under the "H5" tag before being returned as
            // code 3.
            MiniAppTrace.traceError("H5", e.getMessage());
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
    }

    @PluginAction(async = false)
    public ActionResponse toast(ActionRequest request) {
        if (!isCurrentRuntimeVisible()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, ERROR_MESSAGE_RUNTIME_NOT_VISIBLE));
        }
        try {
            // getString throws when text is missing, which returns an error; an empty text instead
            // returns OK without showing anything.
            final String text = request.args.getString("text");
            final String icon = request.args.optString("icon");
            // Any duration above 2 gives a long toast; 3 yields TOAST_DURATION_LONG, while 2, 0 or
            // a missing value yield TOAST_DURATION_SHORT.
            final int duration = (request.args.optInt("duration") > 2) ? TOAST_DURATION_LONG : TOAST_DURATION_SHORT;
            if (!TextUtils.isEmpty(text)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Cancelling the previous toast keeps rapid calls from queueing toasts
                            // behind one another.
                            if (mToast != null) {
                                mToast.cancel();
                            }
                            mToast = Toast.makeText(getContext(), text, duration);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            if(!TextUtils.isEmpty(icon)){
                                View v = mToast.getView();
                                // The instanceof test also skips the icon when getView returns
                                // null.
                                if (v instanceof ViewGroup) {
                                    ImageView imageView = new ImageView(getContext());
                                    // Only "success" and "error" select a drawable; any other
                                    // non-empty icon still inserts an ImageView, but with no image
                                    // set.
                                    if (TextUtils.equals(icon, "success")) {
                                        imageView.setImageResource(R.drawable.ding_confirmed_icon);
                                    } else if (TextUtils.equals(icon, "error")) {
                                        imageView.setImageResource(R.drawable.ding_create_delete);
                                    }
                                    ((ViewGroup) v).addView(imageView, 0);
                                }
                            }

                            // The toast is passed to HookUtil.hookToast after it is fully built
                            // and before it is shown.
                            HookUtil.hookToast(mToast);
                            mToast.show();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return new ActionResponse(ActionResponse.Status.OK);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
    }

    private JSONObject initConfirmWinCallbackValue(int index) {
        JSONObject value = new JSONObject();
        try {
            // Shared by confirm, modal, extendModal and commonDialog; if put throws, the returned
            // object is empty rather than null.
            value.put("buttonIndex", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    private JSONObject initPromptWinCallbackValue(int index, String value) {
        JSONObject callbackValue = new JSONObject();
        try {
            callbackValue.put("buttonIndex", index);
            // On Android's JSONObject, putting a null value removes the key, so a null prompt
            // value leaves only buttonIndex in the result.
            callbackValue.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callbackValue;

    }

}

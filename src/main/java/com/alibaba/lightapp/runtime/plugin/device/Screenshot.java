/*
 * Lets a web page block or allow system screenshots of its window and watch for screenshots the
 * user takes. startMonitor registers one detector listener with the hosting WebViewBaseActivity;
 * each detected screenshot opens a bottom dialog with the tip texts the page supplied. Its send
 * button compresses the image, uploads the compressed file (or the original when compression gives
 * no path, fails or is cancelled) and dispatches a "screenshot" event with the uploaded media id.
 * stopMonitor removes the listener. The tip fields and the dialog are shared between page calls
 * and callbacks, so texts from the latest startMonitor apply to later screenshots.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.compress.CompressEvent;
import com.alibaba.selrovel.photokit.compress.CompressEventDispatcher;
import com.alibaba.selrovel.photokit.compress.CompressEventListener;
import com.alibaba.selrovel.photokit.compress.CompressEventType;
import com.alibaba.selrovel.photokit.compress.CompressedObject;
import com.alibaba.selrovel.photokit.compress.Compressor;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.WebViewBaseActivity;
import com.alibaba.lightapp.runtime.plugin.ui.ScreenshotDialog;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Screenshot extends Plugin {

    /**
     * The single registered listener; non-null means monitoring is on, which stops startMonitor
     * from registering a second one.
     */
    private ScreenShotDetector.IScreenShotDetectorListener mDetectorListener;
    /**
     * Dialog for the latest screenshot; replaced on each detection and cleared when send is
     * pressed.
     */
    private ScreenshotDialog mScreenshotDialog;
    /**
     * Tip texts from the last startMonitor call, read when a dialog is built; empty when the page
     * leaves them out.
     */
    private String mTipTitle;
    private String mTipContent;
    private String mTipAction;

    /**
     * Only a DingtalkBaseActivity host has a loading dialog; other contexts are ignored here and
     * in showLoadingDialog.
     */
    private void dismissLoadingDialog() {
        Context context = getContext();
        if (context != null && context instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getContext()).dismissLoadingDialog();
        }
    }

    /**
     * Uploads the file at path, then on success with a non-empty media id dispatches
     * {"screenshotId": id} to the page as a "screenshot" event. Both outcomes first dismiss the
     * loading dialog opened by the send button.
     */
    private void doUploadImage(final String path) {
        UploadService.getInstance().doUploadFile(path, new UploadListener<UploadResponse>() {
            @Override
            public void onException(int i, String s) {
                dismissLoadingDialog();
                // The error code and message are shown in a toast and also traced.
                AndTools.showErrorToast(String.valueOf(i), s);
                TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("ScreenShotDetector doUploadFile error ", String.valueOf(i), s));
            }

            @Override
            public void onSuccess(UploadResponse uploadResponse) {
                dismissLoadingDialog();
                String mediaId = null;
                if (null != uploadResponse) {
                    mediaId = uploadResponse.getMediaId();
                }

                if (!TextUtils.isEmpty(mediaId)) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("screenshotId", mediaId);
                        dispatchEvent("screenshot", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        TraceUtils.trace("lightapp", TAG, CommonUtils.getStackMsg(e));
                    }
                } else {
                    // An empty media id is only traced; the page receives no event.
                    TraceUtils.trace("lightapp", TAG, "ScreenShotDetector doUploadFile mediaId is null");
                }
            }

            // Upload progress is not reported.
            @Override
            public void onProgress(long l, long l1, int i) {
            }
        });
    }

    private void showLoadingDialog() {
        Context context = getContext();
        if (context != null && context instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) getContext()).showLoadingDialog();
        }
    }

    /**
     * enable clears FLAG_SECURE so screenshots are allowed; disable adds it, which makes the
     * system block screenshots of this window. The change is posted through ThreadManager and OK
     * is returned before it runs; a context that is not an Activity also gets OK with nothing
     * changed.
     */
    private ActionResponse switchScreenShot(final boolean enable) {
        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();
            if (activity.getWindow() == null) {
                // A missing window is the only case reported as an error.
                return new ActionResponse(ActionResponse.Status.ERROR, "activity window is null");
            }
            final Window window = activity.getWindow();
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    if (window == null) {
                        return;
                    }
                    if (enable) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }

                    // Passes the updated layout params back to the window so the flag change is
                    // applied.
                    window.setAttributes(window.getAttributes());
                }
            });
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse disable(ActionRequest req) {
        TraceUtils.trace("lightapp", TAG, "ScreenShot disable");
        return switchScreenShot(false);
    }

    @PluginAction(async = true)
    public ActionResponse enable(ActionRequest req) {
        TraceUtils.trace("lightapp", TAG, "ScreenShot enable");
        return switchScreenShot(true);
    }

    @PluginAction(async = true)
    public ActionResponse startMonitor(final ActionRequest req) {
        JSONObject obj = req.args;
        if (obj == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "invalid args"));
        }

        mTipTitle = obj.optString("tipTitle", "");
        mTipContent = obj.optString("tipContent", "");
        mTipAction = obj.optString("tipAction", "");

        // The listener is attached to the host activity, so the context must be a
        // WebViewBaseActivity or the cast throws.
        if (null == mDetectorListener) {
            mDetectorListener = new ScreenShotDetector.IScreenShotDetectorListener() {
                @Override
                public void onDetected(final String s) {
                    // s is the screenshot path; an empty path, or the app being in the background
                    // according to the lifecycle monitor, is only traced and shows no dialog.
                    if (!TextUtils.isEmpty(s)) {
                        if (!((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
                            // A dialog still open from an earlier screenshot is dismissed so only
                            // one is shown.
                            if (null != mScreenshotDialog) {
                                mScreenshotDialog.dismiss();
                                mScreenshotDialog = null;
                            }


                            mScreenshotDialog = new ScreenshotDialog(getContext(), R.style.BottomFullDialog);
                            mScreenshotDialog.setTipTitle(mTipTitle);
                            mScreenshotDialog.setTipContent(mTipContent);
                            mScreenshotDialog.setTipAction(mTipAction);
                            // The screenshot path also serves as the dialog's icon.
                            mScreenshotDialog.setIconUrl(s);
                            mScreenshotDialog.setSendButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mScreenshotDialog != null) {
                                        mScreenshotDialog.dismiss();
                                        mScreenshotDialog = null;
                                    }
                                    showLoadingDialog();

                                    // Listens for COMPLETED, with FAIL and CANCEL added below; it
                                    // is registered before compress starts so it is in place when
                                    // the compressor reports.
                                    CompressEventListener listener = new CompressEventListener(CompressEventType.COMPLETED) {
                                        @Override
                                        public void exec(CompressEvent event) {
                                            if (event != null) {
                                                CompressedObject source = event.getSource();
                                                CompressEventType type = event.getEventType();
                                                // The dispatcher is shared, so events for other
                                                // images are ignored by matching the origin URL
                                                // against this screenshot's path.
                                                if (source != null && s.equals(source.getOriginUrl())) {
                                                    switch (type) {
                                                        case COMPLETED:
                                                            // The compressed file is uploaded when its path is
                                                            // set, otherwise the original screenshot.
                                                            String path = source.getCompressUrl();
                                                            if (!TextUtils.isEmpty(path)) {
                                                                doUploadImage(path);
                                                            } else {
                                                                doUploadImage(s);
                                                            }
                                                            // Unregistering after the first matching result
                                                            // keeps this listener from acting again for the same
                                                            // path.
                                                            CompressEventDispatcher.getEventDispatcher().unRegisterListener(this);
                                                            break;
                                                        // On failure or cancel the original screenshot is
                                                        // uploaded uncompressed.
                                                        case FAIL:
                                                        case CANCEL:
                                                            doUploadImage(s);
                                                            CompressEventDispatcher.getEventDispatcher().unRegisterListener(this);
                                                            break;
                                                        default:
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    listener.addListenType(CompressEventType.CANCEL);
                                    listener.addListenType(CompressEventType.FAIL);
                                    CompressEventDispatcher.getEventDispatcher().registerListener(listener);
                                    Compressor.getInstance().compress(s);
                                }
                            });
                            // Close only dismisses; unlike send it leaves mScreenshotDialog set,
                            // and the next detection dismisses it again before replacing it.
                            mScreenshotDialog.setCloseButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mScreenshotDialog != null) {
                                        mScreenshotDialog.dismiss();
                                    }

                                }
                            });
                            mScreenshotDialog.show();
                        } else {
                            TraceUtils.trace("lightapp", TAG, "ScreenShotDetector is in background");
                        }
                    } else {
                        TraceUtils.trace("lightapp", TAG, "ScreenShotDetector path is null");
                    }
                }
            };
            ((WebViewBaseActivity) getContext()).addScreenShotDetectorListener(mDetectorListener);
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = true)
    public ActionResponse stopMonitor(final ActionRequest req) {
        JSONObject args = req.args;
        // Null args return error code 2 and leave monitoring running.
        if (args == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "invalid args"));
        }

        if (null != mDetectorListener) {
            ((WebViewBaseActivity) getContext()).removeScreenShotDetectorListener(mDetectorListener);
            mDetectorListener = null;
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}

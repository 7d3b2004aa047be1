/*
 * Renders one mail in a WebView and saves that rendered view as a PNG, then reports the outcome by
 * broadcast and closes. The mail has a header, an optional meeting panel, an attachment strip and
 * an HTML body. onCreate wires the views and the two WebView clients, then reads the mail model
 * from the intent. If the model has no HTML, the body is read on a worker thread from a file whose
 * extension must match a creation time also passed in the intent; that content may be decrypted,
 * and the file is deleted. bindMail fills the header, sorts the attachments, swaps cid image
 * references for local URIs and loads the body. The shared captureScheduled flag lets only the
 * first load-complete signal schedule the capture, whose file path or failure reason goes to
 * finishCapture.
 */
package com.alibaba.alimei.mail.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.cmail.widget.RigidWebViewTopView;
import com.alibaba.alimei.cmail.widget.mail.TitleBarWebView;
import com.alibaba.alimei.cmail.widget.mail.TitleBarWebViewFooterView;
import com.alibaba.alimei.mail.AlimeiEncrypt;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.android.dingtalkbase.utils.ReflectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DeviceInfoUtil;
import unnamed.DisplayUtils;
import unnamed.LogMessageBuilder;
import unnamed.LongKeyHashMap;
import unnamed.MailContentCipher;
import unnamed.MailTimeFormatter;
import unnamed.MainHandler;
import unnamed.OnLayoutChangedListener;
import unnamed.QuotedWebConfig;
import unnamed.R;
import unnamed.SpaceIdResolver;
import unnamed.StringUtils2;
import unnamed.TagPacker;
import unnamed.alimei;

/**
 * Each result of the load-and-capture flow, a captured image or an error, is delivered through
 * finishCapture, which broadcasts it and closes the activity.
 */
public class MailDetailCaptureActivity extends MailBaseActivity {
    TitleBarWebView webView;
    RigidWebViewTopView titleBarView;
    private View footerView;
    private TextView subjectView;
    private RelativeLayout recipientLayout;
    private TextView recipientView;
    private TextView senderView;
    private TextView timeView;
    private TextView attachmentCountView;
    private View topLineTwo;
    private View topLineThree;
    private ViewStub eventPanelStub;
    /**
     * Read from the intent extras; htmlContent may be filled later from the content file and is
     * rewritten by replaceCidImages before the body is loaded.
     */
    MailDetailModel mailDetail;
    /**
     * Built on the first bindMail from the screen metrics and reused after that.
     */
    private QuotedWebConfig displayStyle;
    private View eventPanel;
    private TextView eventAddressView;
    private TextView eventTimeView;
    /**
     * Shown as-is in the recipient line; taken from an intent extra.
     */
    private String unreadText;
    private View loadingContainer;
    TitleBarWebViewFooterView attachmentsContainer;
    private AttachmentHorizontalListPanel attachmentPanel;
    private ProgressDialog progressDialog;
    private boolean destroyed = true;
    /**
     * Inline images (attachment type 1) keyed by attachment id; used only to rewrite cid
     * references in the HTML body.
     */
    private final LongKeyHashMap<Long, AttachmentModel> inlineAttachmentMap = new LongKeyHashMap<Long, AttachmentModel>();
    /**
     * Regular attachments (type 0) shown in the footer strip; the layout listener uses its size to
     * decide whether the footer container is shown.
     */
    final List<AttachmentModel> attachmentList = new ArrayList<AttachmentModel>();
    private final String logTag3 = "MailDetailCaptureActivity";
    /**
     * Both onProgressChanged at 100 and onPageFinished can fire for the same load; whichever comes
     * first sets this, so the capture is scheduled once.
     */
    boolean captureScheduled = false;

    @SuppressLint({"NewApi", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // enableSlowWholeDocumentDraw has to run before any WebView is created in the process; it
        // lets the WebView draw the whole page, not only the visible part, so content below the
        // fold can reach the captured image.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }

        Doraemon.init(this);
        alimei.get(AlimeiEncrypt.class);
        final Intent intent = getIntent();
        setContentView(R.layout.mail_detail_fragment);
        releaseWebView();
        webView = (TitleBarWebView) findViewById(R.id.webview);
        titleBarView = (RigidWebViewTopView) LayoutInflater.from(this)
                .inflate(R.layout.cmail_msg_view_fragment_title, null, false);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.cmail_msg_view_fragment_footer, null, false);
        webView.setEmbeddedTitleBarCompat(titleBarView);
        webView.setEmbeddedFooterBar(footerView);
        // These are bridge objects that some older system WebViews register by default; removing
        // them keeps them out of reach of page script.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        subjectView = (TextView) findViewById(R.id.subject);
        recipientLayout = (RelativeLayout) findViewById(R.id.rl_recipient);
        recipientView = (TextView) findViewById(R.id.tv_recipient);
        senderView = (TextView) findViewById(R.id.tv_sender);
        timeView = (TextView) findViewById(R.id.tv_time);
        attachmentCountView = (TextView) findViewById(R.id.img_has_attach);
        topLineTwo = findViewById(R.id.top_line_2);
        topLineThree = findViewById(R.id.top_line_3);
        eventPanelStub = (ViewStub) findViewById(R.id.alm_event_panel);
        loadingContainer = findViewById(R.id.loading_progress_container);
        loadingContainer.setVisibility(View.GONE);
        attachmentsContainer = (TitleBarWebViewFooterView) findViewById(R.id.attachments_scroll_container);
        attachmentPanel = (AttachmentHorizontalListPanel) findViewById(R.id.attachment_panel);
        // One listener serves the footer and the header. A footer layout change shows or hides the
        // attachment strip and calls updateBarFillDivHeight, with 0 when there are no regular
        // attachments. A header layout change asks the WebView to lay out again.
        OnLayoutChangedListener onLayoutListener = new OnLayoutChangedListener() {
            @Override
            public final void onLayoutChanged(View object) {
                if (attachmentsContainer == object) {
                    if (attachmentList.size() == 0) {
                        attachmentsContainer.setVisibility(View.GONE);
                        webView.updateBarFillDivHeight(0.0F);
                    } else {
                        attachmentsContainer.setVisibility(View.VISIBLE);
                        webView.updateBarFillDivHeight();
                    }
                } else if (titleBarView == object) {
                    webView.requestLayout();
                }
            }
        };
        attachmentsContainer.setOnLayoutChangedListener(onLayoutListener);
        titleBarView.setOnLayoutChangedListener(onLayoutListener);
        if (mActionBar != null) {
            mActionBar.setTitle(getString(R.string.mail_detail));
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        WebSettings settings = webView.getSettings();
        // The zoom buttons are shown only on devices without multitouch, where pinch zoom is not
        // available; the setter is called through reflection on API levels above 10.
        boolean hasMultiTouch = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > 10) {
            ReflectionUtils.invokeMethod(WebSettings.class, "setDisplayZoomControls",
                    new Class[] { boolean.class }, settings, !hasMultiTouch);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setDrawingCacheEnabled(false);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // JavaScript stays off, so while this holds no page script can call the "App" interface
        // registered below.
        settings.setJavaScriptEnabled(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.addJavascriptInterface(webView, "App");
        settings.setTextSize(TextSize.NORMAL);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        if (DeviceInfoUtil.getSdkVersion() > 9) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A progress of 100 is one of two load-complete signals; the other is
                // onPageFinished below, and the flag ensures only the first one schedules the
                // capture.
                if (newProgress == 100) {
                    if (!captureScheduled) {
                        captureScheduled = true;
                        // The capture runs on the main thread 500 ms after the first completion
                        // signal, not inside the callback itself.
                        MainHandler.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mailDetail != null) {
                                    // Title source order: subject, then snippet, then the
                                    // localized no-subject string when both are empty.
                                    String title = "";
                                    if (!TextUtils.isEmpty(mailDetail.subject)) {
                                        title = mailDetail.subject;
                                    } else if (!TextUtils.isEmpty(mailDetail.snippet)) {
                                        title = mailDetail.snippet;
                                    }
                                    // The cut happens before the forbidden characters are
                                    // stripped, so the final name can be shorter than 70
                                    // characters; the no-subject fallback is never truncated.
                                    if (title.length() > 70) {
                                        title = title.substring(0, 70);
                                    } else if (TextUtils.isEmpty(title)) {
                                        title = getString(R.string.alm_cmail_mail_no_subject);
                                    }
                                    // Strips the characters / * \ ? : < > " | that file names
                                    // cannot hold; for example "Q3: plan/budget?" becomes "Q3
                                    // planbudget".
                                    String newtitle = title.replaceAll(
                                            "[/\\*\\\\\\?\\:\\<\\>\\\"\\|]", "");
                                    // The file name is "[" plus a localized app label plus "]"
                                    // plus the cleaned title plus ".png".
                                    final DDStringBuilder ddStringBuilder2 = new DDStringBuilder();
                                    ddStringBuilder2.append("[");
                                    ddStringBuilder2.append(getString(R.string.dingtalk_mail));
                                    ddStringBuilder2.append("]");
                                    ddStringBuilder2.append(newtitle);
                                    ddStringBuilder2.append(".png");
                                    // onDataReceived passes its string to finishCapture as the
                                    // captured file path; onException passes only the reason, with
                                    // a null path. Both are skipped when the activity is already
                                    // finished, so a late result after the user has left sends no
                                    // broadcast.
                                    DataCallback<String> dataCallback = CallbackFactory.getInstance()
                                            .newCallback(new DataCallback<String>() {
                                                @Override
                                                public void onDataReceived(String data) {
                                                    if (!ActivityUtils.isActivityFinished(MailDetailCaptureActivity.this)) {
                                                        finishCapture(data, null);
                                                    }
                                                }

                                                @Override
                                                public void onProgress(Object data, int progress) {

                                                }

                                                @Override
                                                public void onException(String error, String reason) {
                                                    if (!ActivityUtils.isActivityFinished(MailDetailCaptureActivity.this)) {
                                                        finishCapture(null, reason);
                                                    }
                                                }
                                            }, DataCallback.class, MailDetailCaptureActivity.this);
                                    // Given the activity, the web view, the built file name and
                                    // the callback that receives the result.
                                    SpaceIdResolver.captureWebView(MailDetailCaptureActivity.this, webView,
                                            ddStringBuilder2.toString(), dataCallback);
                                }
                            }
                        }, 500);
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // WebView client callbacks run on the main thread, like the chrome client, so this
                // plain boolean is enough to stop a second capture when onProgressChanged got
                // there first.
                if (!captureScheduled) {
                    captureScheduled = true;
                    MainHandler.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mailDetail != null) {
                                String title = "";
                                if (!TextUtils.isEmpty(mailDetail.subject)) {
                                    title = mailDetail.subject;
                                } else if (!TextUtils.isEmpty(mailDetail.snippet)) {
                                    title = mailDetail.snippet;
                                }
                                // Example: a 100-character subject keeps characters 0 to 69; a
                                // subject of 40 characters is kept whole.
                                if (title.length() > 70) {
                                    title = title.substring(0, 70);
                                } else if (TextUtils.isEmpty(title)) {
                                    title = getString(R.string.alm_cmail_mail_no_subject);
                                }
                                String newtitle = title.replaceAll(
                                        "[/\\*\\\\\\?\\:\\<\\>\\\"\\|]", "");
                                final DDStringBuilder ddStringBuilder2 = new DDStringBuilder();
                                ddStringBuilder2.append("[");
                                ddStringBuilder2.append(getString(R.string.dingtalk_mail));
                                ddStringBuilder2.append("]");
                                ddStringBuilder2.append(newtitle);
                                ddStringBuilder2.append(".png");
                                DataCallback<String> dataCallback = CallbackFactory.getInstance()
                                        .newCallback(new DataCallback<String>() {
                                            @Override
                                            public void onDataReceived(String data) {
                                                if (!ActivityUtils.isActivityFinished(MailDetailCaptureActivity.this)) {
                                                    finishCapture(data, null);
                                                }
                                            }

                                            @Override
                                            public void onProgress(Object data, int progress) {

                                            }

                                            @Override
                                            public void onException(String error, String reason) {
                                                if (!ActivityUtils.isActivityFinished(MailDetailCaptureActivity.this)) {
                                                    finishCapture(null, reason);
                                                }
                                            }
                                        }, DataCallback.class, MailDetailCaptureActivity.this);
                                SpaceIdResolver.captureWebView(MailDetailCaptureActivity.this, webView,
                                        ddStringBuilder2.toString(), dataCallback);
                            }
                        }
                    }, 500);
                }
            }
        });
        // With no intent there is nothing to render, so a broadcast with a null path and a null
        // reason is sent and the activity closes.
        if (intent == null) {
            finishCapture((String) null, (String) null);
        } else {
            Bundle bundle = intent.getExtras();
            mailDetail = bundle.getParcelable("intent_key_detail_model");
            unreadText = bundle.getString("intent_key_mail_unread_string");
            // A missing model is reported through SpaceIdResolver.report and ends the flow with a
            // null result.
            if (mailDetail == null) {
                SpaceIdResolver.report(this, "CMail", logTag3,
                        LogMessageBuilder.build("initData", "mailmodel", "mailmodel is null", null));
                finishCapture((String) null, (String) null);
                return;
            }
            // The content-file path is read only when the model carries no HTML; otherwise the
            // mail is bound at once.
            if (!TextUtils.isEmpty(mailDetail.htmlContent)) {
                bindMail();
                return;
            }
            final String contentPath = bundle
                    .getString("intent_key_mail_content_mail_path");
            if (TextUtils.isEmpty(contentPath)) {
                SpaceIdResolver.report(this, "CMail", logTag3,
                        LogMessageBuilder.build("initData", "contentFilePath", "contentFilePath is empty", null));
                finishCapture((String) null, (String) null);
                return;
            }
            // createTime must equal the number after the last dot of the content path; result
            // tells whether the file content is encrypted.
            final long createTime = bundle.getLong("intent_key_mail_capture_create_time");
            final boolean result = bundle.getBoolean("intent_key_mail_conent_encrypt_result", false);
            final int lastIndexOf = contentPath.lastIndexOf(".");
            final String substring = contentPath.substring((lastIndexOf + 1));

            // Requires at least one character after the last dot. "/d/mail" has no dot, so the
            // index is -1 and the sum is 0, which is rejected. "/d/mail." gives a sum equal to the
            // length, also rejected. "/d/mail.12345" yields "12345".
            if (lastIndexOf + 1 >= contentPath.length() || lastIndexOf + 1 <= 0) {
                SpaceIdResolver.report(this, "CMail", logTag3,
                        LogMessageBuilder.build("initData", "timeInfile", "timeInfile is invalid", null));
                finishCapture((String) null, (String) null);
            } else {
                // File reading and decryption run on a separate thread; bindMail touches views, so
                // it is posted back to the main thread.
                DisplayUtils.newThread("getMailContentFromFile").start(
                        new Runnable() {
                            @Override
                            public void run() {
                                long tmpCreateAt = 0;
                                try {
                                    // A non-numeric extension such as "html" fails parsing and
                                    // ends the flow with a null result.
                                    tmpCreateAt = Long
                                            .parseLong(substring);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    finishCapture(null, null);
                                    return;
                                }
                                File mailContentFile = new File(contentPath);
                                // A mismatch deletes the file and ends the flow; for example, a
                                // path ending ".12345" with a createTime of 12346 is rejected.
                                if (createTime != tmpCreateAt) {
                                    SpaceIdResolver.report(MailDetailCaptureActivity.this, "CMail", logTag3,
                                            LogMessageBuilder.build("initData", "timecompare", "createTime not same", null));
                                    if (mailContentFile.exists()) {
                                        mailContentFile.delete();
                                    }
                                    finishCapture(null, null);
                                } else if (mailContentFile.exists()) {
                                    // The String(byte[]) constructor decodes the bytes with the
                                    // platform default charset.
                                    String mailContentInFile = new String(FileUtils.readFile(mailContentFile));
                                    if (result) {
                                        try {
                                            // If decryption throws, the flow ends with a null
                                            // result and returns before the delete below, so the
                                            // file stays in place.
                                            mailDetail.htmlContent = MailContentCipher.decrypt(mailContentInFile, MailContentCipher.getKey());
                                        } catch (Exception e) {
                                            finishCapture(null, null);
                                            return;
                                        }
                                    } else {
                                        mailDetail.htmlContent = mailContentInFile;
                                    }
                                    // The file is deleted once its content is in memory, so each
                                    // content file serves one capture.
                                    mailContentFile.delete();
                                    MainHandler.get().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bindMail();
                                        }
                                    });
                                } else {
                                    SpaceIdResolver.report(MailDetailCaptureActivity.this, "CMail", logTag3,
                                            LogMessageBuilder.build("initData", "mailcontentfile", "mailcontentfile not exist", null));
                                    finishCapture(null, null);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the activity without sending a capture broadcast; the item is still
        // passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows a cancelable wait dialog once the window is attached, unless the activity is
        // already finishing; the dialog is reused if it exists and is dismissed in onDestroy.
        if (!ActivityUtils.isActivityFinished(this)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }

            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.dt_mail_please_wait));
            progressDialog.show();
        }
    }

    /**
     * Has to run on the main thread after mailDetail and its htmlContent are set; onCreate calls
     * it directly or posts it from the reader thread.
     */
    final void bindMail() {
        AddressModel addressItem = mailDetail.from;
        // Uses the alias, or the address when the alias is null; an empty alias is shown as is,
        // and a missing sender gives an empty line.
        senderView.setText((addressItem == null) ? "" : (addressItem.alias == null ? addressItem.address : addressItem.alias));
        recipientLayout.setVisibility(View.VISIBLE);
        topLineTwo.setVisibility(View.VISIBLE);
        subjectView.setText((TextUtils.isEmpty(mailDetail.subject) ? getString(R.string.message_no_subject) : mailDetail.subject));
        // Date and time of timeStamp, joined by one space.
        final String timeString = StringUtils2.concat(new String[]{SpaceIdResolver.formatDate(this, mailDetail.timeStamp),
                " ", SpaceIdResolver.formatTime(this, mailDetail.timeStamp)});
        timeView.setText(timeString);
        recipientView.setText(unreadText);
        // The ViewStub can be inflated only once, so it is inflated on first use and later calls
        // reuse eventPanel and its two text views.
        if (mailDetail.calendar != null) {
            if (eventPanel == null) {
                eventPanelStub.setInflatedId(R.id.alm_event_panel);
                eventPanelStub.setLayoutResource(R.layout.cmail_message_detail_head_eventpanel);
                eventPanel = eventPanelStub.inflate();
                eventAddressView = (TextView) eventPanel.findViewById(R.id.alm_event_meeting_addr);
                eventTimeView = (TextView) eventPanel.findViewById(R.id.alm_event_meeting_time);
            }
            eventPanel.setVisibility(View.VISIBLE);
            topLineThree.setVisibility(View.VISIBLE);
            final String location = mailDetail.calendar.location;
            // An empty location fills the same format string with the no-location label.
            if (TextUtils.isEmpty(location)) {
                eventAddressView.setText(String.format(getString(R.string.alm_cmail_meeting_location), getString(R.string.no_location_label)));
            } else {
                eventAddressView.setText(String.format(getString(R.string.alm_cmail_meeting_location), location));
            }
            eventTimeView.setText(String.format(getString(R.string.alm_cmail_meeting_time),
                    MailTimeFormatter.formatRange(getApplicationContext(),
                            mailDetail.calendar.startTime,
                            mailDetail.calendar.endTime)));
        } else {
            if (eventPanel != null) {
                eventPanel.setVisibility(View.GONE);
            }
        }

        // This local list shadows the field; this.attachmentList is the field. Null entries are
        // skipped, and types other than 0 and 1 are ignored.
        List<AttachmentModel> attachmentList = mailDetail.attachments;
        if (attachmentList != null && attachmentList.size() > 0) {
            for (AttachmentModel attachment : attachmentList) {
                if (attachment == null) {
                    continue;
                }
                // 0: regular attachment, 1: inline image referenced by cid
                if (attachment.attachmentType == 0) {
                    this.attachmentList.add(attachment);
                } else if (attachment.attachmentType == 1) {
                    inlineAttachmentMap.put(attachment.id, attachment);
                }
            }
            // The badge counts regular attachments only; for example, 2 regular and 3 inline
            // attachments show "2".
            if (this.attachmentList.size() > 0) {
                if (attachmentCountView.getVisibility() != View.VISIBLE) {
                    attachmentCountView.setVisibility(View.VISIBLE);
                }
                attachmentCountView.setText(String.valueOf(this.attachmentList.size()));
                attachmentsContainer.setVisibility(View.VISIBLE);
                attachmentPanel.setAttachments(mailDetail.serverId, this.attachmentList);
                attachmentPanel.setVisibility(View.VISIBLE);
            }
        }
        // Runs before loadMailBody so the loaded HTML already points at local URIs instead of cid
        // references.
        replaceCidImages();
        if (displayStyle == null) {
            displayStyle = new QuotedWebConfig();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: at 1080 pixels wide with density 3 and scaledDensity 3, viewportWidth is
            // 360 and fontSize is 18. With a larger user font scale (scaledDensity 3.45),
            // viewportWidth is about 313 and fontSize 20.7.
            displayStyle.viewportWidth = metrics.widthPixels / metrics.scaledDensity;
            displayStyle.fontSize = 18 * metrics.scaledDensity / metrics.density;
        }
        if (webView != null) {
            if (mailDetail != null) {
                // When there is no HTML the plain text is used as the HTML. textContent is then
                // cleared, so loadMailBody receives null text and the HTML body.
                if (mailDetail.htmlContent == null || mailDetail.htmlContent.length() == 0) {
                    mailDetail.htmlContent = mailDetail.textContent;
                }
                mailDetail.textContent = null;
                this.webView.loadMailBody(mailDetail.textContent, mailDetail.htmlContent, displayStyle);
            }
        }
    }

    /**
     * Tears down any existing web view, printing and ignoring errors; the field is null afterwards
     * in every case.
     */
    private void releaseWebView() {
        if (webView != null) {
            try {
                webView.destroy();
                webView.stopLoading();
                webView.clearView();
                if (DisplayUtils.isSdkAtLeast(7)) {
                    webView.freeMemory();
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        webView = null;
    }

    /**
     * Returns true once any inline attachment with both a content id and a URI has been processed,
     * even if its pattern matched nothing. Returns false when the map is empty. An exception is
     * swallowed, leaving htmlContent as far as it was rewritten.
     */
    private boolean replaceCidImages() {
        boolean flag = false;
        try {
            if (inlineAttachmentMap.size() <= 0) {
                return false;
            }
            Iterator<AttachmentModel> iterator = inlineAttachmentMap.values().iterator();
            mailDetail.htmlContent = TagPacker.convert(mailDetail.htmlContent);
            while (iterator.hasNext()) {
                AttachmentModel attachment = iterator.next();
                if (attachment == null
                        || mailDetail.htmlContent == null
                        || attachment.contentId == null || attachment.contentUri == null) {
                    continue;
                }
                // Needs at least one whitespace before src; src="cid matches in any letter case,
                // while the colon and the id are case-sensitive. \Q and \E quote the id, so dots
                // or @ in it are literal. Example: id "a.b@c" turns ` src="cid:a.b@c"` into `
                // src="U"`, where U is contentUri.
                final String cidStr = StringUtils2
                        .concat(new String[]{"\\s+(?i)src=\"cid(?-i):\\Q",
                                attachment.contentId, "\\E\""});
                final String capturedStr = StringUtils2.concat(new String[]{" src=\"",
                        attachment.contentUri, "\""});
                mailDetail.htmlContent = mailDetail.htmlContent.replaceAll(cidStr,
                        capturedStr);
                flag = true;
            }
            // TagPacker.convert is applied to the HTML before and after the cid rewrite.
            mailDetail.htmlContent = TagPacker.convert(mailDetail.htmlContent);
        } catch (Exception ignored) {
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: detach from the parent, hide the footer, turn JavaScript off, load an
        // empty page, drop bars, listeners and child views, then destroy. Any exception is printed
        // and the dialog is still handled.
        super.onDestroy();
        destroyed = true;
        try {
            if (webView != null) {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                if (webView.getSettings() != null) {
                    webView.getSettings().setJavaScriptEnabled(false);
                }
                // Replaces the mail body with an empty document before the view is destroyed.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", "");
                webView.setEmbeddedTitleBarCompat(null);
                webView.setEmbeddedFooterBar(null);
                webView.setWebViewClient(null);
                webView.setOnClickListener(null);
                webView.setOnLongClickListener(null);
                webView.setOnTouchListener(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is dismissed only while it is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * data is the captured file path or null; reason is the failure text or null. Both extras are
     * put even when null. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the
     * broadcast. This is also called from the content-reader thread.
     */
    private void finishCapture(final String data, String reason) {
        final Intent intent = new Intent("action_mail_detail_capture_finish");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("intent_key_mail_capture_file_path", data);
        intent.putExtra("intent_key_mail_capture_result_detail", reason);
        sendBroadcast(intent);
        finish();
    }
}

/*
 * Shows a single mail: it loads the mail from local storage, from an EML file or from the server,
 * fills the header (sender, subject, time, tags, flags, read receipts, calendar card, source chat,
 * attachments, organization tips) and renders the body in a TitleBarWebView that carries the
 * header view above the page and the attachment footer below it. onActivityCreated configures the
 * web view and starts one load path; results go to callback objects built with this fragment,
 * which can call bindMailDetail, renderMailBody, loadBodyFromServer or retryLoad. Inline images
 * live in attachmentsById: renderMailBody rewrites their cid: references to local URIs, and images
 * still missing are downloaded and swapped into the page as download events arrive. Background
 * results reach views through uiHandler, and listeners registered in onCreate and
 * removeUnusedDownloads are unregistered in onDestroy.
 */
package com.alibaba.alimei.mail.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.alimei.calendar.widget.EventCardView;
import com.alibaba.alimei.calendar.widget.ActionVisibilityCallback;
import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.cmail.widget.RigidWebViewTopView;
import com.alibaba.alimei.cmail.widget.mail.TitleBarWebView;
import com.alibaba.alimei.cmail.widget.mail.TitleBarWebViewFooterView;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.webview.AutoResourceDownloadWebViewClient;
import com.alibaba.alimei.mail.widget.CMailAvatarImageView;
import com.alibaba.alimei.mail.widget.TagView;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.MailCalendarModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.alimei.sdk.model.MailGroupModel;
import com.alibaba.alimei.sdk.model.MailReadStatusModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.pnf.dex2jar5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.FolderModelUtils;
import unnamed.MailTimeFormatter;
import unnamed.FileTypeUtil;
import unnamed.OnLayoutChangedListener;
import unnamed.QuotedWebConfig;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import unnamed.DataChangeObserver;
import unnamed.ApiCallback;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.MonitorLogger;
import unnamed.EmailLogger;
import unnamed.AccountHelper;
import unnamed.StatisticsTracker;
import unnamed.AppLogger;
import unnamed.AttachmentUrlUtil;
import unnamed.AccountProvider;
import unnamed.AttachmentCache;
import unnamed.TaskExecutor;
import unnamed.DeviceInfoUtil;
import unnamed.DateFormatUtils;
import unnamed.TagPacker;
import com.alibaba.android.dingtalkbase.utils.ReflectionUtils;
import unnamed.ConversationIdParser;
import unnamed.AttachmentActionHelper;
import unnamed.AppResources;
import unnamed.UserInfoManager;
import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.ResultCallback;
import unnamed.DisplayUtils;
import unnamed.ValueUtils;
import unnamed.StringUtils2;
import unnamed.DialogHelper;
import unnamed.LongKeyHashMap;
import unnamed.AccountUtils2;
import unnamed.OrgContactChecker;
import unnamed.RichTextSupport;
import unnamed.CMailBridge;
import unnamed.CainiaoHelper;
import unnamed.ImageDirUtil;
import unnamed.UrlHashUtil;
import unnamed.FileSizeFormatter;

/**
 * The fragment is its own click listener for the header views, the action listener of the calendar
 * card and the item listener of the attachment panel, so onClick, onAction and the attachment
 * callbacks below all route through this instance.
 */
public class MailDetailFragment extends MailBaseFragment implements View.OnClickListener,
        EventCardView.OnActionListener, AttachmentHorizontalListPanel.AttachmentItemListener {

    /**
     * What uiHandler does with each code: 101 binds the read status carried in obj (or the default
     * text when obj is null); 102 shows the progress view; 4 passes the Boolean in obj to
     * listener.onImportResult; 5 shows the set-important failure toast.
     */
    private static final int MSG_FIRST_LOAD_MAIL_BODY = 101;
    private static final int MSG_SHOW_LOADING_STATE = 102;
    private static final int MSG_SET_IMPORTANT_STATUS = 4;
    private static final int MSG_SET_IMPORTANT_FAIL = 5;
    private static final String TAG = "MailDetailFragment";
    /**
     * Attachments with attachmentType 0, which are shown in the attachment panel and counted in
     * the header; it is final and only cleared and refilled, while attachmentsById holds the
     * inline (type 1) images.
     */
    private final List<AttachmentModel> normalAttachments;
    public View footerView;
    public TitleBarWebView webView;
    public RigidWebViewTopView titleBarView;
    public DetailListener listener;
    /**
     * Set in onAttach and cleared in onDestroy; code that runs after onDestroy must check it for
     * null, as bindConversation does.
     */
    public Activity hostActivity;
    /**
     * Built once, lazily, in renderMailBody from the display metrics and then reused for every
     * later body load.
     */
    public QuotedWebConfig screenMetrics;
    public Uri emlUri;
    public String mailServerId;
    public EventListener unreadCountListener;
    public TextView subjectView;
    public TextView senderView;
    public TextView timeView;
    public TextView attachCountView;
    public RelativeLayout recipientLayout;
    public TextView recipientView;
    public TextView imageHolderView;
    public View topLine2;
    public View topLine3;
    public ViewStub eventPanelStub;
    public EventCardView eventCard;
    public TitleBarWebViewFooterView attachmentsContainer;
    public AttachmentHorizontalListPanel attachmentPanel;
    public View loadingProgressView;
    public Button loadingErrorButton;
    public String accountName;
    /**
     * Returned by the web view listener's isInitQuoteShow, so it decides whether quoted text
     * starts out expanded.
     */
    public boolean quoteExpanded;
    public DataChangeObserver mailGroupListener;
    public MailDetailModel mailModel;
    /**
     * Inline image attachments (attachmentType 1) keyed by attachment id. Filled by bindMailDetail
     * and read by replaceInlineImages, fillImageHolder, removeUnusedDownloads and the image-click
     * handler to map cid: references and local URIs back to attachments.
     */
    LongKeyHashMap<Long, AttachmentModel> attachmentsById;
    /**
     * Source-chat info parsed from the mail's tags; null means the mail was not linked to a chat
     * and the from-chat row stays hidden.
     */
    AttachmentUrlUtil.ChatInfo fromChatInfo;
    TextView fromChatTitleView;
    TextView fromChatDescView;
    /**
     * Set to true whenever a server load of the mail or its body is started.
     */
    boolean bodyLoadingFromServer;
    View fromChatView;
    private View unreadView;
    private View urgentIconView;
    private CMailAvatarImageView avatarView;
    private TagView tagView;
    private TextView flagView;
    private TextView importantView;
    private View attachLayout;
    private TextView tipsTitleView;
    private CMailBridge jsBridge;
    private CainiaoHelper cainiaoHelper;
    /**
     * Start of a timed phase: set in onActivityCreated to time the load, then reset in
     * renderMailBody right before loadMailBody so that onPageFinished measures only the web view
     * render.
     */
    private long startTime;
    /**
     * True between onActivityCreated and onDestroy; bindMailDetail fills header views only while
     * it is set, because the views exist only after onCreateView.
     */
    private boolean viewReady;
    /**
     * Set when the user taps the image placeholder; after that, images are downloaded even when
     * automatic image download is off.
     */
    private boolean imagesRequested;
    private boolean fromEml;
    /**
     * Set by retryLoad and never cleared, which limits the sign-in retry to one per fragment
     * instance.
     */
    private boolean loginRetried;
    /**
     * Parameters sent with attachment tracking events; onCreate fills the single "type" key from
     * the account check.
     */
    private Map<String, String> trackParams;
    public Handler uiHandler;
    /**
     * Created lazily by removeUnusedDownloads the first time an inline image has to be downloaded,
     * so at most one such listener is registered per fragment.
     */
    public EventListener attachmentDownloadListener;

    public MailDetailFragment() {
        this.viewReady = false;
        this.imageHolderView = null;
        this.imagesRequested = false;
        this.attachmentsById = new LongKeyHashMap<>();
        this.normalAttachments = new ArrayList<>();
        this.fromEml = false;
        this.trackParams = new HashMap<>();
        // Re-queries read receipts when the event center reports a successful change of the
        // participant unread count; registered in onCreate and unregistered in onDestroy or once
        // bindMailDetail sees that the current account did not send the mail.
        this.unreadCountListener = new EventListener() {
            @Override
            public final void onEvent(EventMessage msg) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (msg.action.equals("ptcpUnreadCountChanged") && msg.status == 1) {
                    queryReadStatus();
                }
            }
        };
        // Reacts only to MailGroupModel changes whose reason is -9 and only for the mail shown
        // here. When such a change brings a calendar the local model lacked, the calendar card is
        // bound, and if the HTML body is still missing the detail is queried again: a loaded body
        // is rendered, otherwise it is fetched from the server.
        this.mailGroupListener = new DataChangeObserver() {
            @Override
            public final void onChanged(Class<? extends DataGroupModel> modelClass, DataGroupModel data) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if ((data instanceof MailGroupModel)) {
                    MailGroupModel mailGroupModel = (MailGroupModel) data;
                    if (mailGroupModel.getChangeReason() == -9) {
                        List<MailSnippetModel> mails = mailGroupModel.getAllChangedMails();
                        if (mailModel != null && mails != null && mails.size() > 0) {
                            for (MailSnippetModel mail : mails) {
                                if (mail.getId() == mailModel.getId()) {
                                    // Only the first arrival of a calendar is handled; a calendar
                                    // that is already bound is not replaced by later changes.
                                    if (mailModel.calendar == null
                                            && mail.calendar != null) {
                                        mailModel.calendar = mail.calendar;
                                        bindCalendar(mailModel.calendar);
                                        if ((mailModel != null) && !mailModel.hasMailHtmlBodyLoaded) {
                                            AppLogger.log(TAG, "load body after calendar load");
                                            ApiCallback<MailDetailModel> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                                                public final void onException(AlimeiSdkException ex) {
                                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                }

                                                public final void onSuccess(Object result) {
                                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                    MailDetailModel mailDetail = (MailDetailModel) result;
                                                    // The fragment may have gone away while the query
                                                    // was running, so the result is dropped in that
                                                    // case.
                                                    if (isFragmentInvalid() || mailDetail == null) {
                                                        return;
                                                    }
                                                    mailModel = mailDetail;
                                                    if (mailDetail.hasMailHtmlBodyLoaded) {
                                                        renderMailBody();
                                                    } else {
                                                        loadBodyFromServer();
                                                    }
                                                }
                                            }, ApiCallback.class, getActivity());
                                            AttachmentCache.getMailApi(accountName).queryMailDetail(mailServerId, false, listener);
                                        }
                                    }
                                    // Mail ids are unique within the change set, so the scan stops
                                    // at the first match.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };
        // Runs on the thread that built the fragment; every message is dropped once
        // isFragmentInvalid reports the fragment unusable, so no view is touched after teardown.
        this.uiHandler = new Handler() {

            @Override
            public final void handleMessage(Message msg) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (isFragmentInvalid()) {

                } else {
                    switch (msg.what) {
                        case MSG_SET_IMPORTANT_STATUS:
                            boolean isImport = ((Boolean) msg.obj);
                            if (listener != null) {
                                listener.onImportResult(isImport);
                            }
                            break;
                        case MSG_SET_IMPORTANT_FAIL:
                            try {
                                DisplayUtils.showToast(getString(AppResources.StringRes2.set_import_errer));
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                            break;
                        case MSG_FIRST_LOAD_MAIL_BODY:
                            if (msg.obj == null) {
                                bindReadStatus((MailReadStatusModel) null);
                            } else {
                                bindReadStatus((MailReadStatusModel) msg.obj);
                            }
                            break;
                        case MSG_SHOW_LOADING_STATE:
                            showLoadingState(true, false);
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };
        this.attachmentDownloadListener = null;
    }

    /**
     * Copies the attachment's space origin (path, space id, name, size) into a SpaceDo; the org id
     * is converted through SpaceInterface.getOrgId and stored as a decimal string.
     */
    private static SpaceDo buildSpaceDo(AttachmentModel attachmentModel) {
        SpaceDo spDo = new SpaceDo();
        spDo.path = attachmentModel.originId;
        spDo.spaceId = attachmentModel.originSpaceId;
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        spDo.orgId = Long.toString(spaceInterface.getOrgId(attachmentModel.orgId));
        spDo.fileName = attachmentModel.name;
        spDo.fileSize = attachmentModel.size;
        return spDo;
    }

    /**
     * The arguments set here are read back in onCreate; a server id leads to the local-then-server
     * load path in onActivityCreated.
     */
    public static MailDetailFragment newInstanceByServerId(String accountName, String serverId) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle args = new Bundle();
        args.putString("mail_server_id", serverId);
        args.putString("account_name", accountName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An EML URI takes precedence over every other source: onActivityCreated loads only from the
     * file when it is set.
     */
    public static MailDetailFragment newInstanceByEmlUri(String accountName, Uri fileUri) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("mail_eml_url", fileUri);
        args.putString("account_name", accountName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The bundle may carry a parcelable MailDetailModel, so the fragment's class loader is
            // set before any getParcelable call.
            arguments.setClassLoader(this.getClass().getClassLoader());
            this.accountName = arguments.getString("account_name");
            // An empty account name falls back to the default account; a different one switches
            // the active account, so the APIs used later work on the mailbox that owns this mail.
            if (TextUtils.isEmpty(this.accountName)) {
                this.accountName = AccountProvider.getAccountApi().getDefaultAccountName();
            } else if (!this.accountName.equals(AccountProvider.getAccountApi().getDefaultAccountName())) {
                AccountHelper.switchAccount(this.accountName);
            }
            // A model passed under this key lets onActivityCreated bind the header at once, before
            // the local query returns.
            this.mailModel = (MailDetailModel) arguments.getParcelable("intent_key_detail_model");
            this.mailServerId = arguments.getString("mail_server_id");
            this.emlUri = (Uri) arguments.getParcelable("mail_eml_url");
        }
        if (AccountHelper.isAlimailAccount()) {
            this.trackParams.put("type", "alimail");
        } else {
            this.trackParams.put("type", "other");
        }

        // Both registrations are undone in onDestroy.
        AccountProvider.getEventCenter().register(this.unreadCountListener, "ptcpUnreadCountChanged");
        AccountProvider.registerDataObserver(MailGroupModel.class, this.mailGroupListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        MonitorLogger.mark(MonitorPriority.High, "CMail", "mail.maildetail.appear");
        // Destroys any web view left from an earlier view creation so that the old instance is not
        // leaked when the view is recreated.
        destroyWebView();
        this.webView = new TitleBarWebView(container.getContext()) {
            @Override
            public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // Every touch-down on the page is forwarded to onClick as a tap on the error
                // button; onClick retries the body load only while that button is visible, so
                // touching the page while the error is shown starts a reload.
                if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    MailDetailFragment.this.onClick(loadingErrorButton);
                }
                return super.onTouchEvent(paramMotionEvent);
            }
        };
        View view = this.webView;
        this.titleBarView = (RigidWebViewTopView) inflater.inflate(AppResources.LayoutRes.cmail_msg_view_fragment_title, null, false);
        this.footerView = inflater.inflate(AppResources.LayoutRes.cmail_msg_view_fragment_footer, null, false);
        // The header and footer views become part of the web view's scroll content rather than
        // sibling views, which is why findView below searches the web view for header ids.
        this.webView.setEmbeddedTitleBarCompat(this.titleBarView);
        this.webView.setEmbeddedFooterBar(this.footerView);
        // Drops three interface names that some platform WebViews register on their own, so that
        // page script in the mail cannot call them.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibilityTraversal");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.setOnTitleBarWebView(new TitleBarWebView.Listener() {
            @Override
            public final void onFinish(boolean calculatedLayoutHeight) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (isFragmentInvalid()) {

                } else {
                    if (calculatedLayoutHeight && webView != null) {
                        webView.updateBarFillDivHeight();
                    }
                    if ((mailModel != null) && loadingErrorButton.getVisibility() != View.VISIBLE && loadingProgressView.getVisibility() != View.VISIBLE) {
                        if (DisplayUtils.canAutoDownloadImages(getActivity()) ? true : imagesRequested) {
                            removeUnusedDownloads();
                            fillImageHolder(false);
                        } else {
                            if (imagesRequested) {
                                removeUnusedDownloads();
                                fillImageHolder(false);
                            } else {
                                fillImageHolder(true);
                            }
                        }
                    }
                }
            }

            @Override
            public final boolean canFoldQuote() {
                return true;
            }

            @Override
            public final String getHideQuoteText() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                return getResources().getString(AppResources.StringRes2.dt_cmail_hide_quote);
            }

            @Override
            public final String getShowQuoteText() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                return getResources().getString(AppResources.StringRes2.dt_cmail_show_quote);
            }

            @Override
            public final boolean isInitQuoteShow() {
                return quoteExpanded;
            }

            @Override
            public final void onImageClick(String url, List<String> urlList) {
                if (!TextUtils.isEmpty(url) && urlList != null && !urlList.isEmpty()) {
                    int index = urlList.indexOf(url);
                    if (index >= 0 && index < urlList.size()) {
                        HashMap<String, AttachmentModel> newUrlMap = null;
                        HashMap<String, AttachmentModel> localUrlMap = null;
                        ArrayList<AttachmentModel> allImage = new ArrayList<>(urlList.size());
                        AttachmentModel attachment;
                        String cid;
                        String fileExt;
                        // Two lookups from the inline attachments: by content id for cid:
                        // references and by local content URI for images already rewritten by
                        // replaceInlineImages.
                        if (attachmentsById != null && !attachmentsById.isEmpty()) {
                            newUrlMap = new HashMap<>(attachmentsById.size());
                            localUrlMap = new HashMap<>(attachmentsById.size());
                            Iterator<Map.Entry<Long, AttachmentModel>> itor = attachmentsById.entrySet()
                                    .iterator();

                            while (itor.hasNext()) {
                                Map.Entry<Long, AttachmentModel> entry = itor.next();
                                attachment = entry.getValue();
                                newUrlMap.put(attachment.contentId, attachment);
                                if (!TextUtils.isEmpty(attachment.contentUri)) {
                                    localUrlMap.put(attachment.contentUri, attachment);
                                }
                            }
                        }

                        Iterator<String> it = urlList.iterator();

                        while (true) {
                            while (true) {
                                while (it.hasNext()) {
                                    String s = it.next();
                                    if (!TextUtils.isEmpty(s)) {
                                        if (s.startsWith("cid:")) {
                                            cid = s.substring("cid:".length());
                                            // Without inline attachments a cid: reference cannot
                                            // be resolved, so it is left out of the browser list.
                                            if (newUrlMap == null) {
                                                continue;
                                            }

                                            attachment = newUrlMap.get(cid);
                                        } else if (localUrlMap != null
                                                && localUrlMap.containsKey(s)) {
                                            attachment = localUrlMap.get(s);
                                        } else {
                                            attachment = new AttachmentModel();
                                            attachment.contentUri = s;
                                            if (s.startsWith("file://")) {
                                                File file = new File(Uri.parse(s).getPath());
                                                attachment.size = file.length();
                                            } else if (s.startsWith("http")) {
                                                // The cache file name is the URL hash plus the
                                                // extension of the last path segment; for example,
                                                // ".../a/b.png" gives the image directory plus
                                                // hash(url) plus ".png", and a segment without a dot
                                                // gives no extension.
                                                Uri uri = Uri.parse(s);
                                                String key = uri.getLastPathSegment();
                                                fileExt = "";
                                                if (!TextUtils.isEmpty(key)) {
                                                    int pos = key.lastIndexOf(".");
                                                    if (pos >= 0 && pos < key.length()) {
                                                        fileExt = key.substring(pos);
                                                    }
                                                }

                                                // 网络图片若已缓存到本地，则改用本地文件
                                                fileExt = ImageDirUtil
                                                        .getImageDir() + UrlHashUtil.hash(s) + fileExt;
                                                File f = new File(fileExt);
                                                if (f.exists()) {
                                                    attachment.contentUri = Uri.fromFile(f)
                                                            .toString();
                                                }
                                            }
                                        }

                                        allImage.add(attachment);
                                    }
                                }

                                // The mail model's server id is preferred; the argument id is the
                                // fallback when the model has not loaded yet.
                                String serverId = mailServerId;
                                if (mailModel != null) {
                                    serverId = mailModel.serverId;
                                }

                                AttachmentActionHelper.openImageBrowser(getActivity(), allImage, serverId, index);
                                break;
                            }

                            return;
                        }
                    } else {
                        AppLogger.log(TAG, "onImageClick fail for index: " + index + ", can not less than zero or large than urlList size: " + urlList.size());
                    }
                }

            }

            // Reports the zoom scale together with the formatted mail time; the time is empty if
            // the mail has not loaded.
            @Override
            public final void onGlobalScale(float scale) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (isFragmentInvalid()) {

                } else {
                    String timeText = "";
                    if (mailModel != null) {
                        timeText = MailTimeFormatter.formatTime(mailModel.timeStamp);
                    }
                    StatisticsTracker.trackScale(timeText, scale);
                }
            }
        });
        this.urgentIconView = findView(view, AppResources.IdRes.urgent_icon);
        this.subjectView = (TextView) findView(view, AppResources.IdRes.subject);
        this.tipsTitleView = (TextView) findView(view, AppResources.IdRes.tips_title);
        this.avatarView = (CMailAvatarImageView) findView(view, AppResources.IdRes.avatar_view);
        this.avatarView.setOnClickListener(this);
        this.recipientLayout = (RelativeLayout) this.findView(view, AppResources.IdRes.rl_recipient);
        this.recipientView = (TextView) this.findView(view, AppResources.IdRes.tv_recipient);
        this.unreadView = this.findView(view, AppResources.IdRes.unread_view);
        this.senderView = (TextView) this.findView(view, AppResources.IdRes.tv_sender);
        this.timeView = (TextView) this.findView(view, AppResources.IdRes.tv_time);
        this.importantView = (TextView) this.findView(view, AppResources.IdRes.tv_important);
        this.flagView = (TextView) this.findView(view, AppResources.IdRes.tv_flag);
        this.tagView = (TagView) this.findView(view, AppResources.IdRes.tv_tag);
        this.attachLayout = this.findView(view, AppResources.IdRes.has_attach_layout);
        this.attachCountView = (TextView) this.findView(view, AppResources.IdRes.img_has_attach);
        this.topLine2 = view.findViewById(AppResources.IdRes.top_line_2);
        this.topLine3 = view.findViewById(AppResources.IdRes.top_line_3);
        this.eventPanelStub = (ViewStub) this.findView(view, AppResources.IdRes.alm_event_panel);
        this.fromChatView = this.findView(view, AppResources.IdRes.mail_from_chat);
        this.fromChatTitleView = (TextView) this.findView(view, AppResources.IdRes.tv_from_chat_title);
        this.fromChatDescView = (TextView) this.findView(view, AppResources.IdRes.tv_from_chat_desc);
        if (this.titleBarView != null) {
            // The image placeholder sits in the header view, so it is looked up there; tapping it
            // records the request, hides the placeholder and starts the inline image downloads.
            this.imageHolderView = (TextView) this.titleBarView.findViewById(AppResources.IdRes.alm_mail_image_holder);
            if (this.imageHolderView != null) {
                this.imageHolderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        imagesRequested = true;
                        fillImageHolder(false);
                        removeUnusedDownloads();
                    }
                });
            }
        }

        this.recipientLayout.setOnClickListener(this);
        this.attachmentsContainer = (TitleBarWebViewFooterView) this.findView(view, AppResources.IdRes.attachments_scroll_container);
        this.attachmentPanel = (AttachmentHorizontalListPanel) this.findView(view, AppResources.IdRes.attachment_panel);
        OnLayoutChangedListener listener = new OnLayoutChangedListener() {

            // When the footer changes size, it is hidden (fill height 0) if there are no normal
            // attachments, otherwise shown with the fill height recomputed; a header change asks
            // the web view to lay out again so the page moves to match.
            @Override
            public final void onLayoutChanged(View v) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (attachmentsContainer == v) {
                    if (normalAttachments.size() == 0) {
                        attachmentsContainer.setVisibility(View.GONE);
                        webView.updateBarFillDivHeight(0.0F);
                    } else {
                        attachmentsContainer.setVisibility(View.VISIBLE);
                        webView.updateBarFillDivHeight();
                    }
                } else if (titleBarView == v) {
                    webView.requestLayout();
                }
            }
        };
        this.attachmentsContainer.setOnLayoutChangedListener(listener);
        this.titleBarView.setOnLayoutChangedListener(listener);
        this.loadingProgressView = this.findView(view, AppResources.IdRes.loading_progress_container);
        this.loadingErrorButton = (Button) this.findView(view, AppResources.IdRes.loading_error_container);
        this.loadingErrorButton.setOnClickListener(this);
        this.attachmentPanel.setOnAttachmentLoadListener(this);
        return view;
    }

    /**
     * Shows a cross-organization tip in the header. If the sender is outside the current account's
     * organization, the "to different org" text is shown; otherwise the to, cc and bcc addresses
     * are checked and the first one outside the organization shows the "recipient different org"
     * text. Null entries are skipped. The tip is only ever made visible here, never hidden.
     */
    private void bindOrgTips() {

        dex2jar5.b(dex2jar5.a() ? 1 : 0);

        AddressModel sender;
        if (this.mailModel != null && this.mailModel.getFrom() != null) {
            String accountName = AccountHelper.getCurrentAccountName();
            sender = this.mailModel.getFrom();
            // The avatar is bound here as well, so a mail without a sender leaves the avatar
            // unbound.
            this.avatarView.bindAddress(sender.address, sender.alias, false);
            boolean isSendToSelfOrg = OrgContactChecker.getInstance().isSameOrg(sender.address, accountName);
            if (isSendToSelfOrg) {
                List<AddressModel> addresses = new ArrayList<>();
                if (this.mailModel.to != null) {
                    addresses.addAll(this.mailModel.to);
                }

                if (this.mailModel.cc != null) {
                    addresses.addAll(this.mailModel.cc);
                }

                if (this.mailModel.bcc != null) {
                    addresses.addAll(this.mailModel.bcc);
                }

                boolean isSameOrg = true;
                Iterator<AddressModel> iterator = addresses.iterator();

                while (true) {
                    while (iterator.hasNext()) {
                        AddressModel item = iterator.next();
                        if (item != null && !OrgContactChecker.getInstance().isSameOrg(item.address, accountName)) {
                            isSameOrg = false;
                            break;
                        }
                    }

                    if (!isSameOrg) {
                        this.tipsTitleView.setVisibility(View.VISIBLE);
                        this.tipsTitleView.setText(this.getContext().getString(AppResources.StringRes2.dt_mail_recepient_different_org_tips));
                    }
                    break;
                }
            } else {
                this.tipsTitleView.setVisibility(View.VISIBLE);
                this.tipsTitleView.setText(this.getContext().getString(AppResources.StringRes2.dt_mail_to_different_org_tips));
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // Must be set before bindMailDetail runs below, since it fills header views only while
        // viewReady is true.
        this.viewReady = true;
        WebSettings settings = this.webView.getSettings();
        PackageManager pm = this.hostActivity.getApplicationContext().getPackageManager();
        boolean multiTouchSupport = pm.hasSystemFeature("android.hardware.touchscreen.multitouch");
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT > 10) {
            // setDisplayZoomControls is called through reflection; the on-screen zoom buttons are
            // hidden when the device has a multitouch screen, where pinch zoom takes their place.
            ReflectionUtils.invokeMethod(WebSettings.class, "setDisplayZoomControls", new Class[]{Boolean.TYPE}, settings, !multiTouchSupport);
        }

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        this.webView.setDrawingCacheEnabled(false);
        this.webView.setAnimationCacheEnabled(false);
        this.webView.setDrawingCacheQuality(524288);
        this.webView.setWebViewClient(new CustomWebViewClient());
        settings.setJavaScriptEnabled(true);
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // The web view object itself is exposed to page script under the name "App".
        this.webView.addJavascriptInterface(this.webView, "App");

        settings.setTextSize(WebSettings.TextSize.NORMAL);
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Throwable exp) {
                AppLogger.log(TAG, "webview not support text_autosizing");
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

            if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                TitleBarWebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        if (Build.VERSION.SDK_INT < 19 || !RichTextSupport.isHardwareAccelerated()) {
            this.webView.setLayerType(1, null);
        }

        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (DeviceInfoUtil.getSdkVersion() > 9) {
            this.webView.setOverScrollMode(2);
        }

        if (this.uiHandler != null) {
            // Shows the progress view 800 ms after the load starts.
            this.uiHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING_STATE, 800L);
        }

        // For a server mail, an already-passed model is bound at once and the local store is still
        // queried, so the fuller stored detail replaces it when it returns.
        this.fromEml = this.emlUri != null;
        this.startTime = System.currentTimeMillis();
        if (this.emlUri != null) {
            this.loadFromEmlFile(this.emlUri);
        } else {
            if (this.mailModel != null) {
                this.bindMailDetail();
            }

            this.loadMailDetailFromLocal(this.mailServerId);
        }

    }

    public final void setImportantVisible(boolean isVisible) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.importantView == null) {
            AppLogger.log(TAG, "important view is null");
        } else {
            this.importantView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tag "1" colors the flag with the alert color and "2" with the green color; any other tag
     * leaves the current color. drawableResId is passed to setText, so it must be a string
     * resource.
     */
    public final void setFlagView(String tag, int drawableResId, boolean isVisible) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.flagView == null) {
            AppLogger.log(TAG, "flag view is null");
        } else {
            if (TextUtils.equals("1", tag)) {
                this.flagView.setTextColor(this.flagView.getResources().getColor(AppResources.ColorRes.ui_common_alert_bg_color));
            } else if (TextUtils.equals("2", tag)) {
                this.flagView.setTextColor(this.flagView.getResources().getColor(AppResources.ColorRes.ui_common_green_icon_bg_color));
            }

            this.flagView.setText(drawableResId);
            this.flagView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unread mail shows the unread dot and draws the sender in fake bold; read mail hides the dot
     * and clears the bold. Called by bindMailDetail after it marks the mail read, so the dot
     * disappears on open.
     */
    public final void updateReadStatus() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mailModel == null) {
            AppLogger.log(TAG, "setMailReadStatus fail for mail is empty");
        } else if (senderView == null || unreadView == null) {
            AppLogger.log(TAG, "setMailReadStatus fail for view is empty");
        } else {
            //未读时发件人加粗显示
            TextPaint tp = senderView.getPaint();
            if (mailModel.isRead) {
                unreadView.setVisibility(View.GONE);
                tp.setFakeBoldText(false);
            } else {
                unreadView.setVisibility(View.VISIBLE);
                tp.setFakeBoldText(true);
            }
        }
    }

    /**
     * The tag strip shows only when the mail has tags and FolderModelUtils yields a non-empty
     * color list; in every other case it is hidden.
     */
    public final void setTags(MailSnippetModel model) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (tagView == null) {
            AppLogger.log(TAG, "tag view is null");
        } else if (model == null) {
            AppLogger.log(TAG, "setMailTags mail model is null");
        } else {
            if (FolderModelUtils.hasTags(model)) {
                List<Integer> tags = FolderModelUtils.getTagColors(model);
                if (tags != null && !tags.isEmpty()) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setColors(tags);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        // Undoes the registrations made in onCreate and the lazy download listener; without this
        // the event center keeps calling into a dead fragment.
        AccountProvider.getEventCenter().unregister(this.unreadCountListener);
        AccountProvider.unregisterDataObserver(MailGroupModel.class, this.mailGroupListener);
        if (this.attachmentDownloadListener != null) {
            AccountProvider.getEventCenter().unregister(this.attachmentDownloadListener);
            this.attachmentDownloadListener = null;
        }
        this.viewReady = false;
        this.hostActivity = null;
        // The bridge is disabled and detached from its web view and its pending callbacks dropped,
        // so script calls made after teardown reach nothing.
        if (this.jsBridge != null) {
            CMailBridge bridge = this.jsBridge;
            bridge.enabled = false;
            if (bridge.webView != null) {
                bridge.webView.removeJavascriptInterface("cmailBridge");
                bridge.webView = null;
            }
            if (bridge.pendingCallbacks != null) {
                bridge.pendingCallbacks.clear();
            }
            this.jsBridge = null;
        }

        if (this.cainiaoHelper != null) {
            this.cainiaoHelper = null;
        }
        // onDestroyView normally destroys and nulls the web view first, so this branch only runs
        // when that did not happen.
        if (this.webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // pauseTimers and resumeTimers act on all WebViews in the process, so this screen's pause
        // also halts timers of other web views until it resumes.
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected final int getLayoutId() {
        // Returns 0 because onCreateView builds the view itself instead of inflating a layout id.
        return 0;
    }

    /**
     * 从EML 文件加载邮件内容
     */
    final void loadFromEmlFile(Uri fileUri) {
        // A null URI does nothing: no query is made and no callback fires, so the loading state
        // stays as it was.
        if (fileUri != null) {
            MonitorLogger.markStep(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadFromEmlFile");

            // The callback is wrapped by the event butler with the activity, and the result goes
            // to EmlFileLoadCallback built with this fragment.
            ApiCallback<MailDetailModel> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new EmlFileLoadCallback(this), ApiCallback.class, getActivity());

            AttachmentCache.getMailApi(accountName).queryMailDetail(AppContextHolder.getInstance().getContext(), fileUri, listener);
        }

    }

    /**
     * Queries the locally stored detail for serverId; the result goes to LocalMailLoadCallback.
     */
    private void loadMailDetailFromLocal(String serverId) {
        MonitorLogger.markStep(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadMailDetailFromLocal");
        ApiCallback<MailDetailModel> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new LocalMailLoadCallback(this), ApiCallback.class, getActivity());
        AttachmentCache.getMailApi(accountName).queryMailDetail(serverId, false, listener);
    }

    /**
     * Loads a mail found by search from the server by mailServerId; the result goes to
     * SearchMailLoadCallback.
     */
    final void loadMailFromServer() {
        MonitorLogger.markStep(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadSearchMailDetailFromServer");
        bodyLoadingFromServer = true;
        ApiCallback<MailDetailModel> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SearchMailLoadCallback(this), ApiCallback.class, getActivity());
        AttachmentCache.getMailApi(accountName).loadSearchMailFromServer(mailServerId, listener);
    }

    /**
     * Fetches only the HTML body for mailServerId; the result goes to ServerBodyLoadCallback.
     * Called from the error-button retry, the calendar listener, and retryLoad after a new
     * sign-in.
     */
    final void loadBodyFromServer() {

        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        bodyLoadingFromServer = true;
        MonitorLogger.markStep(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadBodyFromServer");
        ApiCallback<String> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ServerBodyLoadCallback(this), ApiCallback.class, getActivity());
        AttachmentCache.getMailApi(this.accountName).loadMailHtmlBodyFromServer(this.mailServerId, listener);
    }

    /**
     * 绑定邮件详情：标记已读、头部信息、日程、来源会话、附件及跨组织提示
     */
    final void bindMailDetail() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The model-only steps run even before the view is ready: missing calendar data is
        // requested (common accounts only), the host is told of the model, and an unread mail is
        // marked read locally and on the server.
        if (mailModel != null) {
            boolean isCommonAccount = AccountUtils2.getInstance().isCommonAccount(accountName);
            if (mailModel.hasCalendarPart && (mailModel.calendar == null) && isCommonAccount) {
                AccountUtils2.loadCalendar(accountName, mailModel.accountId, mailModel.uid, mailModel.folderId);
            }
            if (listener != null) {
                listener.onMailModelBound(mailModel);
            }
            if (!mailModel.isRead) {
                mailModel.isRead = true;
                AttachmentCache.getMailApi(accountName).changeMailReadStatus(true, null, mailModel.serverId);
            }

        }

        if (viewReady && mailModel != null) {
            AddressModel from = mailModel.getFrom();
            // Sender text is the alias, or the address when there is no alias, or empty when the
            // mail has no sender.
            senderView.setText(from == null ? "" : from.alias == null ? from.address : from.alias);
            if (from != null) {
                // A new bridge and helper are created per bind, keyed by sender address;
                // renderMailBody attaches them to the web view and onPageFinished injects their
                // scripts. Without a sender neither is created, and their special handling is
                // skipped.
                jsBridge = new CMailBridge(from.address);
                cainiaoHelper = new CainiaoHelper(from.address);
            }
            updateReadStatus();
            recipientLayout.setVisibility(View.VISIBLE);
            topLine2.setVisibility(View.VISIBLE);
            setTags(mailModel);
            setImportantVisible(FolderModelUtils.isImportant(mailModel));

            // Tag "1" takes precedence over tag "2"; with neither, the flag view is hidden.
            if (FolderModelUtils.hasTag(mailModel, "1")) {
                setFlagView("1", AppResources.StringRes2.icon_task_fill, true);
            } else if (FolderModelUtils.hasTag(mailModel, "2")) {
                setFlagView("2", AppResources.StringRes2.icon_right_fill, true);
            } else {
                setFlagView(null, AppResources.StringRes2.icon_roundclose, false);
            }
            try {

                // Only the sender sees read receipts: for a mail sent by the current account the
                // status is queried, otherwise the default recipient text is shown and the
                // unread-count listener is dropped, as its events no longer matter.
                if (accountName != null && from != null && accountName.equals(from.address)) {
                    if (listener != null) {
                        listener.setSenderIsSelf(true);
                    }
                    queryReadStatus();
                } else {
                    if (listener != null) {
                        listener.setSenderIsSelf(false);
                    }
                    this.bindReadStatus((MailReadStatusModel) null);
                    AccountProvider.getEventCenter().unregister(unreadCountListener);
                }

                ApiCallback queryFolderCallback =
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new FolderLoadCallback(this), ApiCallback.class, getActivity());
                AttachmentCache.getFolderApi(accountName).queryFolderById(mailModel.folderId,
                        queryFolderCallback);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            this.subjectView.setText(TextUtils.isEmpty(mailModel.subject) ? AppContextHolder.getInstance().getContext().getString(AppResources.StringRes2.message_no_subject) : mailModel.subject);
            // The urgent icon shows only when priority equals 1.
            this.urgentIconView.setVisibility(mailModel.priority == 1 ? View.VISIBLE : View.GONE);
            String timeText = MailTimeFormatter.formatTime(mailModel.timeStamp);
            this.timeView.setText(timeText);
            bindCalendar(this.mailModel.calendar);
            this.fromChatInfo = AttachmentUrlUtil.parseChatInfo(this.mailModel.tags);
            if (fromChatInfo == null) {
                fromChatView.setVisibility(View.GONE);
            } else {
                fromChatView.setVisibility(View.VISIBLE);
                fromChatDescView.setOnClickListener(this);
                String conversationId = fromChatInfo.conversationId;
                ConversationService converService = IMEngine.getIMService(ConversationService.class);

                com.alibaba.wukong.Callback<Conversation> getConversationCallback =
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConversationLoadCallback(this), com.alibaba.wukong.Callback.class, hostActivity);


                converService.getConversation(getConversationCallback, conversationId);
            }
        }

        // Attachments are split by attachmentType: 0 goes to normalAttachments and the footer
        // panel, 1 goes to attachmentsById for inline images, and any other type is ignored. Both
        // collections are cleared first, so a rebind with a new model does not keep stale entries.
        if (mailModel != null) {
            List<AttachmentModel> attachments = mailModel.attachments;
            this.attachmentsById.clear();
            this.normalAttachments.clear();
            if (attachments != null && attachments.size() > 0) {
                EmailLogger.debug(TAG, "initAttachment count = " + attachments.size());
                attachmentsById = new LongKeyHashMap<>(attachments.size());
                for (AttachmentModel item : attachments) {
                    EmailLogger.debug(TAG, String.format("attachment %s type: %d", item.name, item.attachmentType));
                    if (item.attachmentType == 0) {
                        normalAttachments.add(item);
                    } else if (item.attachmentType == 1) {
                        attachmentsById.put(item.id, item);
                    }
                }

                // With no normal attachments the header badge and panel are left as they are, and
                // the footer's layout listener hides the footer.
                if (normalAttachments.size() > 0) {
                    if (attachLayout.getVisibility() != View.VISIBLE) {
                        attachLayout.setVisibility(View.VISIBLE);
                    }

                    attachLayout.setOnClickListener(this);
                    attachCountView.setText(String.valueOf(normalAttachments.size()));
                    attachmentsContainer.setVisibility(View.VISIBLE);
                    attachmentPanel.setAttachments(mailModel.serverId, normalAttachments);
                    attachmentPanel.setVisibility(View.VISIBLE);
                }
            }
        }

        bindOrgTips();

    }

    /**
     * The runnable is posted to the UI thread because this can be called from a background
     * callback; without a conversation or a host activity the from-chat row is hidden.
     */
    final void bindConversation(final Conversation conversation) {
        if (conversation != null && hostActivity != null) {
            hostActivity.runOnUiThread(new BackToConversationRunnable(this, conversation));
        } else {
            fromChatView.setVisibility(View.GONE);
        }
    }

    /**
     * Profiles are fetched only when the conversation id parses to exactly two user ids; otherwise
     * the from-chat row is hidden.
     */
    final void bindBackToConversation(String conversationId) {
        List<Long> userIds = ConversationIdParser.parseUserIds(conversationId);
        if (userIds != null && userIds.size() == 2) {
            ContactInterface contactInterface = ContactInterface.getInstance();
            contactInterface.fetchUserProfiles(userIds,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ContactNamesCallback(this, contactInterface), DataCallback.class, hostActivity));
        } else {
            fromChatView.setVisibility(View.GONE);
        }
    }

    /**
     * Only actionType "6" is turned into a message; any other action type is ignored. A success
     * posts the new state for listener.onImportResult, a failure posts the error toast.
     */
    void postImportantResult(String actionType, boolean isImport, boolean success) {
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            if ("6".equals(actionType)) {
                message.what = success ? MSG_SET_IMPORTANT_STATUS : MSG_SET_IMPORTANT_FAIL;
                message.obj = isImport;
                uiHandler.sendMessage(message);
            }
        }
    }

    /**
     * True only for an RPC business error whose result code is 2000; a null exception or another
     * error gives false.
     */
    private static boolean isMailNotExist(AlimeiSdkException exception) {
        return exception != null && exception.isRpcBusinessError() && exception.getRpcResultCode() == 2000;
    }

    /**
     * Hides the progress view, shows the error button with the not-exist text, and removes the
     * button's own click listener so a tap on it no longer retries.
     */
    private void showMailNotExist() {
        setViewVisible(loadingProgressView, false);
        setViewVisible(loadingErrorButton, true);
        renderMailBody();
        loadingErrorButton.setOnClickListener(null);
        loadingErrorButton.setText(AppResources.StringRes2.alm_cmail_mail_not_exist);
    }

    /**
     * 渲染邮件内容到WebView
     */
    final void renderMailBody() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Time from the start of the load until rendering begins; example: a load started at
        // t=1000 ms and rendered at t=1450 ms gives cost 450.
        final long cost = System.currentTimeMillis() - this.startTime;
        Runnable task = new Runnable() {

            @Override
            public void run() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                long size = getMailSizeBytes();
                // Buckets use binary sizes: more than 200 KiB up to 500 KiB, up to 1 MiB, up to 2
                // MiB, and larger. A body of 300000 bytes lands in the "200K" bucket; bodies of
                // 200 KiB or less are not reported by this task.
                if (size > 204800L && size <= 512000L) {
                    MonitorLogger.markStep(MonitorPriority.Normal, "CMail", "mail.maildetail.rendering.size.200K", String.valueOf(cost));
                } else {
                    if (size > 512000L && size <= 1048576L) {
                        MonitorLogger.markStep(MonitorPriority.Normal, "CMail", "mail.maildetail.rendering.size.500K", String.valueOf(cost));
                    } else if (size > 1048576L && size <= 2097152L) {
                        MonitorLogger.markStep(MonitorPriority.Normal, "CMail", "mail.maildetail.rendering.size.1M", String.valueOf(cost));
                    } else if (size > 2097152L) {
                        MonitorLogger.markStep(MonitorPriority.Normal, "CMail", "mail.maildetail.rendering.size.lager", String.valueOf(cost));
                    }
                }

            }
        };

        TaskExecutor.getInstance(ThreadPriority.NORMAL).start("monitorMailBody", task);
        TaskExecutor.getInstance(ThreadPriority.NORMAL).start("monitorMailBody", new BodyLoadMetricsRunnable(this, cost));
        // The cid: references must be rewritten before loadMailBody below, or the page would load
        // with unresolved inline images.
        this.replaceInlineImages();
        if (this.hostActivity != null && this.screenMetrics == null) {
            this.screenMetrics = new QuotedWebConfig();
            DisplayMetrics dm = new DisplayMetrics();
            this.hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is in scaled pixels and the base font is 18 scaled by the user's font scale.
            // Example: 1080 px wide, density 3.0 and scaledDensity 3.0 give width 360 and font 18;
            // with scaledDensity 3.45 they give about 313 and 20.7.
            this.screenMetrics.screenWidth = (float) dm.widthPixels / dm.scaledDensity;
            this.screenMetrics.fontSize = 18.0F * dm.scaledDensity / dm.density;
        }

        if (this.webView != null && this.mailModel != null) {
            if (this.jsBridge != null) {
                CMailBridge bridge = this.jsBridge;
                TitleBarWebView bridgeView = this.webView;
                FragmentActivity activity = this.getActivity();
                // The bridge is attached to this web view once; a later render on the same view
                // only sets the template again. The web view and activity it holds are cleared in
                // onDestroy.
                if (bridge.enabled && bridgeView != null && activity != null) {
                    bridgeView.setTemplateFile("other/template/content_daily.html");
                    if (bridge.webView != bridgeView) {
                        bridge.webView = bridgeView;
                        bridge.activity = activity;
                        bridge.webViewInvoker = bridge.new WebViewInvoker(bridge.webView);
                        bridge.webView.addJavascriptInterface(bridge.new JsInterface(), "cmailBridge");
                    }
                }
                // The helper is used only inside the bridge check; both are created together in
                // bindMailDetail, so it is non-null whenever the bridge is.
                CainiaoHelper helper = this.cainiaoHelper;
                TitleBarWebView helperView = this.webView;
                FragmentActivity helperActivity = this.getActivity();
                if (helper.enabled && helperView != null && helperActivity != null) {
                    helperView.setTemplateFile("other/template/content_daily.html");
                }
            }

            // Restarts the timer so onPageFinished measures the web view render alone.
            this.startTime = System.currentTimeMillis();
            this.webView.loadMailBody(this.mailModel.textContent, this.mailModel.htmlContent, this.screenMetrics);
        }

    }

    /**
     * Size of the HTML body, or of the text body when the HTML is empty, in bytes of the platform
     * default charset; 0 when there is no model or no content.
     */
    final long getMailSizeBytes() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        long mailSize = 0L;
        String content;
        if (mailModel != null) {
            if (TextUtils.isEmpty(mailModel.htmlContent)) {
                content = this.mailModel.textContent;
            } else {
                content = this.mailModel.htmlContent;
            }

            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            mailSize = content.getBytes().length;
        }

        return mailSize;
    }

    /**
     * Shows the calendar card for the model, inflating the stub on first use; a null model hides a
     * card that was already inflated. The inflated card gets the id alm_event_panel, which onClick
     * uses to open the event detail.
     */
    private void bindCalendar(MailCalendarModel calendarModel) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (calendarModel != null) {
            if (this.eventCard == null && this.eventPanelStub != null) {
                this.eventPanelStub.setInflatedId(AppResources.IdRes.alm_event_panel);
                this.eventPanelStub.setLayoutResource(AppResources.LayoutRes.cmail_message_detail_head_eventpanel);
                this.eventCard = (EventCardView) this.eventPanelStub.inflate();
            }
            this.eventCard.setVisibility(View.VISIBLE);
            this.topLine3.setVisibility(View.VISIBLE);
            this.eventCard.setOnClickListener(this);
            EventCardView eventCard = this.eventCard;
            String accountName = this.accountName;
            if (calendarModel == null) {
                AppLogger.log("EventCardView", "setMailCalendarModel error for model is null!!!");
                eventCard.setVisibility(View.GONE);
            } else {
                eventCard.calendarModel = calendarModel;
                long startTime = calendarModel.startTime;
                long endTime = calendarModel.endTime;
                Context context = eventCard.getContext();
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                // The date text is the start date alone for a one-day event; for a multi-day event
                // it becomes "start-end " with the end date appended.
                builder.append(DateUtils.formatDateTime(context, startTime, 22));
                if (!DateFormatUtils.isSameDay(startTime, endTime)) {
                    builder.append("-");
                    builder.append(DateUtils.formatDateTime(context, endTime, 22));
                    builder.append(" ");
                }
                String mDate = builder.toString();
                context = eventCard.getContext();
                builder = DDStringBuilderProxy.getDDStringBuilder();
                builder.append(DateUtils.formatDateTime(context, startTime, 1));
                builder.append("-");
                builder.append(DateUtils.formatDateTime(context, endTime, 1));
                builder.append(" ");
                String mTime = builder.toString();
                eventCard.dateView.setText(mDate);
                eventCard.timeView.setText(mTime);
                // The start time is converted to the current time zone to pick the month label
                // (Time.month is 0-based and indexes the months array) and the day of the month.
                Time time = new Time();
                time.set(startTime);
                time.switchTimezone(Time.getCurrentTimezone());
                String[] months = eventCard.getContext().getResources().getStringArray(AppResources.ArrayRes.cmail_months);
                eventCard.monthView.setText(String.valueOf(months[time.month]));
                eventCard.dayView.setText(String.valueOf(time.monthDay));
                String location = calendarModel.location;
                if (TextUtils.isEmpty(location)) {
                    location = eventCard.getContext().getString(AppResources.StringRes2.no_location_label);
                }

                eventCard.locationView.setText(location);
                if (TextUtils.equals("cancel", calendarModel.method)) {
                    eventCard.cancelView.setVisibility(View.VISIBLE);
                }

                // Accept, tentative and decline are disabled once the event has ended or when
                // event actions are disabled for the account.
                boolean isExpiredEvent = System.currentTimeMillis() > endTime;
                if (isExpiredEvent || AttachmentUrlUtil.isEventActionDisabled(accountName)) {
                    eventCard.acceptView.setEnabled(false);
                    eventCard.tentativeView.setEnabled(false);
                    eventCard.declineView.setEnabled(false);
                }

                // The stored status highlights the matching button: 1 accept, 2 decline, 4
                // tentative; other values leave all three plain.
                switch (eventCard.calendarModel.eventStatus) {
                    case 1:
                        eventCard.acceptView.setBackgroundDrawable(eventCard.getResources().getDrawable(AppResources.DrawableRes.cmail_event_accept_bg));
                        eventCard.acceptView.setTextColor(eventCard.getContext().getResources().getColor(AppResources.ColorRes.cmail_white_selector));
                        break;
                    case 2:
                        eventCard.declineView.setBackgroundDrawable(eventCard.getResources().getDrawable(AppResources.DrawableRes.cmail_event_decline_bg));
                        eventCard.declineView.setTextColor(eventCard.getContext().getResources().getColor(AppResources.ColorRes.cmail_white_selector));
                        break;
                    case 4:
                        eventCard.tentativeView.setBackgroundDrawable(eventCard.getResources().getDrawable(AppResources.DrawableRes.cmail_event_tentative_bg));
                        eventCard.tentativeView.setTextColor(eventCard.getContext().getResources().getColor(AppResources.ColorRes.cmail_white_selector));
                }

                if (TextUtils.isEmpty(accountName)) {
                    AppLogger.log("EventCardView", "setMailCalendarModel fail for accountName is empty");
                } else {
                    String mail = calendarModel.organizerEmail;
                    // Loads the account's alias addresses so the card can decide action visibility
                    // against the organizer's email.
                    AttachmentUrlUtil.loadAliasMails(accountName, new ActionVisibilityCallback(eventCard, mail));
                }
            }


            this.eventCard.setOnActionListener(this);
        } else if (this.eventCard != null) {
            this.eventCard.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches read receipts for the mail and hands them to bindReadStatus through uiHandler. When
     * the account check fails, no query is made and an empty message makes bindReadStatus show the
     * default recipient text; a failed query falls back the same way.
     */
    private void queryReadStatus() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (!AccountHelper.isAlimailAccount()) {
            this.uiHandler.sendEmptyMessage(MSG_FIRST_LOAD_MAIL_BODY);
        } else {
            ApiCallback<MailReadStatusModel> queryMailReadStatusCallback =
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {

                        @Override
                        public final void onSuccess(Object result) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            MailReadStatusModel readStatus = (MailReadStatusModel) result;
                            if (isFragmentInvalid()) {

                            } else {
                                Message message = uiHandler.obtainMessage();
                                message.what = MSG_FIRST_LOAD_MAIL_BODY;
                                message.obj = readStatus;
                                uiHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public final void onException(AlimeiSdkException throwable) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            if (!isFragmentInvalid()) {
                                uiHandler.sendEmptyMessage(MSG_FIRST_LOAD_MAIL_BODY);
                            }

                        }

                    }, ApiCallback.class, getActivity());
            // -1L is passed as the second query argument.
            AttachmentCache.getReadStatusApi(accountName).queryMailReadStatus(mailServerId, -1L,
                    queryMailReadStatusCallback);
        }
    }

    /**
     * Writes the read-status summary to the recipient line, or the default recipient text when
     * data is null. Skipped when the fragment is not attached, because getString and getContext
     * need an attached fragment.
     */
    private void bindReadStatus(MailReadStatusModel data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        Activity activity = this.getActivity();
        if (activity != null && this.isAdded()) {
            if (data != null) {
                String unreadText = FolderModelUtils.formatReadStatus(this.getContext(), data);
                this.recipientView.setText(unreadText);
            } else {
                this.recipientView.setText(this.getString(AppResources.StringRes2.and_mail_detail_recipient_status));
            }
        }

    }

    /**
     * Stores the fetched bodies in the model and renders them; with no model it still calls
     * renderMailBody, which then loads nothing.
     */
    final void renderBody(String textContent, String htmlContent) {
        if (mailModel != null) {
            mailModel.textContent = textContent;
            mailModel.htmlContent = htmlContent;
        }
        renderMailBody();
    }

    /** The result of starring a mail: the page's mail keeps the flag that the server took. */
    final void setFlagState(String mailId, boolean star, boolean success) {
        // Any failure, a missing model or a different mail id leaves the local favorite state
        // unchanged.
        if (success && mailModel != null && mailId != null && mailId.equals(mailModel.serverId)) {
            mailModel.isFavorite = star;
        }
    }

    /**
     * A load refused for the mailbox's token (expired 422, invalid 421) is retried once, after
     * the mailbox signs in again.
     */
    final boolean shouldRetryWithLogin(AlimeiSdkException exception) {
        // Also requires an attached activity, since retryLoad needs one to run the sign-in.
        return !loginRetried && exception != null && exception.isHttpStatusError()
                && (exception.getRpcResultCode() == 421 || exception.getRpcResultCode() == 422) && getActivity() != null;
    }

    /** Signs the mailbox in again (a new ticket from the mail service), then loads the body again. */
    final void retryLoad() {
        // Marked before the sign-in starts, so a second failure during the retry is not retried
        // again.
        loginRetried = true;
        AccountHelper.loginMailAccount(getActivity(), accountName, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isFragmentGone()) {
                    loadBodyFromServer();
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (!isFragmentGone()) {
                    showLoadingState(false, true);
                }
            }
        });
    }

    /**
     * Shows or hides the progress view and the error button independently; showing the error also
     * renders whatever body the model holds, if a model and web view exist.
     */
    void showLoadingState(boolean showPb, boolean showError) {
        setViewVisible(this.loadingProgressView, showPb);
        setViewVisible(this.loadingErrorButton, showError);
        if (showError) {
            renderMailBody();
        }

    }

    private static void setViewVisible(View v, boolean isVisible) {
        if (v != null) {
            v.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Swaps the image with this content id in the loaded page for its downloaded local URI; called
     * from the attachment download listener.
     */
    private void replaceInlineImage(AttachmentModel attachment) {
        if (webView != null && attachment != null) {
            webView.loadImage(attachment.contentId, attachment.contentUri);
        }
    }

    /**
     * Shows the image placeholder only when showSize is true and some inline images are still
     * missing; the text then carries their total size. Example: one image of 300 bytes with a
     * content id and no local URI, plus one already downloaded, gives the text with the formatted
     * 300 bytes. The visibility change is posted to uiHandler.
     */
    private void fillImageHolder(boolean showSize) {
        String holderText = getString(AppResources.StringRes2.alm_cmail_mail_image_holder);
        boolean showHolder;
        if (showSize) {
            if (attachmentsById.size() > 0) {
                long totalSize = 0L;
                // 统计尚未下载到本地的内嵌图片大小
                for (AttachmentModel model : attachmentsById.values()) {
                    totalSize = !TextUtils.isEmpty(model.contentId) && TextUtils.isEmpty(model.contentUri) ? totalSize + model.size : totalSize;
                }
                if (totalSize > 0L) {
                    holderText = holderText + "(" + DisplayUtils.formatFileSize(totalSize) + ")";
                    showHolder = true;
                } else {
                    showHolder = false;
                }
            } else {
                showHolder = false;
            }
        } else {
            showHolder = false;
        }
        final boolean visible = showHolder;
        final String text = holderText;
        uiHandler.post(new HolderVisibilityRunnable(this, visible, text));
    }

    /**
     * Starts a download for each inline image that has a content id, no local URI and no running
     * download. Each finished download event then puts the image into the page through
     * replaceInlineImage.
     */
    private void removeUnusedDownloads() {
        if (attachmentsById.size() > 0) {
            for (AttachmentModel model : attachmentsById.values()) {
                if (!AttachmentCache.isDownloading(accountName, model) && !TextUtils.isEmpty(model.contentId)
                        && TextUtils.isEmpty(model.contentUri)) {
                    if (attachmentDownloadListener == null) {
                        attachmentDownloadListener = new EventListener() {
                            @Override
                            public final void onEvent(EventMessage msg) {
                                if (isFragmentInvalid() || !(msg.data instanceof AttachmentModel)) {
                                    return;
                                }
                                replaceInlineImage((AttachmentModel) msg.data);
                            }
                        };
                        AccountProvider.getEventCenter().register(attachmentDownloadListener, "basic_AttachmentDownload");
                    }
                    Log.e("attachmentdownload", "attachmentdownload mail detail resource");
                    AttachmentCache.downloadAttachment(accountName, model);
                }
            }
        }
    }

    /**
     * Detaches, stops and destroys the current web view; any failure is logged, and the field is
     * nulled in every case so a later onCreateView builds a fresh one.
     */
    public void destroyWebView() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (webView != null) {
            try {
                ViewGroup parentView = ((ViewGroup) webView.getParent());
                if (parentView != null) {
                    parentView.removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                if (DisplayUtils.isSdkAtLeast(7)) {
                    webView.freeMemory();
                }
                webView.destroy();

            } catch (Throwable exp) {
                AppLogger.log("MailDetailFragment destroy webview fail", exp.getMessage());
            }

            webView = null;
        }
    }

    @Override
    public void onClick(View view) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        final int id = view.getId();
        if (id == AppResources.IdRes.loading_error_container) {
            // Retries only while the error button is visible; this also covers the calls coming
            // from the web view's touch handler.
            if (this.loadingErrorButton.getVisibility() == View.VISIBLE) {
                this.showLoadingState(true, false);
                this.loadBodyFromServer();
            }
        } else if (id == AppResources.IdRes.rl_recipient) {
            StatisticsTracker.trackEvent("mail_read_participant_click");
            this.openMailSource();
        } else if (id == AppResources.IdRes.alm_event_panel) {
            AccountHelper.openEventDetail(this.getActivity(), this.mailServerId, null);
        } else if (id == AppResources.IdRes.has_attach_layout) {
            if (this.webView != null) {
                TitleBarWebView webView = this.webView;
                if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                    ViewGroup parentView = (ViewGroup) webView.getParent();
                    // Scrolls so the footer's bottom edge meets the bottom of the visible area.
                    // Example: footer top padding 3000, container height 1800 and footer height
                    // 400 give 1200 + 400 = 1600; a negative result is clamped to 0.
                    int footViewScrollY = webView.getFooterBarParddingTop() - parentView.getHeight();
                    int newScrollY = Math.max(0, (webView.footerBar == null ? 0 : webView.footerBar.getHeight()) + footViewScrollY);
                    webView.smoothScrollTo(webView.getScrollX(), newScrollY);
                }
            }
        } else if (id == AppResources.IdRes.tv_from_chat_desc) {
            StatisticsTracker.trackEvent("mail_fromchat_back");
            if (this.fromChatInfo != null) {
                IMInterface.getInstance().openChat(hostActivity, this.fromChatInfo.conversationId, new IntentRewriter() {
                    @Override
                    public final Intent onIntentRewrite(Intent intent) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        // The chat opens anchored at the source message id, or 0 when that id does
                        // not parse as a number.
                        intent.putExtra("anchor_id", ValueUtils.parseLong(fromChatInfo.messageId, 0L));
                        return intent;
                    }
                });
            }
        } else if (AppResources.IdRes.avatar_view == id) {
            StatisticsTracker.trackEvent("mail_read_senderprofile_click");
            if (mailModel != null && mailModel.getFrom() != null) {
                AddressModel sender = mailModel.getFrom();
                String address = sender.address;
                // The host activity is cast to MailBaseActivity, so this screen must be hosted by
                // one.
                FolderModelUtils.showContactProfile((MailBaseActivity) getActivity(), AccountHelper.getCurrentAccountName(), address, sender.alias);
            }
        }
    }

    /**
     * For an EML mail the host gets the model itself, since there is no server id to act on;
     * otherwise it gets the server id.
     */
    public final void openMailSource() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (listener != null) {
            if (emlUri == null) {
                listener.onReplyByServerId(mailServerId);
            } else {
                listener.onEmlMailAction(mailModel);
            }

        }
    }

    /**
     * Rewrites each inline image's cid: reference in the HTML body to its local URI and reports
     * whether any rewrite ran; returns false when there are no inline attachments. Any exception,
     * such as a missing model, is swallowed and the current result returned.
     */
    private boolean replaceInlineImages() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        boolean isReplaced = false;
        try {
            if (this.attachmentsById.size() <= 0) {
                return false;
            } else {
                AttachmentModel attachment;
                Iterator<AttachmentModel> iterator = this.attachmentsById.values().iterator();
                this.mailModel.htmlContent = TagPacker.convert(this.mailModel.htmlContent);
                while (iterator.hasNext()) {
                    attachment = iterator.next();
                    if (!TextUtils.isEmpty(attachment.contentId) && !TextUtils.isEmpty(attachment.contentUri)) {
                    }

                    // 将 cid: 引用替换为本地资源地址
                    if ((this.mailModel.htmlContent != null)
                            && (attachment.contentId != null) && (attachment.contentUri != null)) {
                        String oldSrcRegex = "\\s+(?i)src=\"cid(?-i):\\Q" + attachment.contentId + "\\E\"";
                        String newSrc = " src=\"" + attachment.contentUri + "\"";
                        this.mailModel.htmlContent = this.mailModel.htmlContent.replaceAll(oldSrcRegex, newSrc);
                        isReplaced = true;
                    }
                }
                this.mailModel.htmlContent = TagPacker.convert(this.mailModel.htmlContent);
            }

        } catch (Exception ignored) {
        }
        return isReplaced;
    }

    @Override
    public void onDestroyView() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        try {
            // Clears the page, turns off script and drops every listener and embedded bar before
            // destroying the web view; nulling the field makes destroyWebView and onDestroy skip
            // it afterwards.
            if (webView != null) {
                if (webView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(webView);
                }
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                if (webView.getSettings() != null) {
                    webView.getSettings().setJavaScriptEnabled(false);
                }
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
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public void onImageAttachmentClick(AttachmentHorizontalListPanel panel, int viewId, String mailServerId, AttachmentModel attachment, List<AttachmentModel> attachments) {

        // Previews the tapped image together with the panel's other attachments; the final true is
        // passed to previewImages unchanged.
        AttachmentActionHelper.previewImages(panel, mailServerId, attachment, attachments, true);
    }

    @Override
    public void onAttachmentClick(AttachmentHorizontalListPanel panel, int viewId, String mailServerId, AttachmentModel attachment) {
        StatisticsTracker.trackEventWithParams("mail_attachment_view_click", trackParams);
        // Images with a full space origin (space id, id and token) open in the space picture
        // preview; other images open as a single mail attachment with the list button hidden.
        if (FileTypeUtil.isImage(attachment)) {

            PhotoObject[] photoList = null;
            if (!TextUtils.isEmpty(attachment.originSpaceId) && !TextUtils.isEmpty(attachment.originId) && !TextUtils.isEmpty(attachment.originToken)) {
                photoList = new PhotoObject[1];
                ArrayList<SpaceDo> spaceDoList = new ArrayList<>();
                SpaceDo spDo = buildSpaceDo(attachment);
                DentryModel dentry = ModelConvertTools.getDentryFromSpaceDo(spDo);
                spaceDoList.add(spDo);
                PhotoObject photo = ModelConvertTools.getPhotoFromDentryModel(dentry, "mail");
                photo.id = 0;
                photoList[0] = photo;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("dentry_list", spaceDoList);
                MainModuleInterface.getInstance().nav2PicPreviewPage(getActivity(), bundle, true, true, photoList);
            } else {
                photoList = new PhotoObject[1];
                PhotoObject obj = AttachmentUrlUtil.toPhotoObject(attachment, mailServerId);
                photoList[0] = obj;
                Bundle bundle = new Bundle();
                bundle.putBoolean("hide_list_button", true);
                boolean[] mailAttachUrls = new boolean[]{true};
                String[] mailAttachFileNames = new String[]{attachment.name};
                bundle.putBooleanArray("mail_attach_urls", mailAttachUrls);
                bundle.putStringArray("mail_attach_names", mailAttachFileNames);
                MainModuleInterface.getInstance().nav2PicPreviewPage(getActivity(), bundle, true, true, photoList);
            }
        } else if (!TextUtils.isEmpty(attachment.originSpaceId) && !TextUtils.isEmpty(attachment.originId) && !TextUtils.isEmpty(attachment.originToken)) {
            SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
            SpaceDo spDo = buildSpaceDo(attachment);
            Bundle args = new Bundle();
            args.putParcelable("data", spDo);
            spaceInterface.navForDetail(getActivity(), args, 0L, null);
        } else {
            AccountHelper.openAttachment(this.getActivity(), attachment, mailServerId, this.accountName, null, true, this.fromEml);
        }
    }

    @Override
    public void onAttachmentDeleted(int viewId, AttachmentModel attachment) {
    }

    @Override
    public void onAttachmentLongClick(AttachmentHorizontalListPanel panel, final String mailServerId, final AttachmentModel attachmentModel) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StatisticsTracker.trackEventWithParams("mail_attachment_view_click", trackParams);
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        // The menu appears only when a model was given and the space menu is enabled. Item 0 saves
        // to the space and item 1 sends; which != 0 marks the send case both in the download URL
        // and in the listener call.
        if (attachmentModel != null && spaceInterface.isSpaceMenuEnabled()) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
            builder.setTitle(attachmentModel.name);
            builder.setItems(AppResources.ArrayRes.alm_cmail_save_space, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    if (which == 0) {
                        StatisticsTracker.trackEvent("mail_attachments_saveto_space_click");
                    } else if (which == 1) {
                        StatisticsTracker.trackEvent("mail_attachments_send_click");
                    }

                    String downloadUrl = AttachmentUrlUtil.getDownloadUrl(attachmentModel, mailServerId, which != 0);
                    if (downloadUrl != null && listener != null) {
                        listener.onAttachmentUrlSelected(downloadUrl, attachmentModel.name, which != 0);
                    }

                }
            });
            builder.setAutoDismiss(true);
            builder.show().setCanceledOnTouchOutside(true);
        }

    }

    @Override
    public void onAction(int action) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Card actions map to the status codes bindCalendar uses: 8 accept gives 1, 9 tentative
        // gives 4, 10 decline gives 2; any other action leaves status 0.
        int calendarEventStatus = 0;
        switch (action) {
            case 8:
                calendarEventStatus = 1;
                break;
            case 9:
                calendarEventStatus = 4;
                break;
            case 10:
                calendarEventStatus = 2;
        }

        MailApi mailApi = AccountProvider.getMailApiByAccount(this.accountName);
        if (mailApi == null) {
            AppLogger.log(TAG, "updateCalendarEventStatus fail for mailApi is null");
        } else if (this.mailModel == null) {
            AppLogger.log(TAG, "updateCalendarEventStatus fail for mailModel is null");
        } else if (this.mailModel.calendar == null) {
            AppLogger.log(TAG, "updateCalendarEventStatus fail for calendar is null");
        } else {
            // Sends the old and new status to the server, shows the matching toast and updates the
            // card at once without waiting for the server; no callback is passed.
            mailApi.changeCalendarStatus(this.mailModel.serverId, this.mailModel.calendarServerId, this.mailModel.calendar.eventStatus, calendarEventStatus, null);
            int tipStringResId = 0;
            switch (calendarEventStatus) {
                case 1:
                    tipStringResId = AppResources.StringRes2.dt_cmail_has_accept_event;
                    break;
                case 2:
                    tipStringResId = AppResources.StringRes2.dt_cmail_has_decline_event;
                    break;
                case 4:
                    tipStringResId = AppResources.StringRes2.dt_cmail_has_tentative_event;
                    break;
                default:
                    break;
            }

            DisplayUtils.showToastById(tipStringResId);
            if (this.eventCard != null) {
                this.eventCard.setAttendeeStatus(calendarEventStatus);
            }
        }

    }

    /**
     * Callbacks the host implements for this screen; the listener field may be null, and each call
     * in this file checks it first.
     */
    public interface DetailListener {
        void onEmlMailAction(MailDetailModel mailDetail);

        void onAttachmentUrlSelected(String downloadUrl, String fileName, boolean send);

        void onImportResult(boolean isImport);

        void onNeedRefresh();

        void onMailModelBound(MailDetailModel mailDetail);

        void onReplyByServerId(String serverId);

        void setSenderIsSelf(boolean isSelf);

        void onLoadingChanged(boolean loading);

        void onMailLoaded();

        void setDraftMode(boolean draftMode);
    }

    /**
     * Routes link taps from the mail page and, after each page load, reports the render time and
     * injects the bridge and helper scripts.
     */
    class CustomWebViewClient extends AutoResourceDownloadWebViewClient {
        private CustomWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // Every non-empty URL tapped while the fragment is valid is consumed (returns true):
            // file URLs are swallowed, tel: opens the in-app call-type chooser or, for a bare
            // "tel:", the system dialer, mailto: opens the composer, and anything else goes
            // through in-app navigation. Otherwise false lets the WebView load the URL itself.
            if (!isFragmentInvalid() && !TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("file".equals(scheme)) {
                } else if ("tel".equals(scheme)) {
                    try {
                        if (url.length() > "tel:".length()) {
                            String number = url.substring("tel:".length());
                            String rawUrl = StringUtils2.concat(new String[]{"dingtalk://dingtalkclient/page/chooseCallType?targetNumber=" + number});
                            uri = Uri.parse(rawUrl);
                            MainModuleInterface.getInstance().navigateFromUrlInternally((Activity) getActivity(), uri, null);
                        } else {
                            Intent intent = new Intent("android.intent.action.DIAL", uri);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if ("mailto".equals(scheme)) {
                    AccountHelper.composeMail(getActivity(), uri, null);
                } else {
                    MainModuleInterface.getInstance().navigateFromUrlInternally((Activity) getActivity(), uri, null);
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            super.onPageFinished(view, url);
            TitleBarWebView currentWebView = webView;
            HashMap<String, String> dimensions = null;
            // startTime was reset just before loadMailBody, so this cost covers only the web view
            // render; it is reported with the formatted body size.
            long cost = System.currentTimeMillis() - startTime;
            HashMap<String, Double> measures = new HashMap<>(1);
            measures.put("totalTime", (double) cost);
            dimensions = new HashMap<>(1);
            dimensions.put("file_size", FileSizeFormatter.format(getMailSizeBytes()));
            MonitorLogger.commit(MonitorPriority.High, "CMail", "mailDetailRender", dimensions, measures);
            if (jsBridge != null) {
                CMailBridge bridge = jsBridge;
                if (bridge.enabled && view != null) {
                    bridge.injectScript(view, bridge.commonScript);
                    bridge.injectScript(view, bridge.pageScript);
                    bridge.injectStyle(view, bridge.pageStyle);
                    UserProfileExtensionObject profile = UserInfoManager.getInstance().getCurrentUserProfile();
                    Object[] args = new Object[1];
                    // The client id passed to the page is the current user's uid, or -1 when no
                    // profile is available, run through UserProfileObject.staticDataEncrypt.
                    args[0] = UserProfileObject.staticDataEncrypt(String.valueOf(profile != null ? profile.uid : -1L));
                    view.loadUrl(String.format("javascript:setClientId(\"%s\")", args));
                }
            }

            // Runs the page's replaceCainiaoURLToIframe function when the helper is enabled.
            if (cainiaoHelper != null && cainiaoHelper.enabled && view != null) {
                view.loadUrl("javascript:replaceCainiaoURLToIframe()");
            }

        }
    }
}

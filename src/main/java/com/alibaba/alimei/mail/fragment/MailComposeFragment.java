package com.alibaba.alimei.mail.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.alimei.cmail.richeditor.RichEditor;
import com.alibaba.alimei.cmail.widget.AttachmentHorizontalListPanel;
import com.alibaba.alimei.cmail.widget.mail.TitleBarWebView;
import com.alibaba.alimei.contact.ContactSDK;
import com.alibaba.alimei.contact.api.ContactApi;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.idl.service.CMailIService;
import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.widget.ComposeScrollView;
import com.alibaba.alimei.mail.widget.DragContainer;
import com.alibaba.alimei.mail.widget.GuardAtEditText;
import com.alibaba.alimei.mail.widget.RecipientsAddressPanel;
import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.AttachmentModel;
import com.alibaba.alimei.sdk.model.ExtentionDataModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cmailbase.mail.model.CMailExtData;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.MailRpcClient;
import unnamed.AttachmentSizeReader;
import unnamed.Base64Detector;
import unnamed.MailTimeFormatter;
import unnamed.FileTypeUtil;
import unnamed.QuotedWebConfig;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import unnamed.AccessTokenHelper;
import unnamed.FileTypeUtils;
import unnamed.ApiCallback;
import com.alibaba.alimei.framework.eventcenter.EventListener;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import unnamed.MonitorLogger;
import unnamed.ErrorReporter;
import unnamed.EmailLogger;
import unnamed.ExceptionFormatter;
import unnamed.LogFormatter;
import unnamed.VideoEncoder;
import unnamed.VideoEncoder$1;
import unnamed.ReceiverRequest;
import unnamed.ReceiverItem;
import unnamed.AddressEntry;
import unnamed.SignatureDataHolder;
import unnamed.AccountHelper;
import unnamed.RichTextSupport;
import unnamed.AccountManager2;
import unnamed.MailSendQueue;
import unnamed.HtmlImageGetter;
import unnamed.MailConversationLoader;
import unnamed.MailRecipientHelper;
import unnamed.MailRecipientHelper$1;
import unnamed.OrgContactChecker;
import unnamed.MailSendController;
import unnamed.MailSendController$1;
import unnamed.StatisticsTracker;
import unnamed.AppLogger;
import unnamed.AttachmentUrlUtil;
import unnamed.DragPanelController;
import unnamed.DragPanelController$2;
import unnamed.BodyEditor;
import unnamed.AccountProvider;
import unnamed.AttachmentCache;
import unnamed.MailModel;
import unnamed.NewMailModel;
import unnamed.DeviceInfoUtil;
import unnamed.MailTextUtil;
import com.alibaba.android.dingtalkbase.utils.ReflectionUtils;
import unnamed.ActivityUtils;
import unnamed.StatisticsLogger;
import unnamed.ConversationIdParser;
import unnamed.AttachmentActionHelper;
import unnamed.ContactSearcher;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.AppResources.StringRes2;
import unnamed.AppResources.ArrayRes;
import unnamed.AppResources.DimenRes;
import unnamed.VideoTaskRunner;
import unnamed.HtmlConverter;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.SenderAdapter;
import unnamed.CallbackFactory;
import unnamed.SenderItem;
import unnamed.JsonConverter;
import unnamed.StringUtils2;
import unnamed.DialogHelper;
import unnamed.LocalBroadcastHelper;
import android.util.LongSparseArray;
import unnamed.LocalFileUtil;
import unnamed.StreamChecker;
import unnamed.ServiceLocator2;
import unnamed.AppContextHolder;

/**
 * One instance is the click listener for the picker icons, the Cc/Bcc hint and the sender row, the
 * touch listener for the quoted web view, and the item listener of the attachment panel. onClick
 * therefore dispatches on view id, and onTouch on the event action.
 */
@SuppressLint({"InflateParams", "ViewHolder"})
public class MailComposeFragment extends MailBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AttachmentHorizontalListPanel.AttachmentItemListener {
    // Keyed by Intent action. onActivityCreated looks the action up here, and an action with no
    // entry leaves composeType at NewMail without reading any extras. Every standard share and
    // send action collapses to ValueShareEmail, so all of them share one fill path.
    private static final HashMap<String, ComposeTypeValue> ACTION_TYPES = new HashMap<>();
    // Looked up from the host activity's layout, not from this fragment's view, so the activity
    // must contain attachment_toggle and attachment_toggle_count.
    View attachmentToggleView;
    TextView attachmentCountView;
    // Server id from the "server_id" extra. loadReplyOrForward fetches the reference mail with it,
    // and setIncludeQuotedText reuses it to fetch that mail's HTML body.
    private String replyServerId;
    // Written only once the reference mail body has loaded; true shows the quoted web view and
    // false hides it.
    private boolean includeQuotedText;
    // Set from the "camera_file_path" result extra and cleared right after the photo is attached,
    // so a later picker result falls through to the returned data URI.
    private File cameraFile;
    // Host callbacks. updateSenderText calls this without a null check, so it must be set before
    // showCcBccFields or applyProxySender run.
    public MailComposeFragment.ComposeListener composeListener;
    public TextView hintFromView;
    TextView senderArrowView;
    private LinearLayout ccLayout;
    private View ccDividerView;
    private View ccHintView;
    private LinearLayout bccLayout;
    private View bccDividerView;
    private View bccHintView;
    // Compared with the HTML that loadDraftFromServer fetches; when this is null or differs, the
    // draft is re-applied with the fetched body.
    String lastDraftHtml;
    String lastDraftText;
    // Registered in onCreate for "basic_AttachmentDownload" and unregistered in onDestroy. It
    // copies a finished download's contentUri onto entries of attachments with the same id.
    private EventListener eventListener;
    // Created in onActivityCreated only when an account name is known. collapseAttachmentPanel and
    // AttachmentLoader post to it, so neither may run before then.
    Handler uiHandler;
    private View urgentIconView;
    AttachmentHorizontalListPanel attachmentPanel;
    // Both are inflated lazily from quotedStub by setQuotedContent and stay null until a reference
    // body is shown; every use checks them for null.
    View quotedTextContainer;
    TitleBarWebView quotedWebView;
    // Picker icons beside each recipient row. showPicker leaves at most one visible: the one whose
    // panel editor has focus.
    private View toPickerView;
    private View separateToPickerView;
    private View ccPickerView;
    private View bccPickerView;
    // Banner that updateOrgWarning shows when a recipient is outside the sender's organisation;
    // onDestroy sets it to null.
    View tipsLayout;
    // Its savedScrollY keeps the scroll position saved while a recipient editor is typed into; -1
    // means nothing is saved.
    ComposeScrollView composeScrollView;
    private LinearLayout toLayout;
    private View toDividerView;
    private View toHintView;
    // Overlay over the To row. setConversationRecipient hides it once the conversation's recipient
    // arrives.
    private RelativeLayout toDisableLayout;
    private TextView mailToTipView;
    // The hint and the container are shown alternately: the hint while Cc/Bcc are collapsed, the
    // container once they are expanded.
    TextView ccBccHintView;
    View ccBccContainer;
    // Takes the place of the To row while newMailModel.isSeparatedSend is set; see
    // updateQuoteLayout.
    private View separateToLayout;
    // Chat conversation from the "conversation" extra. Its type decides how the recipient is
    // looked up and feeds the screen title, and its presence lets executeMessageSend send the mail
    // as an IM mail.
    private Conversation conversation;
    // Loads the chat message list passed under "mail_message_list"; onDestroy releases it.
    private MailConversationLoader mailTaskController;
    // Last signature fetched by buildSignatureHtml.
    private SignatureDataHolder signatureObject;
    // Taken from the share Intent. When it is non-empty, patchNewMailModel marks the mail as a
    // forwarded calendar item with this id.
    private String calendarItemId;
    // Recipient supplied by the chat conversation. patchNewMailModel keeps it only while it is
    // still in the To list and adds it to the @ list; executeMessageSend uses it as the IM target.
    private AddressModel senderAddress;
    // Conversation and first message of a shared chat message list; patchNewMailModel builds the
    // mail tags from them.
    private Conversation replyConversation;
    private Message replyMessage;
    public EditText subjectEdit;
    // Either the rich editor or the GuardAtEditText view, chosen in onCreateView. Code casts it to
    // View for focus and visibility calls and tests instanceof to pick the text path.
    public BodyEditor bodyEditor;
    public RecipientsAddressPanel toPanel;
    public RecipientsAddressPanel separateToPanel;
    public RecipientsAddressPanel ccPanel;
    public RecipientsAddressPanel bccPanel;
    // Created on the first addAttachment together with loaderThread and reused after that;
    // onDestroy stops it.
    public MailComposeFragment.AttachmentLoader attachmentLoader;
    public com.alibaba.doraemon.threadpool.Thread loaderThread;
    public ContactSearcher contactSearcher;
    public MailBaseActivity mailActivity;
    // While false, updateOrgWarning always hides the banner; saveTipsShown sets it.
    boolean checkOrgMismatch;
    private Pattern emailPattern;
    // State for onTouch on the quoted web view: 1000 idle, 1001 finger down, 1003 moved after a
    // down, 1002 any other sequence. A tap is an up that did not pass through 1003.
    private int touchState;
    // attachmentType 0 entries from the reference mail or a draft. An entry with a non-zero id is
    // added once, tracked in attachmentFlags; id 0 entries are always appended.
    public final ArrayList<AttachmentModel> attachments;
    // attachmentType 1 entries keyed by id, so a later model with the same id replaces the earlier
    // one. Their contentId and contentUri drive the cid-to-URI swaps in both directions.
    final HashMap<Long, AttachmentModel> draftAttachmentsById;
    // Entries of draftAttachmentsById that are not waiting for a download. When it holds as many
    // entries as that map, the draft's attachments are queried locally.
    final ArrayList<AttachmentModel> localAttachments;
    // Files and space files picked on this screen. doSendMail checks the size and extension of
    // these only, and together with attachments they make up getAttachmentCount.
    public final ArrayList<AttachmentModel> pickedAttachments;
    public final ArrayList<AttachmentModel> extraAttachments;
    // Space files picked on this screen. patchNewMailModel and the attachment click handlers match
    // them to attachments by spaceId and fileId.
    private final ArrayList<SpaceDo> spaceFiles;
    // Access tokens by space account name, filled on first lookup. A null token is not cached, so
    // it is looked up again next time.
    HashMap<String, String> orgTokens;
    // Dedup keys for picked items in one map: the URI path for local files, spaceId concatenated
    // with fileId for space files. patchNewMailModel attaches only the space files whose key is
    // still present.
    public HashMap<String, String> attachedKeys;
    // Non-zero attachment ids already present in attachments.
    public LongSparseArray<Boolean> attachmentFlags;
    // Monitor shared with AttachmentLoader. It guards the loader queue, the loader waits on it
    // when idle, and addAttachment and onDestroy notify it.
    private Object lock;
    private LongSparseArray<View> pendingViews;
    // Request code of the last recipient picker opened; -1 until one is opened.
    private int pendingRequestCode;
    private boolean isPicking;
    // Current compression level; the four ints beside it hold the same sample rates, 1, 4, 8 and
    // 16, that compressAttachmentSize uses in its switch.
    private CompressType compressType;
    private final int compressOrigin;
    private final int compressBig;
    private final int compressMedium;
    private final int compressSmall;
    // Set when addFileUris or addSpaceFiles adds a picked item; addSpaceFiles refreshes the panel
    // while it is true.
    public Boolean hasNewAttachment;
    private ViewStub quotedStub;
    // Whether the Cc and Bcc rows are expanded; updateQuoteLayout restores that state when
    // separated send is turned off.
    boolean ccBccExpanded;
    // Compressed sizes by content URI at the big, small and medium sample rates, filled by
    // AttachmentLoader.
    private HashMap<String, Long> bigSizes;
    private HashMap<String, Long> smallSizes;
    private HashMap<String, Long> mediumSizes;
    // Mail being replied to or forwarded, set by the loadReplyOrForward callback; null in other
    // modes.
    MailDetailModel referenceMail;
    // The one model that is sent or saved. patchNewMailModel overwrites its fields from the screen
    // before each send, while separated send, timing and priority are written whenever the user
    // changes them.
    public final MailModel newMailModel;
    // Draft being edited. While it is non-null, fillSignatureBody adds no signature, and
    // patchNewMailModel carries the draft's ids over in ValueEditDraft mode.
    public NewMailModel draftModel;
    // Taken the first time onActivityCreated runs: from the "key_intent" argument, else from the
    // activity's Intent.
    Intent launchIntent;
    public boolean hasChanges;
    // The text watchers count edits as changes only after the field has gained focus, so text the
    // code itself puts into the subject or body does not set hasChanges. resetFocusFlags clears
    // both flags.
    private boolean subjectFocused;
    private boolean bodyFocused;
    // Set once the quote is merged into the body, by editQuote or by an HTML share.
    // patchNewMailModel then sends the body as HTML and turns includeQuotedText off.
    boolean quoteTriggered;
    // Set when executeMessageSend hands a mail off; later calls on this instance only show a
    // "sending" toast.
    private boolean isSending;
    private final int requestToPick;
    private final int requestCcPick;
    private final int requestBccPick;
    private final int requestSeparatePick;
    // Name of the first picked file with a blocked extension, used in the toast. The extension
    // table is built on the first check in doSendMail.
    private String blockedFileName;
    private HashMap<String, Boolean> blockedExtensions;
    // True when the screen was launched with a chat message list. showLoading then always shows
    // the dialog, and onPause dismisses it.
    boolean hasMessageList;
    // Account the mail is composed from: the "account_name" extra, or the default account.
    public String accountName;
    // Sender chosen for the mail. When it differs from accountName, applyProxySender makes it the
    // proxy sender.
    String defaultFromAccount;
    public ComposeTypeValue composeType;
    public TextWatcher subjectWatcher;
    public TextWatcher bodyWatcher;
    private RichEditor.OnTextChangeListener richEditorListener;
    public View.OnFocusChangeListener focusChangeListener;
    RecipientsAddressPanel.RecipientsChangedListener recipientChangeListener;
    RecipientsAddressPanel.BeforeTextChangeListener beforeTextListener;
    private RecipientsAddressPanel.EditorFocusListener recipientFocusListener;
    // Second download listener. applyDraftModel registers it only when a draft attachment has to
    // be downloaded first; onDestroy unregisters it.
    public EventListener attachmentDownloadCallback;
    // Preview bitmaps by content URI. The first bitmap for a URI is kept, and onDestroy recycles
    // all of them.
    private HashMap<String, Bitmap> bitmapCache;
    // Queue of video paths waiting to be encoded one at a time; the list is synchronized.
    // videoPathSet rejects a path already queued or encoded.
    private List<String> videoPaths;
    HashSet<String> videoPathSet;
    // True while a video is encoding; encodeNextVideo starts nothing else until showProgress
    // clears it. It is volatile, so a write from another thread is visible here.
    volatile boolean isEncodingVideo;
    // When set, a successfully saved draft is also shared to a conversation before the screen
    // closes.
    public boolean shouldFinishOnSave;
    // Passed unchanged to saveMailDraft.
    public boolean isDraftSync;

    static {
        ACTION_TYPES.put("android.intent.action.VIEW", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("android.intent.action.SEND", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("android.intent.action.SENDTO", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("android.intent.action.SEND_VIA_EMAIL", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("android.intent.action.SEND_MULTIPLE_VIA_EMAIL", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("android.intent.action.SEND_MULTIPLE", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.standard.MAIL", ComposeTypeValue.ValueShareEmail);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.NEW_MAIL", ComposeTypeValue.NewMail);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.FEEDBACK", ComposeTypeValue.ValueFeedback);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.EDIT_DRAFT", ComposeTypeValue.ValueEditDraft);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.REPLY", ComposeTypeValue.ValueReply);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.REPLY_ALL", ComposeTypeValue.ValueReplyAll);
        ACTION_TYPES.put("com.alibaba.alimei.intent.action.FORWARD", ComposeTypeValue.ValueForward);
    }

    // Only seeds defaults and builds the listener objects. onCreateView attaches them, so none of
    // them touches a view before then.
    public MailComposeFragment() {
        this.checkOrgMismatch = true;
        this.emailPattern = null;
        // 1000 is the idle touch state that onTouch starts from and returns to.
        this.touchState = 1000;
        this.attachments = new ArrayList<>();
        this.draftAttachmentsById = new HashMap<>();
        this.localAttachments = new ArrayList<>();
        this.pickedAttachments = new ArrayList<>();
        this.extraAttachments = new ArrayList<>();
        this.spaceFiles = new ArrayList<>();
        this.orgTokens = new HashMap<>();
        this.attachedKeys = new HashMap<>();
        this.attachmentFlags = new LongSparseArray<>();
        this.lock = new Object();
        this.pendingViews = new LongSparseArray<>();
        // -1 marks that no recipient picker has been requested yet.
        this.pendingRequestCode = -1;
        this.isPicking = false;
        this.compressType = CompressType.BIG;
        this.compressOrigin = 1;
        this.compressBig = 4;
        this.compressMedium = 8;
        this.compressSmall = 16;
        this.hasNewAttachment = false;
        this.quotedStub = null;
        this.ccBccExpanded = false;
        this.bigSizes = new HashMap<>();
        this.smallSizes = new HashMap<>();
        this.mediumSizes = new HashMap<>();
        this.referenceMail = null;
        this.newMailModel = new MailModel();
        this.draftModel = null;
        this.launchIntent = null;
        this.hasChanges = false;
        this.subjectFocused = false;
        this.bodyFocused = false;
        this.quoteTriggered = false;
        this.isSending = false;
        this.requestToPick = 1;
        this.requestCcPick = 2;
        this.requestBccPick = 3;
        this.requestSeparatePick = 4;
        this.blockedFileName = null;
        this.blockedExtensions = null;
        this.hasMessageList = false;
        this.accountName = null;
        this.defaultFromAccount = null;
        this.composeType = ComposeTypeValue.NewMail;
        // Counts subject edits as changes only once the subject field has had focus.
        this.subjectWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (MailComposeFragment.this.subjectFocused) {
                    MailComposeFragment.this.hasChanges = true;
                }
            }
        };
        // Same focus rule as subjectWatcher, for the GuardAtEditText body only; the rich editor
        // reports through richEditorListener.
        this.bodyWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (MailComposeFragment.this.bodyFocused) {
                    MailComposeFragment.this.hasChanges = true;
                }
            }
        };
        // No focus gate here: every change the rich editor reports sets hasChanges.
        this.richEditorListener = new RichEditor.OnTextChangeListener() {
            @Override
            public final void onTextChanged() {
                MailComposeFragment.this.hasChanges = true;
            }
        };
        // Shared by the subject, the body and the recipient panels. Focusing a panel opens its
        // editor and hides the attachment panel; focusing anything else collapses empty Cc/Bcc
        // rows. Body and subject focus arm the change tracking, and every view except the subject
        // is focused again and gets the soft keyboard.
        this.focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !MailComposeFragment.this.isFragmentDestroyed()) {
                    if (v instanceof RecipientsAddressPanel) {
                        RecipientsAddressPanel panel = (RecipientsAddressPanel) v;
                        panel.showEditor();
                        MailComposeFragment.this.collapseAttachmentPanel(true);
                    } else if (hasFocus) {
                        MailComposeFragment.this.collapseCcBccIfEmpty();
                    }
                    if (v == MailComposeFragment.this.bodyEditor) {
                        MailComposeFragment.this.bodyFocused = true;
                        MailComposeFragment.this.collapseAttachmentPanel(true);
                    }
                    if (v == MailComposeFragment.this.subjectEdit) {
                        MailComposeFragment.this.subjectFocused = true;
                        MailComposeFragment.this.collapseAttachmentPanel(true);
                    } else {
                        v.requestFocus();
                        MailComposeFragment.this.showKeyboardFor(v);
                    }
                }
            }
        };
        // Runs when a panel's recipients change. It reveals the panel's label, marks a change, and
        // re-evaluates the cross-organisation banner against the sending account.
        this.recipientChangeListener = new RecipientsAddressPanel.RecipientsChangedListener() {
            @Override
            public final void onRecipientsChanged(RecipientsAddressPanel receiver) {
                if (!MailComposeFragment.this.isFragmentDestroyed()) {
                    MailComposeFragment.this.showPanelLabel(receiver);
                    MailComposeFragment.this.hasChanges = true;
                    MailComposeFragment.this.updateOrgWarning(MailComposeFragment.this.accountName);
                }
            }
        };
        // Keeps the panel being typed into in view. Example: scrolled to 500 with the To panel's
        // top at 120, the first keystroke saves 500 and scrolls to 120. When the call comes with
        // 0, the view returns to 500 and the saved value resets to -1.
        this.beforeTextListener = new RecipientsAddressPanel.BeforeTextChangeListener() {
            @Override
            public final void onTextCountChanged(int before, RecipientsAddressPanel p2pCompose) {
                if (!MailComposeFragment.this.isFragmentDestroyed()) {
                    ComposeScrollView scrollView = MailComposeFragment.this.composeScrollView;
                    boolean noRecipientText = before == 0;
                    if (p2pCompose != null) {
                        if (noRecipientText) {
                            if (scrollView.savedScrollY != -1) {
                                scrollView.scrollTo(scrollView.getScrollX(), scrollView.savedScrollY);
                                scrollView.savedScrollY = -1;
                            }
                        } else {
                            // Only the first scroll of an editing run is saved, so moving between
                            // panels still returns to where the user started.
                            if (scrollView.savedScrollY == -1) {
                                scrollView.savedScrollY = scrollView.getScrollY();
                            }
                            p2pCompose.getDrawingRect(scrollView.tempRect);
                            scrollView.offsetDescendantRectToMyCoords(p2pCompose, scrollView.tempRect);
                            scrollView.setScrollY(scrollView.tempRect.top);
                        }
                    }
                }
            }
        };
        // Shows the picker icon of whichever panel's editor gains focus, and hides every picker
        // icon when an editor loses focus.
        this.recipientFocusListener = new RecipientsAddressPanel.EditorFocusListener() {
            @Override
            public final void onEditorFocusChanged(RecipientsAddressPanel receiver, boolean hasFocus) {
                if (!MailComposeFragment.this.isFragmentDestroyed()) {
                    if (hasFocus) {
                        receiver.showEditor();
                        if (receiver == MailComposeFragment.this.toPanel) {
                            MailComposeFragment.this.showPicker(MailComposeFragment.this.toPickerView);
                        } else if (receiver == MailComposeFragment.this.ccPanel) {
                            MailComposeFragment.this.showPicker(MailComposeFragment.this.ccPickerView);
                        } else if (receiver == MailComposeFragment.this.separateToPanel) {
                            MailComposeFragment.this.showPicker(MailComposeFragment.this.separateToPickerView);
                        } else if (receiver == MailComposeFragment.this.bccPanel) {
                            MailComposeFragment.this.showPicker(MailComposeFragment.this.bccPickerView);
                        }
                    } else {
                        MailComposeFragment.this.hideAllPickers();
                    }
                }
            }

            @Override
            public final void onEditorTextChanged(RecipientsAddressPanel panel, Editable s) {
                MailComposeFragment.this.showPanelLabel(panel);
            }

            // A picked suggestion replaces the text typed in that panel with the chosen address
            // and counts as a change.
            @Override
            public final void onSuggestionPicked(RecipientsAddressPanel receiver, AddressModel address) {
                MailComposeFragment.this.hasChanges = true;
                if (receiver == MailComposeFragment.this.toPanel) {
                    MailComposeFragment.this.toPanel.clearEditor();
                    MailComposeFragment.this.toPanel.addAddressModel(address, true);
                } else if (receiver == MailComposeFragment.this.separateToPanel) {
                    MailComposeFragment.this.separateToPanel.clearEditor();
                    MailComposeFragment.this.separateToPanel.addAddressModel(address, true);
                } else if (receiver == MailComposeFragment.this.ccPanel) {
                    MailComposeFragment.this.ccPanel.clearEditor();
                    MailComposeFragment.this.ccPanel.addAddressModel(address, true);
                } else if (receiver == MailComposeFragment.this.bccPanel) {
                    MailComposeFragment.this.bccPanel.clearEditor();
                    MailComposeFragment.this.bccPanel.addAddressModel(address, true);
                }
            }
        };
        this.attachmentDownloadCallback = null;
        this.bitmapCache = new HashMap<>();
        // Synchronized because encodeNextVideo and the encoder callbacks may touch the queue from
        // different threads.
        this.videoPaths = Collections.synchronizedList(new ArrayList<String>());
        this.videoPathSet = new HashSet<>();
        this.isEncodingVideo = false;
        this.shouldFinishOnSave = false;
        this.isDraftSync = true;
    }

    // INVISIBLE rather than GONE, so the rows keep their width and do not shift as icons come and
    // go.
    private void hideAllPickers() {
        this.toPickerView.setVisibility(View.INVISIBLE);
        this.separateToPickerView.setVisibility(View.INVISIBLE);
        this.ccPickerView.setVisibility(View.INVISIBLE);
        this.bccPickerView.setVisibility(View.INVISIBLE);
    }

    // Returns the size the attachment would have at that compression level, or 0 for non-images
    // and for attachments without a content URI. It decodes the image and is called from
    // AttachmentLoader's thread.
    private long getCompressedSize(Context context, AttachmentModel attachment, CompressType type) {
        return new AttachmentSizeReader(this.getActivity(), attachment).isImage && !TextUtils.isEmpty(attachment.contentUri)
                ? this.compressAttachmentSize(context, attachment, type) : 0L;
    }

    // Separator placed between a draft's own text and its quoted content when the draft's HTML
    // body could not be fetched: <br> breaks for HTML, CRLF for plain text.
    private String quoteSeparator(boolean isHtml) {
        return isHtml ? "<br>------------------------------------<br>" : "\r\n------------------------------------\r\n";
    }

    // Turns picked user entries into addresses. The organisation email is preferred over the
    // personal one, both go through UserProfileObject.staticDataDecrypt, and a result that is not
    // an email drops the entry. The request code then routes the list like any other pick.
    private void addUserEntries(int requestCode, List<AddressEntry> entries) {
        if (entries != null && entries.size() > 0) {
            List<AddressModel> list = new ArrayList<>();
            for (AddressEntry entry : entries) {
                if (entry != null) {
                    String email;
                    if (!TextUtils.isEmpty(entry.orgEmail)) {
                        email = UserProfileObject.staticDataDecrypt(entry.orgEmail);
                    } else {
                        email = UserProfileObject.staticDataDecrypt(entry.email);
                    }
                    AddressModel model;
                    if (AttachmentUrlUtil.isEmailAddress(email)) {
                        model = new AddressModel(email, entry.name);
                    } else {
                        model = null;
                    }
                    if (model != null) {
                        list.add(model);
                    }
                }
            }
            this.onAddressesPicked(requestCode, list);
        }
    }

    // Shows a success toast, then shares the saved draft with this id to a conversation under the
    // mail account.
    private void showStickerConversion(long draftId) {
        String title = this.getString(StringRes2.dt_mail_mailcompose_sticker_title);
        String account = this.accountName;
        DisplayUtils.showToast(StringRes2.dt_mail_sticker_conv_success);
        AccountHelper.shareToConversation(this.getActivity(), title, account, draftId, 4);
    }

    // Animates both scroll axes together over 100 ms; reached through access$18500.
    private void animateScroll(View view, int scrollX, int scrollY) {
        ObjectAnimator animatorX = ObjectAnimator.ofInt(view, "scrollX", new int[]{scrollX});
        ObjectAnimator animatorY = ObjectAnimator.ofInt(view, "scrollY", new int[]{scrollY});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(100L);
        set.playTogether(animatorX, animatorY);
        set.start();
    }

    // Fetches the user's own contact from the server to fill the sender chooser.
    // SelfContactFallbackCallback receives the result; anything the contact API throws is only
    // logged.
    private void loadSendersFromServer(SenderAdapter adapter, List senders, List allSenders, List allAddressList) {
        ApiCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new SelfContactFallbackCallback(this, senders, adapter, allSenders, allAddressList), ApiCallback.class, this.getActivity());
        try {
            ContactSDK.getContactApi(this.accountName).getUserSelfContactFromServer(callback);
        } catch (Throwable e) {
            AppLogger.log("getUserFromServer.getUserSelfContactFromServer", e.getMessage());
        }
    }

    // Fills recipients, subject and quote from the mail being answered. A reply addresses the old
    // sender unless a chat conversation supplies the recipient; a reply-all also copies To, Cc and
    // Bcc. buildSubject gets mode 1 for replies, 2 for forward and 0 otherwise.
    private void fillReplyOrForward(ComposeTypeValue type, MailDetailModel referenceMail) {
        if (referenceMail != null) {
            if (type != ComposeTypeValue.ValueForward && this.conversation == null && referenceMail.from != null) {
                List<AddressModel> fromList = new ArrayList<>(1);
                fromList.add(referenceMail.from);
                this.addToRecipients(fromList, false);
            }
            if (type == ComposeTypeValue.ValueReplyAll) {
                if (this.conversation == null) {
                    // removeSelf is true here, so this account is dropped from the copied lists.
                    this.addRecipientsFiltered(referenceMail.to, false, true);
                }
                this.addCcRecipients(referenceMail.cc, false, true);
                this.addBccRecipients(referenceMail.bcc, false, true);
            }
            int modeType;
            if (type != ComposeTypeValue.ValueReplyAll && type != ComposeTypeValue.ValueReply) {
                if (type == ComposeTypeValue.ValueForward) {
                    this.newMailModel.isForward = true;
                    modeType = 2;
                } else {
                    modeType = 0;
                }
            } else {
                this.newMailModel.isForward = false;
                modeType = 1;
            }
            this.setSubject(AttachmentUrlUtil.buildSubject(referenceMail.subject, modeType));
            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"mail is foward: ", String.valueOf(this.newMailModel.isForward)}));
            // The quote is rendered only when the reference HTML body is already loaded.
            // setIncludeQuotedText(false) then hides the web view and reports quote state 1.
            if (referenceMail.hasMailHtmlBodyLoaded) {
                AppLogger.log("MailComposeFragment", "reply or forward mail load, show refer mail detail");
                this.setQuotedContent(referenceMail.textContent, referenceMail.htmlContent);
                this.setIncludeQuotedText(false);
            } else {
                AppLogger.log("MailComposeFragment", "reply or forward mail body not load");
            }
        }
    }

    // A URI keeps its first bitmap; a later bitmap for the same URI is neither stored nor recycled
    // here.
    private void cacheBitmap(String uri, Bitmap bitmap) {
        if (this.bitmapCache.get(uri) == null) {
            this.bitmapCache.put(uri, bitmap);
        }
    }

    // Reached through send(). Empty subject or body leaves that field as it is, and only
    // attachmentType 1 entries of attachments are taken, into draftAttachmentsById. hasMessageList
    // is cleared afterwards.
    private void fillFromConversation(String subject, String body, List<Uri> uris, List<SpaceDo> spaceFiles, List<AttachmentModel> attachments) {
        if (!TextUtils.isEmpty(subject)) {
            this.subjectEdit.setText(subject);
        }
        if (!TextUtils.isEmpty(body)) {
            this.bodyEditor.setContent(body);
        }
        if (uris != null && uris.size() > 0) {
            this.addFileUris(uris);
        }
        if (spaceFiles != null && spaceFiles.size() > 0) {
            this.addSpaceFiles(spaceFiles);
        }
        this.registerDraftAttachments(attachments);
        this.hasMessageList = false;
    }

    // Moves the quote into the editable body and hides the quoted web view. A plain-text quote is
    // appended after three newlines. When the quote is HTML and the body has text, that text is
    // wrapped in a "userinput" div and followed by a header naming sender, date, recipients and
    // subject, then by the quote. quoteTriggered makes patchNewMailModel send the body as HTML
    // without a separate quote.
    private void editQuote() {
        AppLogger.log("MailComposeFragment", "begin edit quote");
        if (this.referenceMail != null) {
            this.quoteTriggered = true;
            if (this.quotedTextContainer != null) {
                this.quotedTextContainer.setVisibility(View.GONE);
            }
            if (this.quotedWebView != null) {
                this.quotedWebView.setVisibility(View.GONE);
            }
            boolean plainTextFlag = TextUtils.isEmpty(this.referenceMail.htmlContent);
            String quotedText;
            if (plainTextFlag) {
                quotedText = this.referenceMail.textContent;
            } else {
                quotedText = this.referenceMail.htmlContent;
            }
            // Plain text of the current body, without HTML conversion.
            String bodyRemain = this.getBodyText(false);
            AppLogger.log("MailComposeFragment",
                    StringUtils2.concat("trigger edit quote, plainTextFlag: ", String.valueOf(plainTextFlag), ", referItemId: ",
                    String.valueOf(this.referenceMail.serverId)));
            if (plainTextFlag) {
                this.bodyEditor.setContent(StringUtils2.concat(new String[]{bodyRemain, "\n\n\n", quotedText}));
            } else if (!TextUtils.isEmpty(bodyRemain)) {
                // The user's text is escaped to HTML before being wrapped, so markup typed as text
                // stays text.
                String pureQuote = StringUtils2.concat(new String[]{"<div class=\"userinput\">", MailTextUtil.textToHtml(bodyRemain), "</div>"});
                StringBuffer quoteHeader = new StringBuffer();
                if (this.referenceMail != null) {
                    quoteHeader.append("<br>--------------------------<br>");
                    quoteHeader.append("<div class=\"quoteHeader\">");
                    quoteHeader.append("<strong>").append(this.getString(StringRes2.mail_sender) + ":").append("</strong>");
                    // formatAddress gives "alias&lt;address&gt;", so the angle brackets show as
                    // text inside HTML.
                    quoteHeader.append(formatAddress(this.referenceMail.from));
                    quoteHeader.append("<br>");
                    quoteHeader.append("<b>").append(this.getString(StringRes2.message_view_date_label)).append("</b>");
                    quoteHeader.append(MailTimeFormatter.formatDate(this.getActivity(), this.referenceMail.timeStamp));
                    quoteHeader.append("<br>");
                    quoteHeader.append("<b>").append(this.getString(StringRes2.message_view_to_label)).append("</b>");
                    List<AddressModel> to = this.referenceMail.to;
                    if (to != null) {
                        // A comma goes between recipients but not after the last one.
                        for (int i = 0; i < to.size(); i++) {
                            quoteHeader.append(formatAddress(to.get(i)));
                            if (i < to.size() - 1) {
                                quoteHeader.append(",");
                            }
                        }
                    }
                    quoteHeader.append("<br>");
                    quoteHeader.append("<b>").append(this.getString(StringRes2.message_view_subject_label)).append("</b>");
                    quoteHeader.append(this.referenceMail.subject);
                    quoteHeader.append("<br>");
                    quoteHeader.append("</div>");
                    quoteHeader.append("<br><br>");
                    AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"buildQuoteHeader: ", quoteHeader.toString()}));
                }
                this.setHtmlBody(pureQuote + quoteHeader.toString() + quotedText);
                // The exception is never thrown; it only carries the current call stack into the
                // log.
                Exception ex = new Exception();
                ex.fillInStackTrace();
                AppLogger.log("MailComposeFragment", "quote has been append to user body", "call stack", ex);
            }
        }
    }

    // Both outcomes of the removal lead to the logout broadcast and the login screen, so a
    // database error on send always ends the session.
    private void removeAccountAfterDbError() {
        AccountProvider.getAccountApi().removeAccount(this.accountName, new ApiCallback<Boolean>() {
            @Override
            public final void onSuccess(Boolean removed) {
                MailComposeFragment.this.onAccountLogout();
            }

            @Override
            public final void onException(AlimeiSdkException exception) {
                MailComposeFragment.this.onAccountLogout();
            }
        });
    }

    // Broadcasts the logged-out account locally; then, if still attached, opens the login screen
    // and finishes the activity.
    private void onAccountLogout() {
        Intent intent = new Intent("action_mail_account_logout");
        intent.putExtra("mail_account_logout", this.accountName);
        LocalBroadcastHelper.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
        Activity activity = this.getActivity();
        if (activity != null) {
            AccountHelper.gotoLogin((Context) activity);
            activity.finish();
        }
    }

    // When picker is one of the four icons, exactly that one ends up visible; any other view hides
    // all four.
    private void showPicker(View picker) {
        this.toPickerView.setVisibility(picker == this.toPickerView ? View.VISIBLE : View.INVISIBLE);
        this.separateToPickerView.setVisibility(picker == this.separateToPickerView ? View.VISIBLE : View.INVISIBLE);
        this.ccPickerView.setVisibility(picker == this.ccPickerView ? View.VISIBLE : View.INVISIBLE);
        this.bccPickerView.setVisibility(picker != this.bccPickerView ? View.INVISIBLE : View.VISIBLE);
    }

    // Forward mode only: each reference attachment goes through addAttachment, and null entries
    // are logged and skipped.
    private void addForwardSourceAttachments(MailDetailModel referenceMail) {
        if (this.composeType == ComposeTypeValue.ValueForward) {
            List<AttachmentModel> sourceAttachments;
            if (referenceMail == null) {
                sourceAttachments = null;
            } else {
                sourceAttachments = referenceMail.attachments;
            }
            if (sourceAttachments != null) {
                for (AttachmentModel attachmentModel : sourceAttachments) {
                    if (attachmentModel == null) {
                        AppLogger.log("MailComposeFragment", "addFrowardSourceAttachment fail for attachmentModel is null!!!");
                        continue;
                    }
                    AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"addFrowardSourceAttachment: ", attachmentModel.toString()}));
                    this.addAttachment(attachmentModel);
                }
            }
        }
    }

    // Reply modes only: the reference mail's attachmentType 1 entries go into
    // draftAttachmentsById, and its regular attachments are not added to the reply.
    private void addReplySourceAttachments(MailDetailModel referenceMail) {
        if (this.composeType == ComposeTypeValue.ValueReply || this.composeType == ComposeTypeValue.ValueReplyAll) {
            List<AttachmentModel> sourceAttachments;
            if (referenceMail == null) {
                sourceAttachments = null;
            } else {
                sourceAttachments = referenceMail.attachments;
            }
            if (sourceAttachments == null) {
                AppLogger.log("MailComposeFragment", "addReplyResourceAttachment fail for attachments is null!!!");
            } else {
                AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"addReplyResourceAttachment: ", sourceAttachments.toString()}));
            }
            this.registerDraftAttachments(sourceAttachments);
        }
    }

    // With hide true the panel goes away at once. In both cases AttachmentVisibilityRunnable is
    // posted to uiHandler to finish the change, so uiHandler must already exist.
    private void collapseAttachmentPanel(boolean hide) {
        if (!ActivityUtils.isFinishing(this.getActivity())) {
            if (hide) {
                this.attachmentPanel.setVisibility(View.GONE);
            }
            if (this.attachmentToggleView != null && this.attachmentPanel != null) {
                this.uiHandler.post(new AttachmentVisibilityRunnable(this, hide));
            }
        }
    }

    // Chooses where the cursor starts: the body for drafts and replies, the To editor for
    // forwards. For the other modes it is the To editor when the mail has no recipients, else the
    // subject when that is empty, else the body.
    private void requestInitialFocus(MailDetailModel detail) {
        if (this.composeType == ComposeTypeValue.ValueEditDraft) {
            ((View) this.bodyEditor).requestFocus();
        } else if (this.composeType == ComposeTypeValue.ValueForward) {
            this.toPanel.showEditor();
        } else if (this.composeType != ComposeTypeValue.ValueReplyAll && this.composeType != ComposeTypeValue.ValueReply) {
            if (detail != null) {
                if (detail.to != null && detail.to.size() != 0) {
                    if (TextUtils.isEmpty(detail.subject)) {
                        this.subjectEdit.requestFocus();
                    } else {
                        ((View) this.bodyEditor).requestFocus();
                    }
                } else {
                    this.toPanel.showEditor();
                }
            }
        } else {
            ((View) this.bodyEditor).requestFocus();
        }
    }

    // Posts ToastRunnable for the video path to the UI thread, unless the activity is already
    // destroyed.
    private void runVideoResultOnUi(String videoPath) {
        if (this.mailActivity != null && !this.mailActivity.isDestroyed()) {
            this.mailActivity.runOnUiThread(new ToastRunnable(this, videoPath));
        }
    }

    // Collapses Cc/Bcc back to the hint only when both are empty and separated send is off.
    private void collapseCcBccIfEmpty() {
        if (!this.newMailModel.isSeparatedSend && !hasRecipients(this.ccPanel) && !hasRecipients(this.bccPanel) && !this.isFragmentDestroyed()) {
            this.ccBccHintView.setVisibility(View.VISIBLE);
            this.ccBccContainer.setVisibility(View.GONE);
            this.ccBccExpanded = false;
        }
    }

    // attachments plus pickedAttachments. draftAttachmentsById entries are not counted, so entries
    // held only there do not make the panel visible.
    public final int getAttachmentCount() {
        return this.attachments.size() + this.pickedAttachments.size();
    }

    // Packs the Intent into the arguments, where onActivityCreated reads it back as "key_intent".
    public static MailComposeFragment newInstance(Intent intent) {
        MailComposeFragment instance = new MailComposeFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_intent", intent);
        instance.setArguments(args);
        return instance;
    }

    // The listener copies contentUri onto attachments with the same id when a download finishes,
    // so those models point at the downloaded content.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventListener = new EventListener() {
            @Override
            public final void onEvent(EventMessage event) {
                if (!MailComposeFragment.this.isFragmentDestroyed() && "basic_AttachmentDownload".equals(event.action)
                        && event.data != null && event.data instanceof AttachmentModel
                        && MailComposeFragment.this.attachments != null) {
                    AttachmentModel model = (AttachmentModel) event.data;
                    for (AttachmentModel attachmentModel : MailComposeFragment.this.attachments) {
                        if (attachmentModel.id == model.id) {
                            attachmentModel.contentUri = model.contentUri;
                        }
                    }
                }
            }
        };
        AccountProvider.getEventCenter().register(this.eventListener, "basic_AttachmentDownload");
    }

    // Inflates the layout and wires all four recipient panels with the same focus, change and
    // scroll listeners; dm.widthPixels gives each suggestion dropdown the full screen width. The
    // attachment panel and toggle come from the activity, not from composeView.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View composeView = inflater.inflate(LayoutRes.alm_mail_compose, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.tipsLayout = composeView.findViewById(IdRes.tips_layout);
        this.composeScrollView = (ComposeScrollView) composeView.findViewById(IdRes.compose_scrollview);
        this.toLayout = (LinearLayout) composeView.findViewById(IdRes.ll_to);
        this.toDividerView = composeView.findViewById(IdRes.divider_to);
        this.toHintView = composeView.findViewById(IdRes.hint_to);
        this.toPanel = (RecipientsAddressPanel) composeView.findViewById(IdRes.to_panel);
        this.toPanel.setDropDownWidth(dm.widthPixels);
        this.toPanel.setEditable(true);
        this.toPanel.setReciepientEditorFocusListener(this.recipientFocusListener);
        this.toPanel.setOnReciepientChangedListener(this.recipientChangeListener);
        this.toPanel.setOnBeforeTextChangeListener(this.beforeTextListener);
        this.toPanel.setLabel(this.getString(StringRes2.mail_receiver));
        this.toDisableLayout = (RelativeLayout) composeView.findViewById(IdRes.rl_to_disable_edit);
        this.mailToTipView = (TextView) composeView.findViewById(IdRes.tv_mail_to_tip);
        View hintFromLayout = composeView.findViewById(IdRes.from_hint_layout);
        this.ccBccHintView = (TextView) composeView.findViewById(IdRes.hint_cc_bcc);
        this.hintFromView = (TextView) composeView.findViewById(IdRes.hint_from);
        this.senderArrowView = (TextView) composeView.findViewById(IdRes.sender_arrow);
        hintFromLayout.setOnClickListener(this);
        this.ccBccHintView.setOnClickListener(this);
        this.ccBccContainer = composeView.findViewById(IdRes.container_cc_bcc);
        this.separateToLayout = composeView.findViewById(IdRes.ll_separate_to);
        this.ccLayout = (LinearLayout) composeView.findViewById(IdRes.ll_cc);
        this.ccDividerView = composeView.findViewById(IdRes.divider_cc);
        this.ccHintView = composeView.findViewById(IdRes.hint_cc);
        this.ccPanel = (RecipientsAddressPanel) composeView.findViewById(IdRes.cc_panel);
        this.ccPanel.setDropDownWidth(dm.widthPixels);
        this.ccPanel.setEditable(true);
        this.ccPanel.setReciepientEditorFocusListener(this.recipientFocusListener);
        this.ccPanel.setOnReciepientChangedListener(this.recipientChangeListener);
        this.ccPanel.setOnBeforeTextChangeListener(this.beforeTextListener);
        this.ccPanel.setLabel(this.getString(StringRes2.alm_cmail_recipeint_type_cc));
        this.bccLayout = (LinearLayout) composeView.findViewById(IdRes.ll_bcc);
        this.bccDividerView = composeView.findViewById(IdRes.divider_bcc);
        this.bccHintView = composeView.findViewById(IdRes.hint_bcc);
        this.bccPanel = (RecipientsAddressPanel) composeView.findViewById(IdRes.bcc_panel);
        this.bccPanel.setDropDownWidth(dm.widthPixels);
        this.bccPanel.setEditable(true);
        this.bccPanel.setReciepientEditorFocusListener(this.recipientFocusListener);
        this.bccPanel.setOnReciepientChangedListener(this.recipientChangeListener);
        this.bccPanel.setOnBeforeTextChangeListener(this.beforeTextListener);
        this.bccPanel.setLabel(this.getString(StringRes2.alm_cmail_recipeint_type_bcc));
        this.separateToPanel = (RecipientsAddressPanel) composeView.findViewById(IdRes.separate_to_panel);
        this.separateToPanel.setDropDownWidth(dm.widthPixels);
        this.separateToPanel.setEditable(true);
        this.separateToPanel.setReciepientEditorFocusListener(this.recipientFocusListener);
        this.separateToPanel.setOnReciepientChangedListener(this.recipientChangeListener);
        this.separateToPanel.setOnBeforeTextChangeListener(this.beforeTextListener);
        this.separateToPanel.setOnReciepientAddListener(new ComposeAddressAddListener(this));
        this.toPickerView = composeView.findViewById(IdRes.iv_to_picker);
        this.toPickerView.setOnClickListener(this);
        this.ccPickerView = composeView.findViewById(IdRes.iv_cc_picker);
        this.ccPickerView.setOnClickListener(this);
        this.bccPickerView = composeView.findViewById(IdRes.iv_bcc_picker);
        this.bccPickerView.setOnClickListener(this);
        this.separateToPickerView = composeView.findViewById(IdRes.iv_separate_to_picker);
        this.separateToPickerView.setOnClickListener(this);
        this.subjectEdit = (EditText) composeView.findViewById(IdRes.subject);
        this.urgentIconView = composeView.findViewById(IdRes.urgent_icon);
        // Only one body view is used and the other is hidden. Every later instanceof check on
        // bodyEditor depends on this choice.
        if (RichTextSupport.isEnabled()) {
            this.bodyEditor = (BodyEditor) composeView.findViewById(IdRes.body_rich_text);
            ((View) this.bodyEditor).setVisibility(View.VISIBLE);
            composeView.findViewById(IdRes.body_text).setVisibility(View.GONE);
        } else {
            this.bodyEditor = (BodyEditor) composeView.findViewById(IdRes.body_text);
            ((View) this.bodyEditor).setVisibility(View.VISIBLE);
            composeView.findViewById(IdRes.body_rich_text).setVisibility(View.GONE);
        }

        this.subjectEdit.setOnFocusChangeListener(this.focusChangeListener);
        ((View) this.bodyEditor).setOnFocusChangeListener(this.focusChangeListener);
        this.subjectEdit.addTextChangedListener(this.subjectWatcher);
        // GuardAtEditText reports edits through bodyWatcher. The rich editor gets a placeholder,
        // its own change listener, and caret, layout and focus listeners.
        if (this.bodyEditor instanceof GuardAtEditText) {
            ((GuardAtEditText) this.bodyEditor).addTextChangedListener(this.bodyWatcher);
        } else if (this.bodyEditor instanceof RichEditor) {
            final RichEditor bodyTmp = (RichEditor) this.bodyEditor;
            bodyTmp.setPlaceholder(this.getString(StringRes2.dt_mail_input_content));
            bodyTmp.setOnTextChangeListener(this.richEditorListener);
            bodyTmp.setOnCaretYChangeListener(new CaretYChangeListener(this, bodyTmp));
            this.composeScrollView.addOnLayoutChangeListener(new ComposeLayoutChangeListener(this, bodyTmp));
            ((RichEditor) this.bodyEditor).setOnFocusChangeListener(new EditorFocusListener(this, bodyTmp));
        }

        this.attachmentPanel = (AttachmentHorizontalListPanel) this.getActivity().findViewById(IdRes.attachment_panel);
        this.attachmentPanel.setOnAttachmentLoadListener(this);
        this.attachmentPanel.setForMailCompose(true);
        this.attachmentToggleView = this.getActivity().findViewById(IdRes.attachment_toggle);
        this.attachmentToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MailComposeFragment.this.collapseAttachmentPanel(false);
            }
        });
        this.attachmentCountView = (TextView) this.getActivity().findViewById(IdRes.attachment_toggle_count);
        this.updateAttachmentPanelVisibility();
        this.quotedStub = (ViewStub) composeView.findViewById(IdRes.quoted_text_area_stub);
        // referenceMail is still null here, so this only takes the server-load branch, which needs
        // both replyServerId and a reference mail and does nothing on a fresh screen.
        this.setIncludeQuotedText(false);
        // Rebinds a searcher that was set before the views existed.
        this.setContactSearcher(this.contactSearcher);
        composeView.findViewById(IdRes.tips_close).setOnClickListener(new TipsCloseListener(this));
        // The separate-send panel is not registered for dragging, and updateQuoteLayout turns drag
        // off while that panel is shown.
        DragPanelController.getInstance().registerPanel(this.toPanel);
        DragPanelController.getInstance().registerPanel(this.ccPanel);
        DragPanelController.getInstance().registerPanel(this.bccPanel);
        if (this.mailActivity != null) {
            DragPanelController dragController = DragPanelController.getInstance();
            DragContainer dragContainer = (DragContainer) this.mailActivity.findViewById(IdRes.drag_container);
            if (dragContainer != null) {
                dragController.dragContainer = dragContainer;
                dragController.dragContainer.post(new DragPanelController$2(dragController));
            }
        }

        DragPanelController.getInstance().dragListener = new DragPanelListener(this);
        // One selection listener is shared by all four panels.
        RecipientSelectionListener editSelectionChangedListener = new RecipientSelectionListener(this);
        this.toPanel.selectionListener = editSelectionChangedListener;
        this.ccPanel.selectionListener = editSelectionChangedListener;
        this.bccPanel.selectionListener = editSelectionChangedListener;
        this.separateToPanel.selectionListener = editSelectionChangedListener;
        return composeView;
    }

    // Resolves the Intent and the account, then fills the screen by compose type; much of that
    // filling finishes later in SDK callbacks. With no account at all, the activity finishes.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        String action = null;
        super.onActivityCreated(savedInstanceState);
        // The argument Intent from newInstance wins over the activity's Intent.
        if (this.launchIntent == null) {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                this.launchIntent = (Intent) arguments.getParcelable("key_intent");
            } else if (this.getActivity() != null) {
                this.launchIntent = this.getActivity().getIntent();
            }
        }

        if (this.launchIntent != null) {
            // Lets Parcelable extras of this module's classes unparcel with the right class
            // loader.
            this.launchIntent.setExtrasClassLoader(this.getClass().getClassLoader());
        }

        final Intent intent = this.launchIntent;
        if (this.launchIntent != null) {
            this.accountName = this.launchIntent.getStringExtra("account_name");
        } else {
            this.accountName = AccountProvider.getAccountApi().getDefaultAccountName();
        }

        // A non-default account is made the default before anything is queried for it; its inbox
        // folder is then queried, with FolderSyncCallback receiving the result.
        if (!TextUtils.isEmpty(this.accountName)) {
            if (!this.accountName.equals(AccountProvider.getAccountApi().getDefaultAccountName())) {
                AccountHelper.switchAccount(this.accountName);
            }

            AttachmentCache.getFolderApi(this.accountName).queryInboxFolder(((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                    .newCallback(new FolderSyncCallback(this), ApiCallback.class, this.getActivity()));
        }

        if (TextUtils.isEmpty(this.accountName)) {
            this.getActivity().finish();
        } else {
            // Created only on this path, so every uiHandler user assumes an account was found.
            this.uiHandler = new UiHandler(this);
            if (intent != null) {
                action = intent.getAction();
            }

            if (!this.isFragmentDestroyed()) {
                if (!TextUtils.isEmpty(action)) {
                    // An action missing from the map skips the switch, so none of the extras below
                    // are read.
                    ComposeTypeValue type = ACTION_TYPES.get(action);
                    if (type != null) {
                        this.composeType = type;
                        switch (type) {
                            case NewMail: {
                                // With a preset address, focus goes to the subject, which may be
                                // set from "mail_subject"; without one, the To editor opens.
                                AddressModel address = (AddressModel) intent.getParcelableExtra("key_addresses");
                                if (address != null) {
                                    ArrayList<AddressModel> addresses = new ArrayList<>();
                                    addresses.add(address);
                                    this.addRecipientsFiltered(addresses, false, false);
                                }

                                if (address == null) {
                                    this.toPanel.showEditor();
                                } else {
                                    String subject = intent.getStringExtra("mail_subject");
                                    if (!TextUtils.isEmpty(subject)) {
                                        this.setSubject(subject);
                                    }

                                    this.subjectEdit.requestFocus();
                                }

                                Bundle bundle = intent.getExtras();
                                if (bundle != null) {
                                    bundle.setClassLoader(this.getClass().getClassLoader());
                                    // Space files and bodies from the extras. A text body is
                                    // converted to HTML and, when both are given, replaces the
                                    // HTML body.
                                    List spaceFiles = bundle.getParcelableArrayList("msg_entity_list");
                                    if (spaceFiles != null && spaceFiles.size() > 0) {
                                        this.addSpaceFiles(spaceFiles);
                                    }

                                    String body = bundle.getString("mail_content_html");
                                    if (!TextUtils.isEmpty(body)) {
                                        // setBodyContent also puts the plain editor's cursor at
                                        // the end of the new text.
                                        this.setBodyContent(body, true);
                                    }

                                    String textBody = bundle.getString("mail_content_txt");
                                    if (!TextUtils.isEmpty(textBody)) {
                                        this.setBodyContent(AttachmentUrlUtil.textToHtml(textBody), true);
                                    }
                                }

                                if (intent.getBooleanExtra("key_psmailuri", false)) {
                                    this.handleMailtoIntent(intent);
                                }

                                // A chat message list is loaded by MailConversationLoader, and
                                // handleConversation is then skipped; the list's first message and
                                // conversation feed the mail tags.
                                if (intent.hasExtra("mail_message_list")) {
                                    this.hasMessageList = true;
                                    Conversation messageConversation = (Conversation) intent.getSerializableExtra("conversation");
                                    ArrayList messageList = (ArrayList) intent.getSerializableExtra("mail_message_list");
                                    // Receives the content MailConversationLoader produces from
                                    // the message list.
                                    MailComposeSendListener loadCallback = new MailComposeSendListener(this);
                                    if (messageConversation != null && messageList != null && !messageList.isEmpty()) {
                                        this.replyConversation = messageConversation;
                                        this.replyMessage = (Message) messageList.get(0);
                                    }

                                    this.mailTaskController = new MailConversationLoader(this.getActivity(), loadCallback, 0);
                                    this.mailTaskController.load(messageConversation, messageList);
                                    break;
                                }
                                this.handleConversation(intent);
                                break;
                            }
                            case ValueShareEmail: {
                                // Share extras: the To, Cc and Bcc string arrays are added with
                                // force true, then the subject.
                                String[] emails = intent.getStringArrayExtra("android.intent.extra.EMAIL");
                                if (emails != null) {
                                    this.addToAddresses(emails, true);
                                }

                                String[] ccEmails = intent.getStringArrayExtra("android.intent.extra.CC");
                                if (ccEmails != null) {
                                    this.addCcAddresses(ccEmails, true);
                                }

                                String[] bccEmails = intent.getStringArrayExtra("android.intent.extra.BCC");
                                if (bccEmails != null) {
                                    this.addBccAddresses(bccEmails, true);
                                }

                                String subject = intent.getStringExtra("android.intent.extra.SUBJECT");
                                if (subject != null) {
                                    this.setSubject(subject);
                                }

                                // A calendar item id in the share makes patchNewMailModel send the
                                // mail as a forwarded calendar item.
                                this.calendarItemId = intent.getStringExtra("calendar_item_id");
                                AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"handleSystemOrAppShareAction calendarItemId: ", this.calendarItemId}));
                                // Shared HTML goes after five blank lines and, when there is one,
                                // the HTML signature. Its style, head and script blocks and its
                                // html tags are stripped first, and quoteTriggered makes it go out
                                // as HTML.
                                String htmlContent = intent.getStringExtra("android.intent.extra.HTML_TEXT");
                                if (!TextUtils.isEmpty(htmlContent)) {
                                    String bodyContent = stripHtmlWrapper(htmlContent);
                                    String signatureHtml = this.buildSignatureHtml(this.accountName);
                                    DDStringBuilder htmlBuffer = DDStringBuilderProxy.getDDStringBuilder();
                                    htmlBuffer.append("<br>");
                                    htmlBuffer.append("<br>");
                                    htmlBuffer.append("<br>");
                                    htmlBuffer.append("<br>");
                                    htmlBuffer.append("<br>");
                                    if (!TextUtils.isEmpty(signatureHtml)) {
                                        htmlBuffer.append(signatureHtml);
                                        htmlBuffer.append("<br>");
                                        htmlBuffer.append("<br>");
                                    }

                                    htmlBuffer.append(bodyContent);
                                    this.setHtmlBody(htmlBuffer.toString());
                                    this.quoteTriggered = true;
                                    AppLogger.log("MailComposeFragment", "handleSystemOrAppShareAction isTriggledEditQuote = true");
                                }

                                // mailto data and attached streams are read after the share
                                // extras.
                                this.handleMailtoIntent(intent);
                                break;
                            }
                            case ValueReply:
                                this.loadReplyOrForward(intent, ComposeTypeValue.ValueReply);
                                break;
                            case ValueReplyAll:
                                this.loadReplyOrForward(intent, ComposeTypeValue.ValueReplyAll);
                                break;
                            case ValueFeedback:
                                // Feedback mail hides every recipient row.
                                this.toLayout.setVisibility(View.GONE);
                                this.toDividerView.setVisibility(View.GONE);
                                this.ccLayout.setVisibility(View.GONE);
                                this.ccDividerView.setVisibility(View.GONE);
                                this.bccLayout.setVisibility(View.GONE);
                                this.bccDividerView.setVisibility(View.GONE);
                                this.handleMailtoIntent(intent);
                                break;
                            case ValueEditDraft: {
                                // -1 means no draft id was passed. The draft then loads
                                // asynchronously, with DraftLoadCallback receiving it.
                                long draftLocalId = intent.getLongExtra("local_id", -1L);
                                if (draftLocalId != -1L) {
                                    ApiCallback draftCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                            .newCallback(new DraftLoadCallback(this), ApiCallback.class, this.getActivity());
                                    AttachmentCache.getMailApi(this.accountName).queryMailDraft(draftLocalId, draftCallback);
                                }
                                break;
                            }
                            case ValueForward:
                                this.loadReplyOrForward(intent, ComposeTypeValue.ValueForward);
                                break;
                            default:
                                break;
                        }
                    } else {
                        this.composeType = ComposeTypeValue.NewMail;
                    }

                    AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"compostType: ", String.valueOf(this.composeType)}));
                    // Titles and quote states. A new mail in a chat conversation whose type is not
                    // 1 takes the conversation's title, and so does a reply-all in a type 2
                    // conversation. Replies and forwards report quote state 1; everything else
                    // reports 0.
                    if (this.composeListener != null) {
                        if (this.composeType == ComposeTypeValue.NewMail) {
                            if (this.conversation != null && this.conversation.type() != 1) {
                                this.composeListener.setTitle(this.conversation.title());
                            } else {
                                this.composeListener.setTitle(this.getString(StringRes2.compose_title));
                            }

                            this.composeListener.setQuoteState(0);
                        } else if (this.composeType != ComposeTypeValue.ValueReply && this.composeType != ComposeTypeValue.ValueReplyAll) {
                            if (this.composeType == ComposeTypeValue.ValueForward) {
                                this.composeListener.setTitle(this.getString(StringRes2.compose_forward_title));
                                this.composeListener.setQuoteState(1);
                            } else if (this.composeType == ComposeTypeValue.ValueEditDraft) {
                                this.composeListener.setTitle(this.getString(StringRes2.compose_draft_title));
                                this.composeListener.setQuoteState(0);
                            } else {
                                this.composeListener.setTitle(this.getString(StringRes2.compose_title));
                                this.composeListener.setQuoteState(0);
                            }
                        } else {
                            if (this.conversation != null && this.conversation.type() != 1) {
                                if (this.conversation.type() == 2 && this.composeType == ComposeTypeValue.ValueReplyAll) {
                                    this.composeListener.setTitle(this.conversation.title());
                                } else {
                                    this.composeListener.setTitle(this.getString(StringRes2.compose_reply_title));
                                }
                            } else {
                                this.composeListener.setTitle(this.getString(StringRes2.compose_reply_title));
                            }

                            this.composeListener.setQuoteState(1);
                        }
                    }
                }

                // A "draft_message" text marks the screen as changed from the start, so it counts
                // as an edit.
                String bodyMessageText = intent.getStringExtra("draft_message");
                if (!TextUtils.isEmpty(bodyMessageText)) {
                    this.hasChanges = true;
                }

                // The signature is added in every mode while draftModel is still null.
                this.fillSignatureBody(bodyMessageText);
                // Non-organisation accounts set the sender at once. Organisation accounts first
                // read the user's own contact locally, and SenderMailCallback continues from
                // there.
                if (!AttachmentUrlUtil.isOrgAccount(this.accountName)) {
                    this.applyProxySender();
                } else {
                    ApiCallback selfContactCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new SenderMailCallback(this), ApiCallback.class, this.getActivity());
                    ContactApi contactApi = ContactSDK.getContactApi(this.accountName);
                    if (contactApi != null) {
                        contactApi.getUserSelfContactFromLocal(selfContactCallback);
                    }
                }
            }
        }
    }

    // Makes defaultFromAccount the proxy sender when it is set and differs from accountName, then
    // shows the sender.
    final void applyProxySender() {
        if (!TextUtils.isEmpty(this.defaultFromAccount)) {
            String defaultFromAccount = this.defaultFromAccount;
            if (!TextUtils.equals(this.accountName, this.defaultFromAccount)) {
                this.newMailModel.proxySender = new AddressModel(defaultFromAccount);
            }
        }

        this.updateSenderText();
    }

    // 0 because onCreateView inflates the layout directly.
    @Override
    protected final int getLayoutId() {
        return 0;
    }

    // Shows the host's loading dialog when asked to, and also whenever a chat message list is
    // being loaded.
    public final void showLoading(boolean loading) {
        if (this.hasMessageList || loading) {
            Activity activity = this.getActivity();
            if (activity != null && activity instanceof DingtalkBaseActivity) {
                ((DingtalkBaseActivity) activity).showLoadingDialog();
            }
        }
    }

    // Dismisses the host's loading dialog and returns true only when the host is a live base
    // activity that did so.
    public final boolean closeBaseActivity() {
        boolean finished = false;
        Activity activity = this.getActivity();
        if (activity != null && activity instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) activity;
            if (!baseActivity.isDestroyed()) {
                baseActivity.dismissLoadingDialog();
                finished = true;
            }
        }

        return finished;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeQuotedWebView();
    }

    private void resumeQuotedWebView() {
        if (this.quotedWebView != null) {
            this.quotedWebView.onResume();
            this.quotedWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers acts on every WebView in the process, which is why onResume resumes them
        // through resumeQuotedWebView.
        if (this.quotedWebView != null) {
            this.quotedWebView.onPause();
            this.quotedWebView.pauseTimers();
        }

        // A loading dialog shown for the message list is dismissed when the screen pauses.
        if (this.hasMessageList) {
            this.closeBaseActivity();
        }
    }

    // Gets the To recipient from the chat conversation. Type 2 asks the receivers RPC by
    // conversation id; type 1 reads the peer's uid out of the conversation id. Both use request
    // code 10005, which onAddressesPicked routes to setConversationRecipient.
    private void handleConversation(Intent intent) {
        if (intent.hasExtra("conversation")) {
            this.conversation = (Conversation) intent.getExtras().get("conversation");
            if (this.conversation.type() == 2) {
                this.showLoading(false);
                RecipientPickCallback callback = new RecipientPickCallback(this);
                MailRecipientHelper recipientHelper = MailRecipientHelper.getInstance();
                MailBaseActivity activity = this.mailActivity;
                String conversationId = this.conversation.conversationId();
                if (activity != null && !TextUtils.isEmpty(conversationId)) {
                    ReceiverRequest receiverRequest = MailRecipientHelper.buildReceiverRequest(conversationId);
                    // Wraps RecipientPickCallback with request code 10005 before the RPC is made.
                    MailRecipientHelper$1 receiverCallback = new MailRecipientHelper$1(recipientHelper, activity, callback, 10005);
                    DataCallback dataCallback = CallbackFactory.getInstance().newCallback(receiverCallback, DataCallback.class, activity);
                    MailRpcClient.getInstance().getReceivers(receiverRequest, dataCallback);
                }
            } else if (this.conversation.type() == 1) {
                long userId = ConversationIdParser.getPeerUid(this.conversation.conversationId());
                // A uid of 0 or less means no peer was found, and nothing is requested.
                if (userId > 0L) {
                    List<UserIdentityObject> recipients = new ArrayList<>();
                    UserIdentityObject identityObject = new UserIdentityObject();
                    identityObject.uid = userId;
                    recipients.add(identityObject);
                    this.getReceiversByIds(10005, recipients);
                }
            }
        }
    }

    // On the UI thread, adds only the first address to To, remembers it as senderAddress, and
    // reveals the editable To row.
    private void setConversationRecipient(final List<AddressModel> list) {
        if (this.mailActivity != null && !this.mailActivity.isDestroyed() && list != null && !list.isEmpty()) {
            this.mailActivity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (list != null && list.size() > 0) {
                        MailComposeFragment.this.toPanel.addAddressModel(list.get(0), true);
                        MailComposeFragment.this.senderAddress = list.get(0);
                    }

                    MailComposeFragment.this.toDisableLayout.setVisibility(View.GONE);
                    MailComposeFragment.this.toLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void handleMailtoIntent(Intent intent) {
        Uri dataUri = intent.getData();
        if (dataUri != null && "mailto".equals(dataUri.getScheme())) {
            String uriString = dataUri.toString();
            int index = uriString.indexOf("?");
            int start = 6 + 1;
            try {
                String to;
                if (index == -1) {
                    to = URLDecoder.decode(uriString.substring(start), "UTF-8");
                } else {
                    to = URLDecoder.decode(uriString.substring(start, index), "UTF-8");
                }
                // The part before '?' may list several addresses separated by commas.
                this.addToAddresses(to.split(","), false);
            } catch (UnsupportedEncodingException e) {
                Log.e("MailComposeFragment", e.getMessage() + " while decoding '" + uriString + "'");
            }

            Uri uri = Uri.parse("foo://" + uriString);
            List<String> toParams = uri.getQueryParameters("to");
            this.addToAddresses(toParams.toArray(new String[toParams.size()]), false);
            List<String> ccParams = uri.getQueryParameters("cc");
            this.addCcAddresses(ccParams.toArray(new String[ccParams.size()]), false);
            List<String> bccParams = uri.getQueryParameters("bcc");
            this.addBccAddresses(bccParams.toArray(new String[bccParams.size()]), false);
            List<String> subject = uri.getQueryParameters("subject");
            if (subject.size() > 0) {
                this.subjectEdit.setText(subject.get(0));
                this.setSubject(subject.get(0));
            }

            List<String> body = uri.getQueryParameters("body");
            if (body.size() > 0) {
                this.setBodyContent(body.get(0), true);
            }
        }

        // A single Uri extra with a MIME type is wrapped in a list; otherwise the extra is read as
        // a list.
        if (intent.hasExtra("android.intent.extra.STREAM")) {
            String mimeType = intent.getType();
            ArrayList<Uri> list;
            if (!TextUtils.isEmpty(mimeType) && intent.getExtras().get("android.intent.extra.STREAM") instanceof Uri) {
                list = new ArrayList<>();
                Uri attachmentUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                list.add(attachmentUri);
            } else {
                list = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
            }

            if (list != null) {
                ArrayList<Uri> sharedUris = new ArrayList<>(list.size());
                for (Uri sharedUri : list) {
                    // Files under the app's own data directory are not attached from a share.
                    if (this.isAppPrivateFileUri(sharedUri)) {
                        AppLogger.log("MailComposeFragment", "skip shared stream inside app data directory");
                        continue;
                    }
                    sharedUris.add(sharedUri);
                }
                this.addFileUris(sharedUris);
            }
        }
    }

    private boolean isAppPrivateFileUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        Context context = this.getActivity();
        if (context == null || context.getApplicationInfo() == null || context.getApplicationInfo().dataDir == null) {
            return true;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(uri.getPath()).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    // Fetches the reference mail, then runs in order: forward attachments, attachmentType 1
    // registration, swapping cid: sources for local URIs (which needs those entries), the
    // conversation recipient, recipients and subject, and focus. Failures are only logged.
    private void loadReplyOrForward(final Intent intent, final ComposeTypeValue type) {
        this.replyServerId = intent.getStringExtra("server_id");
        AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"reply or forward serverId: ", this.replyServerId}));
        if (!TextUtils.isEmpty(this.replyServerId)) {
            ApiCallback<MailDetailModel> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                @Override
                public final void onSuccess(Object result) {
                    MailDetailModel detail = (MailDetailModel) result;
                    if (!MailComposeFragment.this.isFragmentDestroyed()) {
                        MailComposeFragment.this.referenceMail = detail;
                        if (MailComposeFragment.this.referenceMail != null) {
                            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"loadMailDetailForReplyOrForward mail referItemId: ",
                                    MailComposeFragment.this.referenceMail.serverId}));
                        } else {
                            AppLogger.log("MailComposeFragment", "loadMailDetailForReplyOrForward mail object is null!!!");
                        }

                        MailComposeFragment.this.addForwardSourceAttachments(MailComposeFragment.this.referenceMail);
                        MailComposeFragment.this.addReplySourceAttachments(MailComposeFragment.this.referenceMail);
                        MailComposeFragment.this.replaceInlineImageSources();
                        MailComposeFragment.this.handleConversation(intent);
                        MailComposeFragment.this.fillReplyOrForward(type, MailComposeFragment.this.referenceMail);
                        MailComposeFragment.this.requestInitialFocus(detail);
                    }
                }

                @Override
                public final void onException(AlimeiSdkException e) {
                    AppLogger.log("loadMailDetailForReplyOrForward.queryMailDetail", e);
                }
            }, ApiCallback.class, this.getActivity());
            AttachmentCache.getMailApi(this.accountName).queryMailDetail(this.replyServerId, false, callback);
        }
    }

    private boolean replaceInlineImageSources() {
        boolean htmlChanged = false;
        try {
            if (this.referenceMail == null || this.referenceMail.attachments == null) {
                return false;
            }
            Collection<AttachmentModel> draftAttachments = this.draftAttachmentsById.values();
            if (draftAttachments == null || draftAttachments.size() == 0) {
                return false;
            }
            this.referenceMail.htmlContent = MailTextUtil.normalizeHtml(this.referenceMail.htmlContent);
            for (AttachmentModel attachmentModel : draftAttachments) {
                if (!TextUtils.isEmpty(attachmentModel.contentId)) {
                    TextUtils.isEmpty(attachmentModel.contentUri);
                }

                // Only entries that have both a contentId and a local contentUri can be swapped.
                if (this.referenceMail.htmlContent != null && attachmentModel.contentId != null && attachmentModel.contentUri != null) {
                    String srcReg = "\\s+(?i)src=\"cid(?-i):\\Q" + attachmentModel.contentId + "\\E\"";
                    String srcContent = " src=\"" + attachmentModel.contentUri + "\"";
                    this.referenceMail.htmlContent = this.referenceMail.htmlContent.replaceAll(srcReg, srcContent);
                    htmlChanged = true;
                }
            }

            this.referenceMail.htmlContent = MailTextUtil.normalizeHtml(this.referenceMail.htmlContent);
        } catch (Exception e) {
        }

        return htmlChanged;
    }

    // Only for a real server id: fetches the draft's HTML body and re-applies the draft when that
    // body differs from lastDraftHtml. On failure, if the draft has quoted content, it is appended
    // after the draft's HTML or text with a separator and the draft is applied anyway.
    private void loadDraftFromServer(String draftServerId) {
        synchronized (this) {
            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"loadEditDraftFromServer serverId: ", draftServerId}));
            if (!TextUtils.isEmpty(draftServerId) && !MailTextUtil.isLocalServerId(draftServerId)) {
                ApiCallback<String> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        String htmlBody = (String) result;
                        if (!MailComposeFragment.this.isFragmentDestroyed()) {
                            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"loadMailHtmlBodyFromServer success: hasData:",
                                    String.valueOf(!TextUtils.isEmpty(htmlBody))}));
                            // An identical body is not applied again, which would repeat the
                            // recipients and attachments.
                            if (MailComposeFragment.this.lastDraftHtml == null || !MailComposeFragment.this.lastDraftHtml.equals(htmlBody)) {
                                if (MailComposeFragment.this.draftModel != null) {
                                    MailComposeFragment.this.draftModel.htmlContent = htmlBody;
                                }

                                MailComposeFragment.this.applyDraftModel(MailComposeFragment.this.draftModel);
                            }
                        }
                    }

                    @Override
                    public final void onException(AlimeiSdkException e) {
                        AppLogger.log("handleEditDraftAction.loadMailHtmlBodyFromServer", e);
                        NewMailModel draft = MailComposeFragment.this.draftModel;
                        if (draft != null && !TextUtils.isEmpty(draft.referContent)) {
                            if (!TextUtils.isEmpty(draft.htmlContent)) {
                                draft.htmlContent = StringUtils2.concat(new String[]{draft.htmlContent,
                                        MailComposeFragment.this.quoteSeparator(true), draft.referContent});
                            } else if (!TextUtils.isEmpty(draft.textContent)) {
                                draft.htmlContent = StringUtils2.concat(new String[]{draft.textContent,
                                        MailComposeFragment.this.quoteSeparator(false), draft.referContent});
                            }

                            MailComposeFragment.this.applyDraftModel(MailComposeFragment.this.draftModel);
                        } else {
                            AppLogger.log("loadEditDraftFromServer exception, for mDraftObj is null");
                        }
                    }
                }, ApiCallback.class, this.getActivity());
                AttachmentCache.getMailApi(this.accountName).loadMailHtmlBodyFromServer(draftServerId, callback);
            }
        }
    }

    // Copies a loaded draft onto the screen: recipients, subject, send options, layout,
    // attachments and body. Draft entries with a contentId but no local content are downloaded
    // first, and the rest go to localAttachments; once every entry is local, their sources are
    // swapped in from a local attachment query. Synchronized with loadDraftFromServer and
    // loadDraftAttachmentsFromLocal.
    private void applyDraftModel(NewMailModel draft) {
        synchronized (this) {
            if (!this.isFragmentDestroyed() && this.draftModel != null) {
                this.addRecipientsFiltered(draft.to, false, false);
                this.addCcRecipients(draft.cc, false, false);
                this.addBccRecipients(draft.bcc, false, false);
                this.setSubject(draft.subject);
                this.newMailModel.isSeparatedSend = draft.isSeparatedSend;
                this.newMailModel.timingSendTime = draft.timingSendTime;
                this.newMailModel.priority = draft.priority;
                // The separate panel is rebuilt only when the draft uses separated send.
                if (draft.isSeparatedSend) {
                    this.syncSeparateSend(draft.isSeparatedSend);
                }

                this.updateUrgentIcon();
                if (this.composeListener != null) {
                    this.composeListener.setTimingSendTime(draft.timingSendTime);
                }

                this.updateQuoteLayout();
                if (draft.attachments != null && draft.attachments.size() > 0) {
                    for (AttachmentModel attachmentModel : draft.attachments) {
                        this.addAttachment(attachmentModel);
                    }
                }

                // A draft without HTML shows its plain text; an HTML draft is rendered and its
                // cid: images are resolved.
                if (TextUtils.isEmpty(draft.htmlContent)) {
                    this.bodyEditor.setContent(draft.textContent);
                } else {
                    this.setHtmlBody(draft.htmlContent);
                    this.loadDraftAttachmentsFromLocal();
                }

                this.setIncludeQuotedText(true);
                // Entries already downloading are skipped entirely, so they are neither
                // re-requested nor counted as local.
                if (this.draftAttachmentsById.size() > 0) {
                    Iterator<AttachmentModel> iterator = this.draftAttachmentsById.values().iterator();
                    String defaultAccount = AccountProvider.getAccountApi().getDefaultAccountName();
                    while (iterator.hasNext()) {
                        AttachmentModel model = iterator.next();
                        // The download listener is registered once, on the first entry that needs
                        // one.
                        if (!AttachmentCache.isDownloading(defaultAccount, model)) {
                            if (!TextUtils.isEmpty(model.contentId) && TextUtils.isEmpty(model.contentUri)) {
                                if (this.attachmentDownloadCallback == null) {
                                    this.attachmentDownloadCallback = new AttachmentDownloadListener(this);
                                    AccountProvider.getEventCenter().register(this.attachmentDownloadCallback, "basic_AttachmentDownload");
                                }

                                Log.e("attachmentdownload", "attachmentdownload mail compose");
                                AttachmentCache.downloadAttachment(defaultAccount, model);
                                continue;
                            }
                            this.localAttachments.add(model);
                        }
                    }

                    // Queries the attachments only when no entry is still waiting for a download.
                    if (this.draftAttachmentsById.values() != null && this.localAttachments.size() == this.draftAttachmentsById.values().size()) {
                        this.loadDraftAttachmentsFromLocal();
                    }
                }
            }
        }
    }

    private void updateUrgentIcon() {
        if (this.urgentIconView != null && !ActivityUtils.isFinishing(this.getActivity())) {
            this.urgentIconView.setVisibility(this.newMailModel.isUrgent() ? View.VISIBLE : View.GONE);
        }
    }

    // Recycles preview bitmaps, releases the drag controller and both event listeners, stops the
    // loader thread, and frees the web view and the editor.
    @Override
    public void onDestroy() {
        Iterator<Map.Entry<String, Bitmap>> iterator = this.bitmapCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Bitmap bitmap = iterator.next().getValue();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        this.bitmapCache.clear();
        DragPanelController.getInstance();
        DragPanelController.release();
        if (this.eventListener != null) {
            AccountProvider.getEventCenter().unregister(this.eventListener);
            this.eventListener = null;
        }

        if (this.attachmentDownloadCallback != null) {
            AccountProvider.getEventCenter().unregister(this.attachmentDownloadCallback);
            this.attachmentDownloadCallback = null;
        }

        if (this.attachmentLoader != null) {
            // stopped is set under lock and notified, so a loader waiting in lock.wait() wakes,
            // sees the flag and leaves its loop.
            synchronized (this.lock) {
                this.attachmentLoader.stopped = true;
                this.lock.notifyAll();
            }
        }

        this.bodyFocused = false;
        this.subjectFocused = false;
        this.hasChanges = false;
        // Pending views and picked attachments are dropped along with the screen.
        this.pendingViews.clear();
        this.pickedAttachments.clear();
        if (this.quotedWebView != null) {
            this.quotedWebView.destroy();
        }

        this.quotedWebView = null;
        if (this.mailTaskController != null) {
            this.mailTaskController.release();
        }

        if (this.tipsLayout != null) {
            this.tipsLayout = null;
        }

        if (this.bodyEditor != null) {
            this.bodyEditor.destroy();
        }

        super.onDestroy();
    }

    // Puts the signature into a new mail's body, under eight blank lines or under the given text
    // and four blank lines. The plain editor always gets the text signature. The rich editor gets
    // the HTML signature only when one exists, with the given text wrapped in a paragraph.
    private void fillSignatureBody(String body) {
        if (this.draftModel == null && !this.isFragmentDestroyed()) {
            if (!RichTextSupport.isEnabled()) {
                String signText = SignatureDataHolder.getPlainSignature(this.accountName);
                if (TextUtils.isEmpty(body)) {
                    this.bodyEditor.setContent(StringUtils2.concat(new String[]{"\n\n\n\n\n\n\n\n", signText}));
                } else {
                    this.bodyEditor.setContent(StringUtils2.concat(new String[]{body, "\n\n\n\n", signText}));
                }
            } else {
                String signatureHtml = this.buildSignatureHtml(this.accountName);
                if (!TextUtils.isEmpty(signatureHtml)) {
                    if (TextUtils.isEmpty(body)) {
                        this.bodyEditor.setContent(StringUtils2.concat(new String[]{"<br/><br/><br/><br/><br/><br/><br/><br/>", signatureHtml}));
                    } else {
                        String bodyHtml = StringUtils2.concat(new String[]{"<p>", body, "</p>"});
                        this.bodyEditor.setContent(StringUtils2.concat(new String[]{bodyHtml, "<br/><br/><br/><br/>", signatureHtml}));
                    }
                }
            }
        }
    }

    public String buildSignatureHtml(String account) {
        String signatureHtml = null;
        this.signatureObject = AccountManager2.getInstance().getSignature(account);
        if (this.signatureObject == null) {
            AppLogger.log("MailComposeFragment", "mMailSignatureDo == null");
        } else {
            String signatureContent;
            if (this.signatureObject.isHtmlSignature()) {
                if (TextUtils.isEmpty(this.signatureObject.content)) {
                    AppLogger.log("MailComposeFragment", "mMailSignatureDo.content isEmpty");
                    return signatureHtml;
                }

                if (this.signatureObject.hasDisclaimer()) {
                    String preview = this.signatureObject.preview;
                    if (TextUtils.isEmpty(preview)) {
                        signatureContent = this.signatureObject.content;
                    } else {
                        StringBuilder contentBuffer = new StringBuilder(this.signatureObject.content);
                        // Example: content "Best\n[d1]" with preview "[d1]" gives begin 5 and end
                        // 9, so characters 5 to 8 become the disclaimer.
                        int begin = this.signatureObject.content.lastIndexOf(preview);
                        int end = begin + preview.length();
                        Activity activity = this.mailActivity == null ? this.getActivity() : this.mailActivity;
                        if (activity == null || ActivityUtils.isFinishing(activity)) {
                            return signatureHtml;
                        }

                        contentBuffer.replace(begin, end, activity.getString(StringRes2.dt_mail_sign_disclaimer_content));
                        signatureContent = contentBuffer.toString();
                    }
                } else {
                    signatureContent = this.signatureObject.content;
                }
            } else {
                signatureContent = this.signatureObject.content;
            }

            // The app's default signature text is wrapped in a link; any other text is used as it
            // is.
            if (this.getString(StringRes2.dt_mail_default_signature).equals(signatureContent)) {
                signatureContent = StringUtils2.concat(new String[]{"<a href=\"https://www.alrebex.cn\">", signatureContent, "</a>"});
            }

            String signatureContent1 = signatureContent.replace("\n", "<br>");
            signatureHtml = StringUtils2.concat("<div class=", StringUtils2.concat(new String[]{"signature_", account}), " >", signatureContent1, "</div>");
        }

        return signatureHtml;
    }

    // null unbinds all four panels; otherwise each panel gets the searcher and the current
    // activity.
    public final void setContactSearcher(ContactSearcher seacher) {
        this.contactSearcher = seacher;
        if (this.contactSearcher == null) {
            this.separateToPanel.bindSearcher((ContactSearcher) null, (Activity) null);
            this.toPanel.bindSearcher((ContactSearcher) null, (Activity) null);
            this.ccPanel.bindSearcher((ContactSearcher) null, (Activity) null);
            this.bccPanel.bindSearcher((ContactSearcher) null, (Activity) null);
        } else {
            this.separateToPanel.bindSearcher(this.contactSearcher, this.getActivity());
            this.toPanel.bindSearcher(this.contactSearcher, this.getActivity());
            this.ccPanel.bindSearcher(this.contactSearcher, this.getActivity());
            this.bccPanel.bindSearcher(this.contactSearcher, this.getActivity());
        }
    }

    // Queries the draft's attachments under the default account, then swaps cid: sources in the
    // current body HTML for their local URIs.
    final void loadDraftAttachmentsFromLocal() {
        synchronized (this) {
            if (this.draftModel != null && !TextUtils.isEmpty(this.draftModel.serverId)) {
                String defaultAccount = AccountProvider.getAccountApi().getDefaultAccountName();
                ApiCallback<List<AttachmentModel>> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        List attachments = (List) result;
                        if (!MailComposeFragment.this.isFragmentDestroyed()) {
                            String body = MailComposeFragment.this.getBodyText(true);
                            String replaced = MailComposeFragment.replaceCidSources(body, attachments);
                            MailComposeFragment.this.setHtmlBody(replaced);
                        }
                    }

                    @Override
                    public final void onException(AlimeiSdkException e) {
                        AppLogger.log("loadDraftAttachmentFromLocal.queryMailAttachments", e);
                    }
                }, ApiCallback.class, this.getActivity());
                if (AttachmentCache.getMailApi(defaultAccount) != null) {
                    AttachmentCache.getMailApi(defaultAccount).queryMailAttachments(this.draftModel.serverId, callback);
                }
            }
        }
    }

    // The same cid:-to-URI rewrite as replaceInlineImageSources, applied to any body. An empty
    // body or a null list returns the body unchanged, and an exception keeps the work done so far.
    private static String replaceCidSources(String body, List<AttachmentModel> list) {
        try {
            if (!TextUtils.isEmpty(body) && list != null) {
                body = MailTextUtil.normalizeHtml(body);
                for (AttachmentModel attachmentModel : list) {
                    if (!TextUtils.isEmpty(attachmentModel.contentId)) {
                        TextUtils.isEmpty(attachmentModel.contentUri);
                    }

                    if (body != null && attachmentModel.contentId != null && attachmentModel.contentUri != null) {
                        String srcReg = StringUtils2.concat(new String[]{"\\s+(?i)src=\"cid(?-i):\\Q", attachmentModel.contentId, "\\E\""});
                        String srcContent = StringUtils2.concat(new String[]{" src=\"", attachmentModel.contentUri, "\""});
                        body = body.replaceAll(srcReg, srcContent);
                    }
                }

                body = MailTextUtil.normalizeHtml(body);
            }
        } catch (Exception e) {
        }

        return body;
    }

    // Rebuilds the attachment panel on the UI thread from attachments plus pickedAttachments. The
    // server id given with them is the draft's when editing, the reference mail's for reply and
    // forward, and null otherwise.
    public void refreshAttachmentPanel() {
        final Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (!ActivityUtils.isFinishing(activity) && MailComposeFragment.this.attachmentPanel != null) {
                        MailComposeFragment.this.updateAttachmentPanelVisibility();
                        String draftId = null;
                        if (MailComposeFragment.this.composeType == ComposeTypeValue.ValueEditDraft) {
                            draftId = MailComposeFragment.this.draftModel == null ? null : MailComposeFragment.this.draftModel.serverId;
                        } else if (MailComposeFragment.this.composeType == ComposeTypeValue.ValueForward
                                || MailComposeFragment.this.composeType == ComposeTypeValue.ValueReply
                                || MailComposeFragment.this.composeType == ComposeTypeValue.ValueReplyAll) {
                            draftId = MailComposeFragment.this.referenceMail == null ? null : MailComposeFragment.this.referenceMail.serverId;
                        }

                        ArrayList<AttachmentModel> tmpAttachments = new ArrayList<>();
                        tmpAttachments.addAll(MailComposeFragment.this.attachments);
                        tmpAttachments.addAll(MailComposeFragment.this.pickedAttachments);
                        MailComposeFragment.this.attachmentPanel.setAttachments(draftId, tmpAttachments);
                        AttachmentHorizontalListPanel panel = MailComposeFragment.this.attachmentPanel;
                        if (panel.adapter != null) {
                            panel.adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    // Shows the keyboard only while the input method manager is active.
    public void showKeyboardFor(View view) {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService("input_method");
        if (imm.isActive()) {
            imm.showSoftInput(view, 0);
        }
    }

    // Makes the row's label visible; separateToPanel has no label view here.
    private void showPanelLabel(RecipientsAddressPanel panel) {
        if (panel == this.toPanel) {
            this.toHintView.setVisibility(View.VISIBLE);
        } else if (panel == this.ccPanel) {
            this.ccHintView.setVisibility(View.VISIBLE);
        } else if (panel == this.bccPanel) {
            this.bccHintView.setVisibility(View.VISIBLE);
        }
    }

    // Shows the banner when the sending address is the user's organisation email and some
    // recipient that is an email address belongs to another organisation. Every other case hides
    // it, including checkOrgMismatch being false.
    public void updateOrgWarning(String fromAddress) {
        List allReceiver = new ArrayList<>();
        if (this.ccPanel != null && this.toPanel != null && this.bccPanel != null) {
            // Separate-send recipients are not checked.
            allReceiver.addAll(this.toPanel.getAllRecipient());
            allReceiver.addAll(this.bccPanel.getAllRecipient());
            allReceiver.addAll(this.ccPanel.getAllRecipient());
        }

        UserProfileExtensionObject user = AttachmentUrlUtil.getCurrentUser();
        // The from address is compared case-insensitively with the current user's organisation
        // email.
        if (fromAddress != null && fromAddress.equalsIgnoreCase(user.orgEmail) && this.checkOrgMismatch
                && !TextUtils.isEmpty(fromAddress) && AttachmentUrlUtil.isEmailAddress(fromAddress)) {
            for (AddressModel am : (List<AddressModel>) allReceiver) {
                if (am != null && AttachmentUrlUtil.isEmailAddress(am.address)) {
                    boolean isSameOrg = OrgContactChecker.getInstance().isSameOrg(am.address, fromAddress);
                    if (!isSameOrg) {
                        this.tipsLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
        this.tipsLayout.setVisibility(View.GONE);
    }

    // True only for a non-null panel with at least one recipient.
    private static boolean hasRecipients(RecipientsAddressPanel rap) {
        return rap != null && rap.getAllRecipient() != null && rap.getAllRecipient().size() > 0;
    }

    // An empty subject leaves the field untouched.
    private void setSubject(String subject) {
        if (!TextUtils.isEmpty(subject)) {
            this.subjectEdit.setText(subject);
        }
    }

    // For GuardAtEditText the cursor moves to the end, for example to 12 after a 12-character
    // body.
    private void setBodyContent(String body, boolean isSign) {
        this.bodyEditor.setContent(body);
        if (this.bodyEditor instanceof GuardAtEditText) {
            int textLength = body == null ? 0 : body.length();
            ((GuardAtEditText) this.bodyEditor).setSelection(textLength);
        }
    }

    private void addToAddresses(String[] addressStrings, boolean force) {
        if (addressStrings != null && addressStrings.length > 0) {
            for (String email : addressStrings) {
                if (!TextUtils.isEmpty(email)) {
                    if (email.contains(":")) {
                        int index = email.indexOf(":");
                        if (index >= 0 && index < email.length()) {
                            String name = email.substring(0, index);
                            String address = email.substring(index + 1);
                            this.toPanel.addAddressWithAlias(address, name, force);
                        }
                    } else {
                        this.toPanel.addAddress(email, force);
                    }
                }
            }

            this.showPanelLabel(this.toPanel);
        }
    }

    private void addToRecipients(List<AddressModel> toArray, boolean needNotify) {
        this.addRecipientsFiltered(toArray, needNotify, false);
    }

    // With removeSelf true, this account is dropped from the list first.
    private void addRecipientsFiltered(List<AddressModel> toArray, boolean needNotify, boolean removeSelf) {
        if (toArray != null && toArray.size() > 0) {
            this.toPanel.addAddresses(this.filterOwnAddress(toArray, removeSelf), needNotify);
            this.showPanelLabel(this.toPanel);
        }
    }

    // Same parsing as addToAddresses for Cc, then expands the Cc/Bcc rows.
    private void addCcAddresses(String[] addressStrings, boolean force) {
        if (addressStrings != null && addressStrings.length > 0) {
            for (String email : addressStrings) {
                if (!TextUtils.isEmpty(email)) {
                    if (email.contains(":")) {
                        int index = email.indexOf(":");
                        if (index >= 0 && index < email.length()) {
                            String name = email.substring(0, index);
                            String address = email.substring(index + 1);
                            this.ccPanel.addAddressWithAlias(address, name, force);
                        }
                    } else {
                        this.ccPanel.addAddress(email, force);
                    }
                }
            }

            this.showCcBccFields();
            this.showPanelLabel(this.ccPanel);
        }
    }

    private void addCcRecipients(List<AddressModel> ccArray, boolean needNotify, boolean removeSelf) {
        if (ccArray != null && ccArray.size() > 0) {
            this.ccPanel.addAddresses(this.filterOwnAddress(ccArray, removeSelf), needNotify);
            this.showCcBccFields();
            this.showPanelLabel(this.ccPanel);
        }
    }

    // Same parsing for Bcc. With separated send on, each raw string is also added to the separate
    // panel, without the alias split.
    private void addBccAddresses(String[] addressStrings, boolean force) {
        if (addressStrings != null && addressStrings.length > 0) {
            for (String email : addressStrings) {
                if (!TextUtils.isEmpty(email)) {
                    if (email.contains(":")) {
                        int index = email.indexOf(":");
                        if (index >= 0 && index < email.length()) {
                            String name = email.substring(0, index);
                            String address = email.substring(index + 1);
                            this.bccPanel.addAddressWithAlias(address, name, force);
                        }
                    } else {
                        this.bccPanel.addAddress(email, force);
                    }
                }
            }

            if (!this.newMailModel.isSeparatedSend) {
                this.showCcBccFields();
                this.showPanelLabel(this.bccPanel);
            } else {
                for (String email : addressStrings) {
                    this.separateToPanel.addAddress(email, force);
                }
            }
        }
    }

    // Adds Bcc addresses and expands Cc/Bcc; with separated send on, the same filtered list also
    // goes into the separate panel.
    private void addBccRecipients(List<AddressModel> bccArray, boolean needNotify, boolean removeSelf) {
        if (bccArray != null && bccArray.size() > 0) {
            this.bccPanel.addAddresses(this.filterOwnAddress(bccArray, removeSelf), needNotify);
            this.showCcBccFields();
            this.showPanelLabel(this.bccPanel);
            if (!this.newMailModel.isSeparatedSend) {
                this.showCcBccFields();
                this.showPanelLabel(this.bccPanel);
            } else {
                this.separateToPanel.addAddresses(this.filterOwnAddress(bccArray, removeSelf), needNotify);
            }
        }
    }

    // Compares each address with accountName ignoring case. With removeSelf false, the same list
    // object comes back.
    private List<AddressModel> filterOwnAddress(List<AddressModel> addresses, boolean removeSelf) {
        List<AddressModel> newAddressList;
        if (removeSelf && addresses != null && addresses.size() > 0) {
            newAddressList = new ArrayList<>(addresses.size());
            for (AddressModel addressModel : addresses) {
                // Entries with an empty address, or when accountName is empty, are always kept.
                if (!TextUtils.isEmpty(this.accountName) && !TextUtils.isEmpty(addressModel.address)
                        && TextUtils.equals(addressModel.address.toLowerCase(), this.accountName.toLowerCase())) {
                    continue;
                }
                newAddressList.add(addressModel);
            }
        } else {
            newAddressList = addresses;
        }
        return newAddressList;
    }

    // Copies the screen into newMailModel before sending: recipients, subject, body, @ mentions,
    // attachments, space files, quote flags, and the draft's and reference mail's ids. It reads
    // the live views, so it must run right before the send.
    public void patchNewMailModel() {
        // Separated send puts every address into To and clears Cc and Bcc.
        if (this.newMailModel.isSeparatedSend) {
            this.newMailModel.to = this.separateToPanel.getAllRecipient();
            this.newMailModel.cc = null;
            this.newMailModel.bcc = null;
        } else {
            this.newMailModel.to = this.toPanel.getAllRecipient();
            this.newMailModel.cc = this.ccPanel.getAllRecipient();
            this.newMailModel.bcc = this.bccPanel.getAllRecipient();
        }

        this.newMailModel.tags = AttachmentUrlUtil.buildTags(this.replyConversation, this.replyMessage);
        this.newMailModel.subject = this.subjectEdit.getText().toString();
        this.newMailModel.textContent = this.bodyEditor.getContent();
        // senderAddress survives only while it is still a To recipient; if the user removed it, it
        // is dropped.
        List<AddressModel> toArray = this.newMailModel.to;
        if (toArray != null && !toArray.isEmpty()) {
            boolean found = false;
            for (AddressModel address : toArray) {
                if (address != null && address.equals(this.senderAddress)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.senderAddress = null;
            }
        } else {
            this.senderAddress = null;
        }

        // The @ mentions plus senderAddress go into extData and are also appended to To.
        List<AddressModel> atList = this.bodyEditor.getAtList();
        if (atList == null) {
            atList = new ArrayList<>();
        }

        if (this.senderAddress != null) {
            atList.add(this.senderAddress);
        }

        MailModel mailModel = this.newMailModel;
        MailRecipientHelper.getInstance();
        mailModel.extData = MailRecipientHelper.buildExtData(atList);
        if (atList.size() > 0) {
            this.newMailModel.to.addAll(atList);
        }

        ArrayList<AttachmentModel> totalAttachments = new ArrayList<>();
        totalAttachments.addAll(this.attachments);
        totalAttachments.addAll(this.draftAttachmentsById.values());
        // For a new mail in the rich editor, the editor content is already HTML. Drafts and merged
        // quotes read the body as HTML through getBodyText.
        boolean needHtmlSign = RichTextSupport.isEnabled() && this.draftModel == null;
        AppLogger.log("MailComposeFragment", StringUtils2.concat("patchNewMailModel: needHtmlSign: ", String.valueOf(needHtmlSign),
                ", isTriggledEditQuote: ", String.valueOf(this.quoteTriggered), ", mCurrentCompostType: ", String.valueOf(this.composeType)));
        if (needHtmlSign || this.quoteTriggered || this.composeType == ComposeTypeValue.ValueEditDraft) {
            String userInput = this.newMailModel.textContent;
            String bodyText;
            if (needHtmlSign) {
                bodyText = userInput;
            } else {
                bodyText = this.getBodyText(true);
            }

            if (bodyText != null) {
                for (AttachmentModel attachment : totalAttachments) {
                    bodyText = bodyText.replace(StringUtils2.concat(new String[]{"src=\"", attachment.contentUri, "\""}),
                            StringUtils2.concat(new String[]{"src=\"cid:", attachment.contentId, "\""}));
                }
            }

            this.newMailModel.htmlContent = bodyText;
        }

        if (!TextUtils.isEmpty(this.newMailModel.htmlContent)) {
            // HTML that contains base64 data is flagged for conversion to inline images.
            boolean existBase64 = Base64Detector.containsBase64(this.newMailModel.htmlContent);
            if (existBase64) {
                this.newMailModel.isCovertToInlineImg = true;
            }
        }

        // A local draft keeps its own quote, forward, calendar and source flags.
        if (this.draftModel != null && MailTextUtil.isLocalServerId(this.draftModel.serverId)) {
            // A merged quote always turns the separate quote off.
            this.newMailModel.includeQuotedText = !this.quoteTriggered && this.draftModel.includeQuotedText;
            this.newMailModel.isForward = this.draftModel.isForward;
            this.newMailModel.isForwardCalendar = this.draftModel.isForwardCalendar;
            this.newMailModel.sourceId = this.draftModel.sourceId;
        } else {
            this.newMailModel.includeQuotedText = !this.quoteTriggered && this.composeType != ComposeTypeValue.ValueEditDraft;
        }

        AppLogger.log("MailComposeFragment", StringUtils2.concat("patchNewMailModel includeQuotedText: ", String.valueOf(this.newMailModel.includeQuotedText),
                ", isTriggledEditQuote: ", String.valueOf(this.quoteTriggered), ", mCurrentCompostType: ", String.valueOf(this.composeType)));
        this.newMailModel.attachments = totalAttachments;
        int attachmentCount = 0;
        this.newMailModel.attachmentUris = new ArrayList<>();
        // Picked local files are sent as URIs, and only those not already in attachments. Space
        // files have no contentUri and are skipped here; attachmentCount counts both kinds.
        for (AttachmentModel attachmentModel : this.pickedAttachments) {
            if (!TextUtils.isEmpty(attachmentModel.contentUri) && !this.attachments.contains(attachmentModel)) {
                this.newMailModel.attachmentUris.add(Uri.parse(attachmentModel.contentUri));
                attachmentCount++;
            }
        }

        // Space files still present in attachedKeys become attachments carrying space id, file id,
        // org id, account and token. If the name, space id, file id or token is empty, a toast
        // names the file and it is left out.
        if (this.spaceFiles.size() > 0) {
            SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
            for (SpaceDo spaceDo : this.spaceFiles) {
                // Same key addSpaceFiles stored, so a file whose key was removed is no longer
                // attached.
                String key = spaceDo.spaceId + spaceDo.fileId;
                if (this.attachedKeys.containsKey(key)) {
                    String orgId = spaceDo.orgId;
                    if (orgId != null) {
                        try {
                            Long.parseLong(spaceDo.orgId);
                        } catch (NumberFormatException e) {
                        }
                    }

                    String spaceAccount = spaceInterface.getAccountName();
                    String orgToken;
                    // Tokens are cached per space account for later files in the same loop and
                    // later sends.
                    if (this.orgTokens.containsKey(spaceAccount)) {
                        orgToken = this.orgTokens.get(spaceAccount);
                    } else {
                        orgToken = AccountProvider.getAccountApi().getAccessToken(spaceAccount);
                        if (orgToken != null) {
                            this.orgTokens.put(spaceAccount, orgToken);
                        }
                    }

                    MailModel targetModel = this.newMailModel;
                    String fileName = spaceDo.fileName;
                    String spaceId = spaceDo.spaceId;
                    String fileId = spaceDo.fileId;
                    String spaceOrgId = spaceDo.orgId;
                    AttachmentModel attachmentModel;
                    if (TextUtils.isEmpty(fileName)) {
                        EmailLogger.log("NewMailModel", "attachmentName cannot be empty, error!!!");
                        attachmentModel = null;
                    } else if (TextUtils.isEmpty(spaceId)) {
                        EmailLogger.log("NewMailModel",
                                LogFormatter.concat("originSpaceId cannot be empty, error!!!, attachmentName: ", fileName));
                        attachmentModel = null;
                    } else if (TextUtils.isEmpty(fileId)) {
                        EmailLogger.log("NewMailModel",
                                LogFormatter.concat("originId cannot be empty, error!!!, attachmentName: ", fileName,
                                ", originSpaceId:", spaceId));
                        attachmentModel = null;
                    } else if (TextUtils.isEmpty(orgToken)) {
                        EmailLogger.log("NewMailModel",
                                LogFormatter.concat("originToken cannot be empty, error!!!, attachmentName: ", fileName,
                                ", originSpaceId:", spaceId, ", originId: ", fileId));
                        attachmentModel = null;
                    } else {
                        if (targetModel.attachments == null) {
                            targetModel.attachments = new ArrayList<>();
                        }
                        attachmentModel = new AttachmentModel();
                        attachmentModel.name = fileName;
                        attachmentModel.originSpaceId = spaceId;
                        attachmentModel.originId = fileId;
                        attachmentModel.originToken = orgToken;
                        attachmentModel.orgId = spaceOrgId;
                        attachmentModel.originAccount = spaceAccount;
                        targetModel.attachments.add(attachmentModel);
                    }

                    if (attachmentModel != null) {
                        attachmentCount++;
                        continue;
                    }

                    if (!this.isFragmentDestroyed() && !TextUtils.isEmpty(spaceDo.fileName)) {
                        DisplayUtils.showToast(String.format(this.getResources().getString(StringRes2.dt_cmail_add_space_attachment_fail),
                                spaceDo.fileName));
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(null) && AttachmentUrlUtil.isOrgAccount(this.accountName)) {
            if (attachmentCount > 0) {
                this.newMailModel.conversationExtension = StringUtils2.concat(new String[]{null, ":", Integer.toString(attachmentCount)});
            } else {
                this.newMailModel.conversationExtension = null;
            }
        }

        // A calendar item id from a share marks the mail as a forwarded calendar item.
        if (!TextUtils.isEmpty(this.calendarItemId)) {
            this.newMailModel.isForwardCalendar = true;
            this.newMailModel.calItemId = this.calendarItemId;
        }

        // When editing a draft, its id, source, quoted content, proxy sender and priority travel
        // with the mail.
        if (this.draftModel != null && this.composeType == ComposeTypeValue.ValueEditDraft) {
            this.newMailModel.id = this.draftModel.id;
            this.newMailModel.sourceId = this.draftModel.sourceId;
            this.newMailModel.referContent = this.draftModel.referContent;
            this.newMailModel.proxySender = this.draftModel.proxySender;
            this.newMailModel.priority = this.draftModel.priority;
            // A proxy sender equal to the default account is dropped, since it adds nothing.
            if (this.newMailModel.proxySender != null) {
                String proxySendMail = this.newMailModel.proxySender.address;
                String defaultAccount = AccountProvider.getAccountApi().getDefaultAccountName();
                if (!TextUtils.isEmpty(proxySendMail) && proxySendMail.equals(defaultAccount)) {
                    this.newMailModel.proxySender = null;
                }
            }
        }

        // The reference mail supplies the quoted content and the source ids.
        if (this.referenceMail != null) {
            this.newMailModel.referContent = this.referenceMail.htmlContent;
            this.newMailModel.sourceId = this.referenceMail.getId();
            this.newMailModel.sourceServerId = this.referenceMail.serverId;
            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"patchNewModel referItemId: ", this.referenceMail.serverId}));
        }

        // Summary of the patched model, logged without recipients or body.
        MailModel model = this.newMailModel;
        String briefInfo = new StringBuilder("NewMailModel [id=").append(model.id).append(", serverId=").append(model.serverId)
                .append(", timeStamp=").append(model.timeStamp).append(", sourceId=").append(model.sourceId).append(", isForward=")
                .append(model.isForward).append(", includeQuotedText=").append(model.includeQuotedText).append(", tags=").append(model.tags)
                .append(", conversationExtension=").append(model.conversationExtension).append(", calItemId: ").append(model.calItemId)
                .append(", isForwardCalendar: ").append(model.isForwardCalendar).append(", extData=").append(model.extData)
                .append(", proxySender=").append(model.proxySender).append(", priority=").append(model.priority)
                .append(", localExtension=").append(model.localExtension).append(", isCovertToInlineImg=").append(model.isCovertToInlineImg)
                .append(", extendHeader=").append(model.extendHeader).append("]").toString();
        AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"NewMailModel brief info: ", briefInfo}));
    }

    // Returns true when it showed a dialog about @-mentioned people who are not in To, which tells
    // the caller not to send yet. For GuardAtEditText, the mention map is first pruned to keys
    // still present in the text.
    public boolean checkAtRecipients() {
        boolean showAlarm;
        if (this.mailActivity != null && !this.mailActivity.isDestroyed()) {
            if (this.bodyEditor instanceof GuardAtEditText) {
                GuardAtEditText editText = (GuardAtEditText) this.bodyEditor;
                String bodyText = this.getBodyText(false);
                if (editText.guardEnabled) {
                    List<String> atKeys = new ArrayList<>();
                    int end;
                    // Each key runs from atChar to the next separatorChar, both included; the scan
                    // stops when either is not found.
                    for (int nextIndex = 0; nextIndex >= 0 && nextIndex < bodyText.length(); nextIndex = end + 1) {
                        int start = bodyText.indexOf(editText.atChar, nextIndex);
                        end = bodyText.indexOf(editText.separatorChar, start);
                        if (start < 0 || end < 0) {
                            break;
                        }

                        String atKey = bodyText.substring(start, end + 1);
                        if (editText.atAddressMap.containsKey(atKey) && atKeys.indexOf(atKey) < 0) {
                            atKeys.add(atKey);
                        }
                    }

                    Map atKeyMap = new HashMap<>();
                    for (String key : atKeys) {
                        if (!TextUtils.isEmpty(key)) {
                            atKeyMap.put(key, editText.atAddressMap.get(key));
                        }
                    }

                    // Mentions whose text was deleted are forgotten, so they raise no dialog.
                    editText.atAddressMap.clear();
                    editText.atAddressMap.putAll(atKeyMap);
                }
            }

            List<AddressModel> toArray = this.toPanel.getAllRecipient();
            List<AddressModel> atArray = this.bodyEditor.getAtList();
            atArray = MailRecipientHelper.filterAtNotInTo(atArray, toArray);
            // Add-and-send sends at once, and patchNewMailModel adds the mentioned people to To.
            if (atArray != null && !atArray.isEmpty()) {
                final CustomDialog dialog = MailRecipientHelper.createAtReminderDialog(this.mailActivity, atArray, 3);
                if (dialog == null) {
                    showAlarm = false;
                } else {
                    dialog.positiveText = this.getString(StringRes2.dt_mail_send_addAndSend);
                    dialog.positiveListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dialog.dismiss();
                            MailComposeFragment.this.executeMessageSend();
                        }
                    };
                    // With an empty To the second button only cancels; otherwise it clears the
                    // mentions and sends.
                    if (toArray.isEmpty()) {
                        dialog.negativeText = this.getString(StringRes2.cancel);
                        dialog.negativeListener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                            }
                        };
                    } else {
                        dialog.negativeText = this.getString(StringRes2.dt_mail_send_ignoreAndSend);
                        dialog.negativeListener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                                MailComposeFragment.this.bodyEditor.clearAtList();
                                MailComposeFragment.this.executeMessageSend();
                            }
                        };
                    }

                    dialog.show();
                    showAlarm = true;
                }
            } else {
                showAlarm = false;
            }
        } else {
            showAlarm = false;
        }

        return showAlarm;
    }

    // Validates before sending, in this order: some recipient or mention, a subject of at most 255
    // characters, a body of at most 1048576 bytes, picked files of at most 52428800 bytes in total
    // with no blocked extension, and, when space attachments are unsupported, every attachment
    // downloaded. It then asks for a subject, requires network for shares, and runs the @ check.
    public final void doSendMail() {
        long totalSize = 0L;
        StatisticsTracker.trackClick("mail_send_mail_click");
        this.hideSoftInput();
        // Mentions alone count as recipients.
        if (!this.toPanel.hasContent() && !this.ccPanel.hasContent() && !this.bccPanel.hasContent() && this.bodyEditor.isAtListEmpty()) {
            DisplayUtils.showToast(this.getString(StringRes2.message_compose_error_no_recipients));
            AppLogger.log("MailComposeFragment", "message_compose_error_no_recipients");
        } else {
            String subject = this.subjectEdit.getText().toString();
            if (subject != null && subject.length() > 255) {
                DisplayUtils.showToast(this.getString(StringRes2.alm_message_compose_subject_too_long));
                AppLogger.log("MailComposeFragment", "alm_message_compose_subject_too_long");
            } else {
                String bodyText = this.getBodyText(false);
                int checkResult = 0;
                // Byte length in the default charset, so non-ASCII text counts more than one byte
                // per character; 1048576 bytes is 1 MiB.
                if ((!TextUtils.isEmpty(bodyText) ? bodyText.getBytes().length + 0L : 0L) > 1048576L) {
                    checkResult = 4;
                } else {
                    this.blockedFileName = null;
                    if (this.pickedAttachments.size() > 0) {
                        if (this.blockedExtensions == null) {
                            this.blockedExtensions = new HashMap<>(6);
                            this.blockedExtensions.put("exe", Boolean.TRUE);
                            this.blockedExtensions.put("com", Boolean.TRUE);
                            this.blockedExtensions.put("msi", Boolean.TRUE);
                            this.blockedExtensions.put("bat", Boolean.TRUE);
                            this.blockedExtensions.put("scr", Boolean.TRUE);
                            this.blockedExtensions.put("cmd", Boolean.TRUE);
                        }

                        // Size is checked before extension for each file. Example: 30 MiB then 25
                        // MiB reaches 55 MiB at the second file, over the 50 MiB limit, so result
                        // 1 stops the loop.
                        int pickSize = this.pickedAttachments.size();
                        for (int i = 0; i < pickSize; i++) {
                            AttachmentModel attachment = this.pickedAttachments.get(i);
                            totalSize += attachment.size;
                            // A file addFileUris could not size, recorded as 52428801 bytes, trips
                            // this once reached.
                            if (totalSize > 52428800L) {
                                checkResult = 1;
                                break;
                            }

                            String extension = FileTypeUtil.getExtension(attachment.name);
                            // Extensions are matched against the table exactly as getExtension
                            // returns them.
                            if (extension != null && this.blockedExtensions.containsKey(extension)) {
                                this.blockedFileName = attachment.name;
                                checkResult = 2;
                                break;
                            }
                        }
                    }

                    // Each attachment must have local content and be downloaded; the first one
                    // that is not gives result 3.
                    if (checkResult == 0 && !AccountHelper.isSpaceAttachmentSupported()) {
                        for (AttachmentModel attachmentModel : this.attachments) {
                            if (!TextUtils.isEmpty(attachmentModel.contentUri) && AccessTokenHelper.isDownloaded(attachmentModel)) {
                                continue;
                            }
                            checkResult = 3;
                            break;
                        }
                    }
                }

                // Results: 1 for total size, 2 for a blocked file, 3 for undownloaded attachments
                // (with an offer to send without them), 4 for body size.
                switch (checkResult) {
                    case 1:
                        DisplayUtils.showToast(this.getString(StringRes2.alm_cmail_mail_maxsize_holdthred));
                        AppLogger.log("MailComposeFragment", "alm_cmail_mail_maxsize_holdthred");
                        return;
                    case 2:
                        if (!TextUtils.isEmpty(this.blockedFileName)) {
                            String fileContent = this.getString(StringRes2.alm_cmail_mail_not_support_file, this.blockedFileName);
                            DisplayUtils.showToast(fileContent);
                            AppLogger.log("MailComposeFragment", "alm_cmail_mail_not_support_file");
                            return;
                        }
                        break;
                    case 3: {
                        DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
                        builder.setTitle(this.getString(StringRes2.dt_cmail_compose_attachment_forward));
                        builder.setMessage(this.getString(StringRes2.dt_cmail_compose_attachment_forward_msg));
                        builder.setPositiveButton(this.getString(StringRes2.dt_cmail_compose_without_attachment), new RemoveAttachmentsClickListener(this));
                        builder.setNegativeButton(this.getString(StringRes2.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setAutoDismiss(true);
                        builder.show().setCanceledOnTouchOutside(true);
                        AppLogger.log("MailComposeFragment", "showAttachmentErrorDialog");
                        return;
                    }
                    case 4:
                        DisplayUtils.showToast(this.getString(StringRes2.dt_cmail_body_max_size_threadholde));
                        AppLogger.log("MailComposeFragment", "alm_cmail_mail_content_maxsize_holdthred");
                        return;
                    default:
                        AppLogger.log("MailComposeFragment", "checkResult default break");
                        break;
                }

                // With an empty subject the host handles the prompt, and no send happens here.
                if (TextUtils.isEmpty(this.subjectEdit.getText().toString()) && this.composeListener != null) {
                    this.subjectEdit.requestFocus();
                    this.composeListener.onEmptySubjectSend();
                    AppLogger.log("MailComposeFragment", "mFragmentListener.emptyTitleSend()");
                } else if (!DeviceInfoUtil.isNetworkAvailable(this.getActivity()) && ComposeTypeValue.ValueShareEmail == this.composeType) {
                    DisplayUtils.showToast(this.getString(StringRes2.connectivity_error));
                    AppLogger.log("MailComposeFragment", "connectivity_error");
                } else if (!this.checkAtRecipients()) {
                    this.executeMessageSend();
                } else {
                    AppLogger.log("doSendMail", "not execute send");
                }
            }
        }
    }

    // Estimates an image's size at a sample rate. A rate of 1 returns the declared size. Rates 4,
    // 8 and 16 decode at that fraction of each side as RGB_565 and re-encode at quality 100, PNG
    // for image/png and JPEG otherwise, counting the bytes. Example: a 4000×3000 photo at BIG
    // decodes to 1000×750.
    private long compressAttachmentSize(final Context context, final AttachmentModel attachment, CompressType type) {
        int sampleRate = 4;
        switch (type) {
            case ORIGIN:
                sampleRate = 1;
                break;
            case BIG:
                sampleRate = 4;
                break;
            case MEDIUM:
                sampleRate = 8;
                break;
            case SMALL:
                sampleRate = 16;
                break;
            default:
                break;
        }

        long size;
        // ORIGIN needs no decoding; the declared size is the answer.
        if (sampleRate == 1) {
            size = attachment.size;
        } else if (attachment.contentUri != null && TextUtils.isEmpty(attachment.contentId)) {
            // Only attachments with local content and no contentId are measured; failures leave
            // this 0.
            size = 0L;
            BufferedInputStream is = null;
            Bitmap bp = null;
            AttachmentSizeReader sizeReader = new AttachmentSizeReader(context, attachment);
            if (sizeReader.isImage) {
                try {
                    InputStream originalInputStream = context.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
                    // Reopens the content stream when reset() is called without a valid mark.
                    is = new BufferedInputStream(originalInputStream) {
                        // From API 18 the mark limit is capped at the buffer length; older
                        // versions always mark with the buffer length.
                        @Override
                        public final void mark(int readlimit) {
                            synchronized (this) {
                                if (Build.VERSION.SDK_INT >= 18) {
                                    super.mark(readlimit > this.buf.length ? this.buf.length : readlimit);
                                } else {
                                    super.mark(this.buf.length);
                                }
                            }
                        }

                        @Override
                        public final void reset() throws IOException {
                            synchronized (this) {
                                if (this.markpos == -1) {
                                    this.pos = 0;
                                    this.count = 0;
                                    this.marklimit = 0;
                                    this.markpos = 0;
                                    this.in.close();
                                    this.in = context.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
                                } else {
                                    super.reset();
                                }
                            }
                        }
                    };
                    // Non-image content ends the estimate at 0 before any decode.
                    if (!StreamChecker.isImage(is)) {
                        return 0L;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleRate;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bp = BitmapFactory.decodeStream(is, null, options);
                    context.openFileOutput(attachment.name, 0).close();
                    if (bp == null) {
                        size = sizeReader.size;
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // A failed decode falls back to the size read from the attachment;
                        // otherwise the re-encoded byte count is the result.
                        bp.compress(sizeReader.mimeType.equals("image/png") ? Bitmap.CompressFormat.PNG
                                : Bitmap.CompressFormat.JPEG, 100, out);
                        size = out.size();
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bp != null) {
                        bp.recycle();
                    }

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            size = 0L;
        }

        return size;
    }

    // Routes by attachmentType: 0 into attachments, deduplicated for non-zero ids; 1 into
    // draftAttachmentsById, replacing by id; other types are only measured. Each attachment is
    // queued for AttachmentLoader, which starts once, and lock is notified to wake it.
    private void addAttachment(AttachmentModel attachment) {
        if (attachment.attachmentType == 0) {
            // Id 0 means no id, so such entries cannot be deduplicated and are always added.
            if (attachment.id != 0L) {
                if (this.attachmentFlags.get(attachment.id, null) == null) {
                    this.attachments.add(attachment);
                    this.attachmentFlags.put(attachment.id, Boolean.TRUE);
                }
            } else {
                this.attachments.add(attachment);
            }
        } else if (attachment.attachmentType == 1) {
            this.draftAttachmentsById.put(attachment.id, attachment);
        }

        this.refreshAttachmentViews();
        // The first call creates the loader and starts it on a pooled thread; later calls reuse
        // it.
        if (this.attachmentLoader == null) {
            this.attachmentLoader = new MailComposeFragment.AttachmentLoader(this);
            this.loaderThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            this.loaderThread.start(this.attachmentLoader);
        }

        this.attachmentLoader.enqueue(attachment);
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    final void refreshAttachmentViews() {
        this.updateAttachmentPanelVisibility();
        this.refreshAttachmentPanel();
    }

    // Hides the panel when getAttachmentCount is 0.
    private void updateAttachmentPanelVisibility() {
        this.attachmentPanel.setVisibility(this.getAttachmentCount() == 0 ? View.GONE : View.VISIBLE);
    }

    // Adds local file URIs as picked attachments, keyed by path so each path is attached once.
    // Size and name come from the file. When the length is 0 or the path is null the size becomes
    // 52428801, one byte over doSendMail's 50 MiB limit, so such a file stops sending. The panel
    // scrolls to the end when something was added.
    public void addFileUris(List<Uri> uris) {
        if (uris != null && uris.size() > 0) {
            boolean attachChange = false;
            for (Uri uri : uris) {
                String localPath = uri.getPath();
                // The path is the dedup key, shared in attachedKeys with the space-file keys.
                if (!this.attachedKeys.containsKey(localPath)) {
                    attachChange = true;
                    long size = -1L;
                    String name = "";
                    if (size < 0L) {
                        String path = uri.getPath();
                        if (path != null) {
                            File file = new File(path);
                            size = file.length();
                            name = file.getName();
                        } else {
                            size = -1L;
                        }

                        // File.length returns 0 for a path that is not a readable file, which
                        // lands here as well.
                        if (size <= 0L) {
                            size = 52428801L;
                        }
                    }

                    AttachmentModel attachment = new AttachmentModel();
                    attachment.name = name;
                    attachment.contentUri = uri.toString();
                    attachment.size = size;
                    attachment.contentType = UrlUtil.getMimeType(uri.getPath());
                    this.hasNewAttachment = true;
                    this.pickedAttachments.add(attachment);
                    this.attachedKeys.put(uri.getPath(), localPath);
                }
            }

            this.refreshAttachmentPanel();
            if (attachChange) {
                // Scrolls the panel to the last picked item.
                this.attachmentPanel.setSelection(this.pickedAttachments.size());
            }
        }
    }

    // Lays out the recipient rows. Separated send shows only the separate panel and turns dragging
    // off; otherwise the To row shows together with either the expanded Cc/Bcc or the hint, as
    // ccBccExpanded says.
    private void updateQuoteLayout() {
        if (this.newMailModel.isSeparatedSend) {
            DragPanelController.disableDrag();
            this.ccBccHintView.setVisibility(View.GONE);
            this.ccBccContainer.setVisibility(View.GONE);
            this.bccDividerView.setVisibility(View.GONE);
            this.separateToLayout.setVisibility(View.VISIBLE);
            this.toLayout.setVisibility(View.GONE);
        } else {
            DragPanelController.enableDrag();
            if (this.ccBccExpanded) {
                this.ccBccContainer.setVisibility(View.VISIBLE);
                this.bccDividerView.setVisibility(View.VISIBLE);
                this.ccBccHintView.setVisibility(View.GONE);
            } else {
                this.ccBccContainer.setVisibility(View.GONE);
                this.bccDividerView.setVisibility(View.VISIBLE);
                this.ccBccHintView.setVisibility(View.VISIBLE);
            }

            this.separateToLayout.setVisibility(View.GONE);
            this.toLayout.setVisibility(View.VISIBLE);
        }
    }

    // Turning separated send on empties the separate panel and fills it from To, Cc and Bcc,
    // notifying only on the last batch. Turning it off removes from To, Cc and Bcc every address
    // no longer in the separate panel.
    private void syncSeparateSend(boolean isSeparateSend) {
        if (isSeparateSend) {
            RecipientsAddressPanel lastAddresses = this.separateToPanel;
            if (lastAddresses.addresses != null) {
                // Removes from the end so the remaining indexes stay valid.
                for (int i = lastAddresses.addresses.size() - 1; i >= 0; i--) {
                    lastAddresses.removeAddress(lastAddresses.addresses.get(i));
                }
            }

            this.separateToPanel.addAddresses(this.toPanel.getAllRecipient(), false);
            this.separateToPanel.addAddresses(this.ccPanel.getAllRecipient(), false);
            this.separateToPanel.addAddresses(this.bccPanel.getAllRecipient(), true);
        } else {
            List<AddressModel> separateAddress = this.separateToPanel.getAllRecipient();
            // The separate panel's list is the reference for all three rows.
            retainSharedAddresses(separateAddress, this.toPanel);
            retainSharedAddresses(separateAddress, this.ccPanel);
            retainSharedAddresses(separateAddress, this.bccPanel);
        }
    }

    // Removes from p each address missing from separateAddress, comparing case-insensitively. It
    // walks backwards so removals do not shift unvisited indexes, and entries with empty addresses
    // stay.
    private static void retainSharedAddresses(List<AddressModel> separateAddress, RecipientsAddressPanel p) {
        if (p != null && separateAddress != null) {
            List<AddressModel> addrs = p.getAllRecipient();
            if (addrs != null) {
                for (int i = addrs.size() - 1; i >= 0; --i) {
                    boolean isContains = false;
                    AddressModel ami = addrs.get(i);
                    if (ami != null && !TextUtils.isEmpty(ami.address)) {
                        for (int j = separateAddress.size() - 1; j >= 0; --j) {
                            AddressModel amj = separateAddress.get(j);
                            if (amj != null && !TextUtils.isEmpty(amj.address)) {
                                String addr = amj.address;
                                if (addr != null && addr.equalsIgnoreCase(ami.address)) {
                                    isContains = true;
                                    break;
                                }
                            }
                        }

                        if (!isContains) {
                            // Removes from the list first, then passes the removed model to the
                            // panel.
                            p.removeAddress(addrs.remove(i));
                        }
                    }
                }
            }
        }
    }

    // Routes results: 7 re-queries the attachments of the forwarded mail or edited draft; 10001 to
    // 10003 add picked recipients; 10010 applies send options; other codes with RESULT_OK (-1) add
    // camera or file picks.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7: {
                String draftId;
                // Without a server id for the current mode, nothing is queried.
                if (this.composeType == ComposeTypeValue.ValueForward && this.referenceMail != null) {
                    draftId = this.referenceMail.serverId;
                } else if (this.composeType == ComposeTypeValue.ValueEditDraft && this.draftModel != null) {
                    draftId = this.draftModel.serverId;
                } else {
                    draftId = null;
                }

                if (!TextUtils.isEmpty(draftId)) {
                    String defaultAccount = AccountProvider.getAccountApi().getDefaultAccountName();
                    ApiCallback localAttachmentsCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new AttachmentQueryCallback(this), ApiCallback.class, this.getActivity());
                    AttachmentCache.getMailApi(defaultAccount).queryMailAttachments(draftId, localAttachmentsCallback);
                }
                break;
            }
            case 10001:
            case 10002:
            case 10003:
                this.isPicking = false;
                if (resultCode == -1 && data != null) {
                    // Picked recipients arrive as a parcelable list under
                    // "PACKED_ADDRESSES_STRING"; an empty list changes nothing.
                    ArrayList addressList = data.getParcelableArrayListExtra("PACKED_ADDRESSES_STRING");
                    if (addressList != null && addressList.size() != 0) {
                        this.hasChanges = true;
                        switch (requestCode) {
                            case 10001:
                                this.addToRecipients(addressList, true);
                                break;
                            case 10002:
                                this.addCcRecipients(addressList, true, false);
                                break;
                            case 10003:
                                this.addBccRecipients(addressList, true, false);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case 10010:
                if (resultCode == -1 && data != null) {
                    boolean separatedSend = data.getBooleanExtra("mail_separated_send", false);
                    // The separate panel is rebuilt only when the mode actually changed.
                    boolean isSyncSeparateLayout = this.newMailModel.isSeparatedSend != separatedSend;
                    this.newMailModel.isSeparatedSend = separatedSend;
                    this.updateQuoteLayout();
                    if (isSyncSeparateLayout) {
                        this.syncSeparateSend(separatedSend);
                    }

                    long timeMil = data.getLongExtra("mail_timing_send", 0L);
                    boolean isEmergency = data.getBooleanExtra("mail_emergency", false);
                    // Emergency means priority 1, otherwise 3; a draft being edited gets the same
                    // value.
                    this.newMailModel.priority = !isEmergency ? 3 : 1;
                    this.updateUrgentIcon();
                    if (this.draftModel != null) {
                        this.draftModel.priority = this.newMailModel.priority;
                    }

                    // A positive time is stored as "yyyy/MM/dd HH:mm:ss Z" in the device's time
                    // zone; 0 clears timed sending.
                    if (timeMil > 0L) {
                        Date fireDate = new Date(timeMil);
                        this.newMailModel.timingSendTime = fireDate == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z").format(fireDate);
                    } else {
                        this.newMailModel.timingSendTime = null;
                    }

                    if (this.composeListener != null) {
                        this.composeListener.setTimingSendTime(this.newMailModel.timingSendTime);
                    }
                }
                break;
            default:
                if (resultCode == -1) {
                    List<Uri> tmpUriList = new ArrayList<>();
                    switch (requestCode) {
                        // The camera result path wins; without an existing file there, the
                        // returned data URI is used.
                        case 2: {
                            String path = data != null ? data.getStringExtra("camera_file_path") : null;
                            if (path != null) {
                                this.cameraFile = new File(path);
                            }

                            if (this.cameraFile != null && this.cameraFile.exists()) {
                                this.hasChanges = true;
                                tmpUriList.add(Uri.fromFile(this.cameraFile));
                                this.addFileUris(tmpUriList);
                                this.cameraFile = null;
                                break;
                            }
                            if (data != null) {
                                this.hasChanges = true;
                                tmpUriList.add(data.getData());
                                this.addFileUris(tmpUriList);
                            }
                            break;
                        }
                        // Multi-select pickers return a STREAM list, single pickers one data URI.
                        case 3:
                        case 4:
                        case 5:
                            if (data != null) {
                                this.hasChanges = true;
                                ArrayList<Uri> streamList = data.getParcelableArrayListExtra("android.intent.extra.STREAM");
                                if (streamList != null) {
                                    this.addFileUris(streamList);
                                    break;
                                }
                                tmpUriList.add(data.getData());
                                this.addFileUris(tmpUriList);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public final void onImageAttachmentClick(AttachmentHorizontalListPanel panel, int position, String mailServerId,
            AttachmentModel attachmentModel, List<AttachmentModel> allImageAttachments) {
        AttachmentActionHelper.previewImages(panel, mailServerId, attachmentModel, allImageAttachments, false);
    }

    // Images that came from a space file open a photo preview built from the matching SpaceDo;
    // other images preview the mail attachment. Non-image space files open the space file detail,
    // and other files open through AccountHelper. A space attachment with no match in spaceFiles
    // does nothing.
    @Override
    public final void onAttachmentClick(AttachmentHorizontalListPanel attachmentPanel, int position, String mailServerId,
            AttachmentModel attachmentModel) {
        if (FileTypeUtil.isImage(attachmentModel)) {
            // An origin space id, file id and token together mark an attachment that came from a
            // space file.
            if (!TextUtils.isEmpty(attachmentModel.originSpaceId) && !TextUtils.isEmpty(attachmentModel.originId)
                    && !TextUtils.isEmpty(attachmentModel.originToken)) {
                for (SpaceDo spaceDo : this.spaceFiles) {
                    if (attachmentModel.originSpaceId.equals(spaceDo.spaceId)
                            && attachmentModel.originId.equals(spaceDo.fileId)) {
                        PhotoObject[] photoList = new PhotoObject[1];
                        PhotoObject photoObject = ModelConvertTools.getPhotoFromDentryModel(ModelConvertTools.getDentryFromSpaceDo(spaceDo), "mail");
                        photoObject.id = 0L;
                        if (photoObject.extension == null) {
                            photoObject.extension = new HashMap<>();
                        }

                        photoObject.extension.put("favorite_enter_hide", "true");
                        photoList[0] = photoObject;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hide_list_button", true);
                        MainModuleInterface mainModuleInterface = MainModuleInterface.getInstance();
                        mainModuleInterface.nav2PicPreviewPage(this.getActivity(), bundle, true, true, photoList);
                        return;
                    }
                }
                return;
            }
            PhotoObject[] photoList = new PhotoObject[1];
            // The preview is told the image is a mail attachment and is given its name.
            PhotoObject photoObject = AttachmentUrlUtil.toPhotoObject(attachmentModel, mailServerId);
            photoList[0] = photoObject;
            Bundle bundle = new Bundle();
            bundle.putBoolean("hide_list_button", true);
            boolean[] isMailAttachmentUrl = new boolean[]{true};
            String[] mailAttachmentName = new String[]{attachmentModel.name};
            bundle.putBooleanArray("mail_attach_urls", isMailAttachmentUrl);
            bundle.putStringArray("mail_attach_names", mailAttachmentName);
            MainModuleInterface mainModuleInterface = MainModuleInterface.getInstance();
            mainModuleInterface.nav2PicPreviewPage(this.getActivity(), bundle, true, true, photoList);
        } else {
            if (!TextUtils.isEmpty(attachmentModel.originSpaceId) && !TextUtils.isEmpty(attachmentModel.originId)
                    && !TextUtils.isEmpty(attachmentModel.originToken)) {
                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                Bundle bundle = new Bundle();
                for (SpaceDo spaceFile : this.spaceFiles) {
                    if (attachmentModel.originSpaceId.equals(spaceFile.spaceId)
                            && attachmentModel.originId.equals(spaceFile.fileId)) {
                        bundle.putParcelable("data", spaceFile);
                        bundle.putBoolean("show_mail_menu", false);
                        bundle.putBoolean("show_space_menu", false);
                        bundle.putBoolean("is_auto_preview", false);
                        bundle.putBoolean("intent_key_from_compse", true);
                        spaceInterface.navForDetail(this.getActivity(), bundle, 0L, null);
                        return;
                    }
                }
                return;
            }
            AccountHelper.openAttachment(this.getActivity(), attachmentModel, mailServerId, this.accountName, null, true, false);
        }
    }

    // A long press shows a save/send menu when the space menu is enabled; which list is shown
    // depends on whether the download URL is local. Item 0 saves and any other item sends. Space
    // attachments go to onSpaceAttachmentAction with the matching dentry, the rest to
    // onAttachmentUrlAction with a download URL.
    @Override
    public final void onAttachmentLongClick(AttachmentHorizontalListPanel attachmentPanel, final String mailServerId,
            final AttachmentModel attachmentModel) {
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        if (attachmentModel != null && spaceInterface.isSpaceMenuEnabled()) {
            String attachmentUrl = AttachmentUrlUtil.buildDownloadUrl(attachmentModel, mailServerId, false);
            DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
            builder.setTitle(attachmentModel.name);
            builder.setItems(LocalFileUtil.isLocalFile(attachmentUrl) ? ArrayRes.alm_cmail_local_save : ArrayRes.alm_cmail_save_space,
                    new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        StatisticsTracker.trackClick("mail_attachments_saveto_space_click");
                    } else if (which == 1) {
                        StatisticsTracker.trackClick("mail_attachments_send_click");
                    }

                    if (!TextUtils.isEmpty(attachmentModel.originSpaceId) && !TextUtils.isEmpty(attachmentModel.originId)
                            && !TextUtils.isEmpty(attachmentModel.originToken)) {
                        if (MailComposeFragment.this.spaceFiles != null) {
                            for (SpaceDo spaceFile : MailComposeFragment.this.spaceFiles) {
                                if (attachmentModel.originSpaceId.equals(spaceFile.spaceId)
                                        && attachmentModel.originId.equals(spaceFile.fileId)) {
                                    DentryModel dentryModel = ModelConvertTools.getDentryFromSpaceDo(spaceFile);
                                    if (MailComposeFragment.this.composeListener != null) {
                                        MailComposeFragment.this.composeListener.onSpaceAttachmentAction(dentryModel, which != 0);
                                    }
                                    return;
                                }
                            }
                        }
                    } else {
                        // The third argument asks for the URL form used for sending when true.
                        String downloadUrl = AttachmentUrlUtil.buildDownloadUrl(attachmentModel, mailServerId, which != 0);
                        if (!TextUtils.isEmpty(downloadUrl) && MailComposeFragment.this.composeListener != null) {
                            MailComposeFragment.this.composeListener.onAttachmentUrlAction(downloadUrl, attachmentModel.name, which != 0);
                        }
                    }
                }
            });
            builder.setAutoDismiss(true);
            builder.show().setCanceledOnTouchOutside(true);
        }
    }

    // Only tells the host; the lists here are left unchanged.
    @Override
    public final void onAttachmentDeleted(int deletedPosition, AttachmentModel attachmentModel) {
        if (this.composeListener != null) {
            this.composeListener.onAttachmentRemoved(attachmentModel);
        }
    }

    // Sends videos to the encode queue and everything else straight to addPickedFiles. A video
    // longer than 300000 ms (5 minutes) is rejected with a toast. MediaPlayer is created only to
    // read the duration and is then released; when it cannot be created, the duration counts as 0.
    public final void addMediaUris(List<Uri> mediaFileUris) {
        if (mediaFileUris != null && !mediaFileUris.isEmpty()) {
            ArrayList<Uri> otherFileUris = new ArrayList<>(mediaFileUris.size());
            for (Uri uri : mediaFileUris) {
                if (uri != null) {
                    String path = uri.getPath();
                    if (FileTypeUtils.isVideo(FileTypeUtil.getExtension(path))) {
                        // A path already queued or encoded is ignored.
                        if (!this.videoPathSet.contains(path)) {
                            MediaPlayer player = MediaPlayer.create(this.getContext(), Uri.parse(path));
                            int duration;
                            if (player == null) {
                                duration = 0;
                            } else {
                                duration = player.getDuration();
                                player.release();
                            }

                            if (duration > 300000) {
                                DisplayUtils.showToast(StringRes2.dt_cmail_video_duration_limit);
                                continue;
                            }
                            this.videoPathSet.add(path);
                            this.videoPaths.add(path);
                        }
                        continue;
                    }
                    otherFileUris.add(uri);
                }
            }

            this.addPickedFiles(otherFileUris);
            this.encodeNextVideo();
        }
    }

    // Starts encoding the next queued video when none is running, showing a loading dialog. The
    // head of the queue is removed first. An empty path or a file that does not exist is reported
    // through PathDataCallback with code "0" or "1"; otherwise a VideoEncoder is built, and
    // VideoTaskRunner's loadSo for "tpffmpeg" gets a callback bound to it.
    final void encodeNextVideo() {
        if (!this.isEncodingVideo && !this.videoPaths.isEmpty()) {
            if (this.mailActivity != null && this.mailActivity instanceof MailBaseActivity) {
                this.mailActivity.showLoadingDialog(StringRes2.dt_mail_video_encoding);
            }

            this.isEncodingVideo = true;
            // Removed before encoding, so a failure does not retry the same path.
            String videoPath = this.videoPaths.remove(0);
            DataCallback<String> callback = new PathDataCallback(this, videoPath);
            if (callback != null) {
                if (TextUtils.isEmpty(videoPath)) {
                    callback.onException("0", "file path is empty");
                } else if (!new File(videoPath).exists()) {
                    callback.onException("1", "file not exist");
                } else {
                    VideoEncoder videoEncoder = new VideoEncoder(videoPath, 0.4, 1, callback);
                    if (!TextUtils.isEmpty(videoEncoder.sourcePath)) {
                        VideoTaskRunner.getInstance().loadSo("tpffmpeg", new VideoEncoder$1(videoEncoder));
                    }
                }
            }
        }
    }

    public final void addPickedFiles(List<Uri> uris) {
        this.addFileUris(uris);
    }

    // Only attachmentType 1 entries are kept, keyed by id; null entries are skipped.
    private void registerDraftAttachments(List<AttachmentModel> sourceAttachments) {
        if (sourceAttachments != null && !sourceAttachments.isEmpty()) {
            for (AttachmentModel sourceAtt : sourceAttachments) {
                if (sourceAtt != null && sourceAtt.attachmentType == 1) {
                    this.draftAttachmentsById.put(sourceAtt.id, sourceAtt);
                }
            }
        }
    }

    // Adds space files as picked attachments, once per spaceId plus fileId, carrying the space
    // account's token. When space attachments are unsupported, only a toast is shown.
    public final void addSpaceFiles(List<SpaceDo> spaceFiles) {
        if (spaceFiles != null) {
            if (!AccountHelper.isSpaceAttachmentSupported()) {
                DisplayUtils.showToast(this.getString(StringRes2.dt_cmail_send_space_file_alert));
            } else {
                SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                for (SpaceDo spaceDo : spaceFiles) {
                    // The same key format patchNewMailModel checks before attaching.
                    String keyString = spaceDo.spaceId + spaceDo.fileId;
                    if (!this.attachedKeys.containsKey(keyString)) {
                        this.attachedKeys.put(keyString, keyString);
                        this.spaceFiles.add(spaceDo);
                        AttachmentModel am = new AttachmentModel();
                        am.originSpaceId = spaceDo.spaceId;
                        am.originId = spaceDo.fileId;
                        am.name = spaceDo.fileName;
                        am.contentType = spaceDo.fileType;
                        am.size = spaceDo.fileSize;
                        String orgId = spaceDo.orgId;
                        if (orgId != null) {
                            try {
                                Long.parseLong(spaceDo.orgId);
                            } catch (NumberFormatException e) {
                            }
                        }

                        String orgName = spaceInterface.getAccountName();
                        String token;
                        // The token is read from orgTokens when cached, otherwise looked up and
                        // cached when non-null.
                        if (this.orgTokens.containsKey(orgName)) {
                            token = this.orgTokens.get(orgName);
                        } else {
                            token = AccountProvider.getAccountApi().getAccessToken(orgName);
                            if (token != null) {
                                this.orgTokens.put(orgName, token);
                            }
                        }

                        am.originToken = token;
                        this.pickedAttachments.add(am);
                        this.hasNewAttachment = true;
                    }
                }

                if (this.hasNewAttachment) {
                    this.refreshAttachmentPanel();
                    this.attachmentPanel.setSelection(this.pickedAttachments.size());
                }
            }
        }
    }

    // Picker icons open the host's recipient picker with request code 10001 for To, 10002 for Cc,
    // and 10003 for Bcc and the separate panel. Tapping the quoted text offers to edit it. Every
    // other id then reaches the Cc/Bcc hint and the sender-row handling.
    @Override
    public void onClick(View view) {
        boolean result;
        int id = view.getId();
        if (id == IdRes.iv_to_picker) {
            this.toPanel.showEditor();
            this.requestRecipientPicker(10001);
            result = true;
        } else if (id == IdRes.iv_separate_to_picker) {
            this.separateToPanel.showEditor();
            this.requestRecipientPicker(10003);
            result = true;
        } else if (id == IdRes.iv_cc_picker) {
            this.ccPanel.showEditor();
            this.requestRecipientPicker(10002);
            result = true;
        } else if (id == IdRes.iv_bcc_picker) {
            this.bccPanel.showEditor();
            this.requestRecipientPicker(10003);
            result = true;
        } else {
            if (id == IdRes.quoted_text) {
                DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
                builder.setTitle(StringRes2.mail_compose_quoted_text_edit_dialog_content);
                builder.setItems(ArrayRes.alm_cmail_edit_quote, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            MailComposeFragment.this.editQuote();
                        }
                    }
                });
                builder.setAutoDismiss(true);
                builder.show().setCanceledOnTouchOutside(true);
                AppLogger.log("MailComposeFragment", "show dialog for edit quote!!!");
            }
            result = false;
        }

        if (!result) {
            if (view.getId() == IdRes.hint_cc_bcc) {
                this.showCcBccFields();
                this.ccPanel.showEditor();
            } else if (view.getId() == IdRes.from_hint_layout) {
                // Opens the sender chooser with accountName as the first entry. For organisation
                // accounts, SelfContactCallback adds more senders from the local contact; other
                // accounts only log. The arrow then shows the up icon.
                StatisticsTracker.trackClick("mail_duoyu_ChooseSender");
                SenderAdapter senderAdapter = new SenderAdapter(this.getActivity());
                // The item id is the account name's hash code.
                senderAdapter.addItem(new SenderItem(this.accountName.hashCode(), 0, this.accountName), true);
                ArrayList allSenders = new ArrayList<>();
                ArrayList allAddressList = new ArrayList<>();
                List wupSenders = new ArrayList<>();
                wupSenders.add(this.accountName);
                // Holds the chosen index so the click listener can update it.
                int[] selectItems = new int[]{0};
                DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
                builder.setTitle(StringRes2.cmail_choose_sender);
                builder.setSingleChoiceItems(senderAdapter, -1, new SenderPickClickListener(this, selectItems, senderAdapter, builder));
                builder.show().setCanceledOnTouchOutside(true);
                builder.dismissListener = new SenderDialogDismissListener(this);
                if (!AttachmentUrlUtil.isOrgAccount(this.accountName)) {
                    AppLogger.logWarn("MailComposeFragment", this.accountName);
                } else {
                    ApiCallback selfContactCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new SelfContactCallback(this, wupSenders, senderAdapter, allSenders, allAddressList), ApiCallback.class,
                            this.getActivity());
                    try {
                        ContactSDK.getContactApi(this.accountName).getUserSelfContactFromLocal(selfContactCallback);
                    } catch (Throwable e) {
                        AppLogger.log("refreshAttachmentFromLocal.getUserFromLocal", e.getMessage());
                    }
                }

                this.senderArrowView.setText(StringRes2.icon_up);
            }
        }
    }

    // Does nothing in separated send mode, where Cc/Bcc stay hidden.
    final void showCcBccFields() {
        if (!this.isFragmentDestroyed() && !this.newMailModel.isSeparatedSend) {
            this.ccBccHintView.setVisibility(View.GONE);
            this.ccBccContainer.setVisibility(View.VISIBLE);
            this.ccBccExpanded = true;
            this.updateSenderText();
        }
    }

    // The sender shown is the mail's proxy sender, else the draft's, else defaultFromAccount, else
    // accountName.
    final void updateSenderText() {
        String address;
        if (this.newMailModel.proxySender != null) {
            address = this.newMailModel.proxySender.address;
        } else if (this.draftModel != null && this.draftModel.proxySender != null) {
            address = this.draftModel.proxySender.address;
        } else {
            address = TextUtils.isEmpty(this.defaultFromAccount) ? this.accountName : this.defaultFromAccount;
        }
        this.composeListener.setSenderAddress(address);
    }

    // Hides the keyboard for whichever view has focus; any error is ignored.
    public void hideSoftInput() {
        try {
            Activity activity = this.getActivity();
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                View focusView = activity.getCurrentFocus();
                if (imm.isActive() && focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getRootView().getWindowToken(), 0);
                }
            }
        } catch (Throwable e) {
        }
    }

    // With the reference body loaded, shows or hides the quote and reports state 0 when shown and
    // 1 when hidden. Otherwise, given a reference mail and a server id, it reports state 2 and
    // fetches the HTML body, which HtmlBodyLoadCallback receives.
    public final void setIncludeQuotedText(boolean includeText) {
        if (this.referenceMail != null && this.referenceMail.hasMailHtmlBodyLoaded) {
            this.includeQuotedText = includeText;
            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"setIncludeQuotedText includeText: ", String.valueOf(this.includeQuotedText)}));
            if (this.quotedWebView != null) {
                this.quotedWebView.setVisibility(this.includeQuotedText ? View.VISIBLE : View.GONE);
                if (this.composeListener != null) {
                    this.composeListener.setQuoteState(this.includeQuotedText ? 0 : 1);
                }
            }
        } else {
            AppLogger.log("MailComposeFragment", "load quote mail body from server");
            if (!TextUtils.isEmpty(this.replyServerId)) {
                if (this.referenceMail == null) {
                    AppLogger.log("MailComposeFragment", "loadBodyFromServer fail for mReplyOrForwardObject is null");
                } else {
                    if (this.composeListener != null) {
                        this.composeListener.setQuoteState(2);
                    }

                    // Starts a timing trace for the body load.
                    MonitorLogger.begin(MonitorPriority.High, "CMail", "mail.maildetail.appear", "loadBodyFromServer");
                    ApiCallback bodyCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new HtmlBodyLoadCallback(this), ApiCallback.class, this.getActivity());
                    AttachmentCache.getMailApi(this.accountName).loadMailHtmlBodyFromServer(this.replyServerId, bodyCallback);
                }
            }
        }
    }

    // Remembers the code and asks the host to open the picker.
    private synchronized void requestRecipientPicker(int requestCode) {
        this.pendingRequestCode = requestCode;
        if (this.composeListener != null) {
            this.composeListener.pickRecipients(requestCode);
        }
    }

    // Sends each user's uid, and the org id when it is positive, to the receivers service while
    // showing the loading dialog. Results return through ReceiverListLoadCallback with the request
    // code.
    public final void getReceiversByIds(int requestCode, List<UserIdentityObject> userIdentityObjectList) {
        if (userIdentityObjectList != null && userIdentityObjectList.size() > 0) {
            ReceiverRequest reqModel = new ReceiverRequest();
            reqModel.items = new ArrayList<>();
            for (UserIdentityObject item : userIdentityObjectList) {
                ReceiverItem singleModel = new ReceiverItem();
                if (item != null) {
                    singleModel.uid = item.uid;
                    // An org id of 0 or less is left unset.
                    if (item.oid > 0L) {
                        singleModel.orgId = item.oid;
                    }

                    reqModel.items.add(singleModel);
                }
            }

            this.showLoading(true);
            CMailIService service = ServiceLocator2.get(CMailIService.class);
            if (service != null) {
                service.getReceivers(reqModel, new ReceiverListLoadCallback(this, requestCode));
            }
        }
    }

    // Request codes: 10001 To, 10002 Cc, 10003 Bcc, 10004 inserts @ mentions into the body, 10005
    // the chat conversation's recipient. An empty list changes nothing.
    public void onAddressesPicked(int requestCode, List<AddressModel> addresses) {
        if (addresses != null && addresses.size() > 0) {
            this.hasChanges = true;
            switch (requestCode) {
                case 10001:
                    this.addToRecipients(addresses, true);
                    break;
                case 10002:
                    this.addCcRecipients(addresses, true, false);
                    break;
                case 10003:
                    this.addBccRecipients(addresses, true, false);
                    break;
                case 10004:
                    if (addresses != null && addresses.size() != 0) {
                        this.bodyEditor.insertAtAddresses(addresses);
                    }
                    break;
                case 10005:
                    this.setConversationRecipient(addresses);
                    break;
                default:
                    break;
            }
        }
    }

    // Saves newMailModel as it stands, after setting includeQuotedText; nothing here copies the
    // editor contents into it. The screen finishes whether the save succeeds or fails.
    public final void saveDraft() {
        try {
            this.newMailModel.includeQuotedText = !this.quoteTriggered && this.composeType != ComposeTypeValue.ValueEditDraft;
            ApiCallback<Long> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                @Override
                public final void onSuccess(Object result) {
                    Long draftId = (Long) result;
                    if (!MailComposeFragment.this.isFragmentDestroyed()) {
                        if (MailComposeFragment.this.shouldFinishOnSave && draftId != null) {
                            MailComposeFragment.this.showStickerConversion(draftId);
                        }

                        Activity activity = MailComposeFragment.this.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public final void onException(AlimeiSdkException exception) {
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("desc", exception.getErrorMsg());
                    // A failed save is reported with code 1602 and logged before the screen
                    // closes.
                    StatisticsLogger.report(1602, extra, "\u4fdd\u5b58\u8349\u7a3f\u5931\u8d25");
                    ErrorReporter.report("write mail topim", "1", ExceptionFormatter.format(exception.getCause()), null);
                    AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"save mail draft", exception.getErrorMsg()}));
                    if (!MailComposeFragment.this.isFragmentDestroyed()) {
                        Activity activity = MailComposeFragment.this.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
            }, ApiCallback.class, this.getActivity());
            MailModel model = this.newMailModel;
            // A model without recipients, subject, attachments or content is not saved; only a
            // toast is shown.
            boolean available = model == null || model.hasReceivers() || model.hasSubject() || model.hasAttachments() || model.hasContent();
            if (available) {
                AttachmentCache.getMailApi(this.accountName).saveMailDraft(this.newMailModel, this.isDraftSync, callback);
            } else {
                DisplayUtils.showToast(this.getString(StringRes2.cmail_draft_invalidate));
            }
        } catch (Exception e) {
            AppLogger.log("MailComposeFragment", e);
        }
    }

    // Synchronized. Patches the model, then stops on any invalid address or on a send already in
    // flight. A mail goes through IM when IM mail is enabled, there is no timed send, and either a
    // non-personal account has a chat conversation and a target, or localExtension holds JSON with
    // a negative imMessageId and a conversation id. IM mails are parked in pendingMails and
    // success is reported at once with 0; all others go through the mail API's sendMail.
    public void executeMessageSend() {
        CMailExtData extData = null;
        boolean isImMail = false;
        synchronized (this) {
            MonitorLogger.begin(MonitorPriority.High, "CMail", "mail.sendMail");
            this.patchNewMailModel();
            List allAddress = new ArrayList<>();
            // To, Bcc and Cc are checked together; one bad address stops the whole send.
            if (this.newMailModel.to != null) {
                allAddress.addAll(this.newMailModel.to);
            }

            if (this.newMailModel.bcc != null) {
                allAddress.addAll(this.newMailModel.bcc);
            }

            if (this.newMailModel.cc != null) {
                allAddress.addAll(this.newMailModel.cc);
            }

            boolean hasErrorEmail = false;
            for (Object address : allAddress) {
                if (!MailTextUtil.isValidEmail(((AddressModel) address).address)) {
                    hasErrorEmail = true;
                    break;
                }
            }

            if (hasErrorEmail) {
                DisplayUtils.showToast(this.getString(StringRes2.cmail_compse_email_invalidate));
            } else if (this.isSending) {
                DisplayUtils.showToast(this.getString(StringRes2.cmail_compose_sending));
            } else {
                if (this.draftModel != null) {
                    // The draft's notification is removed before the send starts.
                    AccountHelper.removeDraftNotification(this.accountName, this.draftModel.id);
                }

                ApiCallback<Long> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        StatisticsTracker.onSendSuccess();
                        MonitorLogger.success(MonitorPriority.High, "CMail", "mail.sendMail");
                        StatisticsTracker.commitSuccess("mail.sendMail", "MailComposeFragment");
                        if (!MailComposeFragment.this.isFragmentDestroyed()) {
                            Activity activity = MailComposeFragment.this.getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }

                    @Override
                    public final void onException(AlimeiSdkException exception) {
                        MonitorLogger.fail(MonitorPriority.High, "CMail", "mail.sendMail");
                        StatisticsTracker.commitFailDetail("MailComposeFragment.executeMessageSend", AppLogger.stackTraceOf(exception));
                        StatisticsTracker.commitFail("mail.sendMail", exception);
                        if (!MailComposeFragment.this.isFragmentDestroyed()) {
                            exception.printStackTrace();
                            AppLogger.log("MailComposeFragment", StringUtils2.concat(new String[]{"send mail", exception.getErrorMsg()}));
                            // A database error removes the account and returns to login; any other
                            // error just closes the screen.
                            if (exception.getApiError() == SDKError.DBError) {
                                MailComposeFragment.this.removeAccountAfterDbError();
                            } else {
                                Activity activity = MailComposeFragment.this.getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }
                    }
                }, ApiCallback.class, this.getActivity());
                // Set before dispatch, so a second tap while this call is still running is
                // refused.
                this.isSending = true;
                MailSendController sendController = MailSendController.getInstance();
                String account = this.accountName;
                Conversation imConversation = this.conversation;
                AddressModel imTarget = this.senderAddress;
                MailModel mail = this.newMailModel;
                if (mail == null) {
                    AppLogger.log("MailSendController", "[ERROR] add a null mail to send");
                } else {
                    if (TextUtils.isEmpty(mail.serverId)) {
                        // A mail without a server id gets a fresh UUID, which also keys
                        // pendingMails.
                        mail.serverId = MailTextUtil.generateUuid();
                    }

                    // A timed send always goes through the mail API.
                    if (RichTextSupport.isImMailEnabled() && TextUtils.isEmpty(mail.timingSendTime)) {
                        if (!AttachmentUrlUtil.isPersonalAccount(account) && imConversation != null && imTarget != null) {
                            isImMail = true;
                        }

                        if (!TextUtils.isEmpty(mail.localExtension)) {
                            try {
                                JsonElement element = sendController.jsonParser.parse(mail.localExtension);
                                if (element.isJsonObject()) {
                                    CMailExtData parsedData = JsonConverter.fromJson(element, CMailExtData.class);
                                    // Only an unsent IM message, one with a negative id, and a
                                    // known conversation qualify.
                                    if (parsedData != null && parsedData.imMessageId < 0L
                                            && !TextUtils.isEmpty(parsedData.conversationId)) {
                                        extData = parsedData;
                                        isImMail = true;
                                    }
                                }
                            } catch (Exception e) {
                                AppLogger.log("MailSendController", e);
                            }
                        }
                    }

                    if (isImMail) {
                        AppLogger.log("MailSendController", StringUtils2.concat(new String[]{"process im mail, uuid = ", mail.serverId}));
                        if (mail.extData == null) {
                            mail.extData = new ExtentionDataModel();
                        }

                        // The IM target address becomes both extData.imThrough and the extra
                        // header.
                        mail.extData.imThrough = imTarget.address;
                        mail.extendHeader = imTarget.address;
                        // pendingMails is guarded by the send controller's own lock.
                        synchronized (sendController.lock) {
                            sendController.pendingMails.put(mail.serverId, mail);
                        }

                        UserProfileExtensionObject user = AttachmentUrlUtil.getCurrentUser();
                        AddressModel fromModel = new AddressModel();
                        fromModel.address = account;
                        if (user != null && user.nick != null) {
                            fromModel.alias = user.nick;
                        }

                        // A mail that came from an IM message is resent through that message; a
                        // new one is queued with the conversation id and a sender model carrying
                        // the user's nick.
                        if (extData != null) {
                            AppLogger.log("MailSendController", "this is a outbox mail original send by IM");
                            IMInterface imInterface = IMInterface.getInstance();
                            if (imInterface != null) {
                                String conversationId = extData.conversationId;
                                String messageId = String.valueOf(extData.imMessageId);
                                imInterface.getMessageById(extData.conversationId, extData.imMessageId,
                                        new MailSendController$1(sendController, imInterface, messageId, conversationId));
                            } else {
                                AppLogger.log("MailSendController", "[FATAL ERROR] im interface not found");
                            }
                        } else {
                            MailSendQueue.getInstance().enqueue(mail, imConversation.conversationId(), fromModel);
                        }

                        // IM mails report success at once; delivery continues in the IM path.
                        if (listener != null) {
                            listener.onSuccess(new Long(0L));
                        }
                    } else {
                        AttachmentCache.getMailApi(account).sendMail(mail, listener);
                    }
                }
            }
        }
    }

    // The next programmatic fill of the subject or body then does not count as an edit.
    public void resetFocusFlags() {
        this.bodyFocused = false;
        this.subjectFocused = false;
    }

    // Shows the reference body in the quoted web view, converting plain text to HTML first. The
    // stub is inflated only once. The web view gets a wide viewport, zoom, single-column layout,
    // no JavaScript, no link navigation, and over-scroll mode 2, which is never.
    private void setQuotedContent(String textBody, String htmlBody) {
        boolean plainTextFlag = TextUtils.isEmpty(htmlBody);
        String text = plainTextFlag ? textBody : htmlBody;
        if (text != null) {
            if (plainTextFlag) {
                text = MailTextUtil.textToHtml(text);
            }

            if (this.quotedTextContainer == null) {
                this.quotedStub.setInflatedId(IdRes.quoted_text_area);
                this.quotedStub.setLayoutResource(LayoutRes.alm_cmail_quoted_text);
                this.quotedTextContainer = this.quotedStub.inflate();
                this.quotedWebView = (TitleBarWebView) this.quotedTextContainer.findViewById(IdRes.quoted_text);
                this.quotedWebView.setOnTouchListener(this);
                this.resumeQuotedWebView();
                if (this.quotedWebView != null) {
                    WebSettings settings = this.quotedWebView.getSettings();
                    boolean hasMultiTouch = this.getActivity().getApplicationContext().getPackageManager()
                            .hasSystemFeature("android.hardware.touchscreen.multitouch");
                    settings.setUseWideViewPort(true);
                    if (Build.VERSION.SDK_INT > 10) {
                        // Zoom buttons are shown only on screens without multitouch; the setter is
                        // called by reflection.
                        ReflectionUtils.invokeMethod(WebSettings.class, "setDisplayZoomControls", new Class[]{Boolean.TYPE}, settings,
                                new Object[]{Boolean.valueOf(!hasMultiTouch)});
                    }

                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    this.quotedWebView.setWebViewClient(new CustomWebViewClient());
                    settings.setJavaScriptEnabled(false);
                    this.quotedWebView.addJavascriptInterface(this.quotedWebView, "App");
                    settings.setUseWideViewPort(true);
                    settings.setSavePassword(false);
                    settings.setLoadsImagesAutomatically(true);
                    if (DeviceInfoUtil.getSdkVersion() > 9) {
                        this.quotedWebView.setOverScrollMode(2);
                    }
                }
            }

            if (this.quotedTextContainer != null) {
                this.quotedTextContainer.setVisibility(View.VISIBLE);
            }

            if (this.quotedWebView != null) {
                QuotedWebConfig config = new QuotedWebConfig();
                if (this.getActivity() != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Width in scaled pixels and a font of 18 times the user's font scale.
                    // Example: 1080 px wide at density 3 and scaledDensity 3.3 gives a width of
                    // about 327 and a font of 19.8.
                    config.width = displayMetrics.widthPixels / displayMetrics.scaledDensity;
                    config.fontSize = 18.0F * displayMetrics.scaledDensity / displayMetrics.density;
                }

                this.quotedWebView.loadMailBody(text, text, config);
            }
        }
    }

    // Removes style, head and script blocks and the html tags, keeping the inner markup; null
    // gives "". Example: "<html><head>x</head><p>Hi</p></html>" becomes "<p>Hi</p>".
    private static String stripHtmlWrapper(String body) {
        if (body == null) {
            return "";
        } else {
            String htmlRegex = "<style[^>]*?>[\\s\\S]*?</style>";
            String htmlRegex1 = "<head[^>]*?>[\\s\\S]*?</head>";
            String htmlRegex2 = "<script[^>]*?>[\\s\\S]*?</script>";
            String htmlRegex3 = "<html[^>]*>";
            String htmlRegex4 = "</html>";
            return body.replaceAll(htmlRegex, "").replaceAll(htmlRegex1, "").replaceAll(htmlRegex2, "").replaceAll(htmlRegex3, "").replaceAll(htmlRegex4, "");
        }
    }

    // The plain editor gets Spanned HTML whose images are scaled to fit; the rich editor takes the
    // HTML as it is.
    final void setHtmlBody(String inBody) {
        String body = stripHtmlWrapper(inBody);
        if (this.bodyEditor instanceof GuardAtEditText) {
            GuardAtEditText editText = (GuardAtEditText) this.bodyEditor;
            int screenWidth = DisplayUtils.getScreenWidth((Context) this.getActivity());
            int screenHeight = DisplayUtils.getScreenHeight((Context) this.getActivity());
            // Images are limited to the shorter screen side minus 13 dp on each side. Example:
            // 1080×1920 at density 3 gives 1080 − 78 = 1002 px.
            int maxAllowedImageWidth = (screenWidth > screenHeight ? screenHeight : screenWidth) - DisplayUtils.dp2px(this.getActivity(), 13.0F) * 2;
            HtmlImageGetter imageGetter = new HtmlImageGetter(this.getActivity(), editText, body, maxAllowedImageWidth);
            Spanned htmlSpan = HtmlConverter.fromHtml(body, imageGetter, null, maxAllowedImageWidth);
            editText.setText(htmlSpan);
        } else {
            this.bodyEditor.setContent(body);
        }
    }

    private static String formatAddress(AddressModel address) {
        String addressString;
        if (address == null) {
            addressString = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(address.alias)) {
                buffer.append(address.alias);
            }

            buffer.append("&lt;").append(address.address).append("&gt;");
            addressString = buffer.toString();
        }

        return addressString;
    }

    // Decodes a preview no larger than needed. A bounds-only pass reads the image size, the stream
    // is reset, and the sample size comes from whichever side overflows its bound most. Returns
    // null for non-images and for content that cannot be opened.
    private Bitmap loadPreviewBitmap(final Context context, final AttachmentModel attachment, int highBound, int widthBound) {
        BufferedInputStream is = null;
        Bitmap bmp = null;
        AttachmentSizeReader sizeReader = new AttachmentSizeReader(context, attachment);
        if (sizeReader.isImage && attachment.contentUri != null) {
            try {
                InputStream originalInputStream = context.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
                // Reopens the content stream when reset() is called without a valid mark.
                is = new BufferedInputStream(originalInputStream) {
                    @Override
                    public final void mark(int readlimit) {
                        synchronized (this) {
                            if (Build.VERSION.SDK_INT >= 18) {
                                super.mark(readlimit > this.buf.length ? this.buf.length : readlimit);
                            } else {
                                super.mark(this.buf.length);
                            }
                        }
                    }

                    @Override
                    public final void reset() throws IOException {
                        synchronized (this) {
                            if (this.markpos == -1) {
                                this.pos = 0;
                                this.count = 0;
                                this.marklimit = 0;
                                this.markpos = 0;
                                this.in.close();
                                this.in = context.getContentResolver().openInputStream(Uri.parse(attachment.contentUri));
                            } else {
                                super.reset();
                            }
                        }
                    }
                };
                if (!StreamChecker.isImage(is)) {
                    return null;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                // The bounds pass consumed the stream; reset reopens it when the mark was lost.
                is.reset();
                int actualWidth = options.outWidth;
                int actualHeight = options.outHeight;
                // Example: 4000×3000 with bounds 200 high and 300 wide: 4000×200 = 800000 is not
                // above 3000×300 = 900000, so the sample size is 3000/200 = 15, which the decoder
                // rounds down to 8.
                if (actualWidth * highBound > actualHeight * widthBound) {
                    options.inSampleSize = actualWidth / widthBound;
                } else {
                    options.inSampleSize = actualHeight / highBound;
                }

                options.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeStream(is, null, options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                bmp = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bmp;
    }

    // Opens the edit-quote menu on a tap of the quoted web view, meaning a down from idle and then
    // an up with no move between. A move after the down marks a scroll, so the up only resets the
    // state. Returns false so the web view still scrolls and zooms. Actions are MotionEvent's 0
    // down, 1 up and 2 move.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                // A second down without an up in between is not a tap.
                if (this.touchState == 1000) {
                    this.touchState = 1001;
                    break;
                }
                this.touchState = 1002;
                break;
            case 1:
                // Any up that did not follow a move opens the menu and returns to idle.
                if (this.touchState != 1003) {
                    this.touchState = 1000;
                    DialogHelper.Builder builder = new DialogHelper.Builder(this.getActivity());
                    builder.setTitle(StringRes2.mail_compose_quoted_text_edit_dialog_content);
                    builder.setItems(ArrayRes.alm_cmail_edit_quote, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            if (which == 1) {
                                MailComposeFragment.this.editQuote();
                            }
                        }
                    });
                    builder.setAutoDismiss(true);
                    builder.show().setCanceledOnTouchOutside(true);
                    break;
                }
                this.touchState = 1000;
                break;
            case 2:
                // Only a move after a clean down, or a further move, counts as scrolling.
                if (this.touchState != 1001 && this.touchState != 1003) {
                    this.touchState = 1002;
                    break;
                }
                this.touchState = 1003;
                break;
            default:
                this.touchState = 1002;
                break;
        }

        return false;
    }

    // toHtml matters only for GuardAtEditText, whose spans are converted to HTML; rich editor
    // content is returned as it is, and no editor gives "".
    private String getBodyText(boolean toHtml) {
        String bodyText;
        if (this.bodyEditor == null) {
            bodyText = "";
        } else if (this.bodyEditor instanceof RichEditor) {
            bodyText = this.bodyEditor.getContent();
        } else if (this.bodyEditor instanceof GuardAtEditText) {
            GuardAtEditText bodyTextView = (GuardAtEditText) this.bodyEditor;
            bodyText = toHtml ? HtmlConverter.toHtml(bodyTextView.getText()) : bodyTextView.getText().toString();
        } else {
            bodyText = "";
        }

        return bodyText;
    }

    // What the page's listeners and callbacks (the classes beside this one) call.

    static void access$18500(MailComposeFragment fragment, View view, int scrollX, int scrollY) {
        fragment.animateScroll(view, scrollX, scrollY);
    }

    static void access$19000(MailComposeFragment fragment, String textBody, String htmlBody) {
        fragment.setQuotedContent(textBody, htmlBody);
    }

    static void access$19900(MailComposeFragment fragment, NewMailModel draft) {
        fragment.applyDraftModel(draft);
    }

    static void access$20100(MailComposeFragment fragment, String body) {
        fragment.fillSignatureBody(body);
    }

    // The argument becomes collapseAttachmentPanel's hide flag.
    static void access$20600(MailComposeFragment fragment, boolean keyboardShown) {
        fragment.collapseAttachmentPanel(keyboardShown);
    }

    static void access$20900(MailComposeFragment fragment, MailDetailModel detail) {
        fragment.requestInitialFocus(detail);
    }

    static void access$21200(MailComposeFragment fragment, String draftServerId) {
        fragment.loadDraftFromServer(draftServerId);
    }

    final void loadDraftAttachments() {
        this.loadDraftAttachmentsFromLocal();
    }

    final void updateMimeType() {
        this.refreshAttachmentPanel();
    }

    final void sendMail() {
        this.doSendMail();
    }

    // Skips doSendMail's checks and runs only the @ check before sending.
    final void sendMail2() {
        if (!this.checkAtRecipients()) {
            this.executeMessageSend();
        }
    }

    final void setBackViewVisibile() {
        this.bodyFocused = true;
        this.collapseCcBccIfEmpty();
        this.collapseAttachmentPanel(true);
    }

    final void send(String subject, String content, List<Uri> uris, List<SpaceDo> spaceFiles, List<AttachmentModel> attachments) {
        this.fillFromConversation(subject, content, uris, spaceFiles, attachments);
    }

    final void showToast(String message) {
        DisplayUtils.showToast(message);
    }

    // Clearing the flag lets encodeNextVideo start the next queued video.
    final void showProgress(boolean encoding) {
        this.isEncodingVideo = encoding;
    }

    final void addPickedUris(List<Uri> uris) {
        this.addPickedFiles(uris);
    }

    final void addPickedRecipients(List<AddressModel> addresses) {
        this.onAddressesPicked(10005, addresses);
    }

    final void addRecipients(int requestCode, List<AddressEntry> entries) {
        this.addUserEntries(requestCode, entries);
    }

    final void postLoadSelfContact(SenderAdapter adapter, List aliases, List popAccounts, List smtpAccounts) {
        this.loadSendersFromServer(adapter, aliases, popAccounts, smtpAccounts);
    }

    final void loadDefaultSender() {
        this.applyProxySender();
    }

    // Stores whether the organisation banner may show; updateOrgWarning reads it.
    final void saveTipsShown(boolean show) {
        this.checkOrgMismatch = show;
    }

    // Single worker that measures and previews attachments. It reads the queue head under lock,
    // works on it outside the lock, then removes it, so enqueue can add while a decode runs. It
    // ends once stopped is set or the fragment is destroyed.
    public static final class AttachmentLoader implements Runnable {
        MailComposeFragment host = null;
        boolean stopped = false;
        private ArrayList<AttachmentModel> pendingQueue = new ArrayList<>();

        /**
         * Attachments queued after the fragment is destroyed are dropped.
         */
        void enqueue(AttachmentModel attachment) {
            if (!this.host.isFragmentDestroyed()) {
                synchronized (this.host.lock) {
                    this.pendingQueue.add(attachment);
                }
            }
        }

        public AttachmentLoader(MailComposeFragment fragment) {
            this.host = fragment;
        }

        @Override
        public final void run() {
            if (!this.host.isFragmentDestroyed()) {
                while (!this.stopped && this.host != null && !this.host.isFragmentDestroyed()) {
                    int queueCount;
                    AttachmentModel attachment = null;
                    // The head is only read here; it stays queued until its work is done.
                    synchronized (this.host.lock) {
                        queueCount = this.pendingQueue.size();
                        if (queueCount > 0) {
                            attachment = this.pendingQueue.get(0);
                        }
                    }
                    if (queueCount > 0) {
                        // Three decodes per image, one per compression level, with the results
                        // keyed by contentUri.
                        long bigSize = this.host.getCompressedSize(this.host.getActivity(), attachment, CompressType.BIG);
                        long smallSize = this.host.getCompressedSize(this.host.getActivity(), attachment, CompressType.SMALL);
                        long mediumSize = this.host.getCompressedSize(this.host.getActivity(), attachment, CompressType.MEDIUM);
                        this.host.bigSizes.put(attachment.contentUri, bigSize);
                        this.host.smallSizes.put(attachment.contentUri, smallSize);
                        this.host.mediumSizes.put(attachment.contentUri, mediumSize);
                        int highBounds = this.host.getResources().getDimensionPixelSize(DimenRes.alm_cmail_attachment_preview_height);
                        int widthBounds = this.host.getResources().getDimensionPixelSize(DimenRes.alm_cmail_attachment_preview_width);
                        Bitmap image = this.host.loadPreviewBitmap(this.host.getActivity(), attachment, highBounds, widthBounds);
                        String uri = attachment.contentUri;
                        if (image != null) {
                            this.host.cacheBitmap(uri, image);
                        }

                        // The panel refresh runs on the UI thread through uiHandler.
                        this.host.uiHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                AttachmentLoader.this.host.refreshAttachmentPanel();
                            }
                        });
                        synchronized (this.host.lock) {
                            // The item is removed only after its results are stored.
                            this.pendingQueue.remove(0);
                        }
                        continue;
                    }
                    try {
                        synchronized (this.host.lock) {
                            // Empty and stopped are checked under the same lock onDestroy uses, so
                            // a stop signalled just before this point cannot be missed by the
                            // wait.
                            if (this.pendingQueue.isEmpty() && !this.stopped) {
                                this.host.lock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Returning true tells WebView the app handled the URL, so links inside the quote do not
    // navigate.
    static class CustomWebViewClient extends WebViewClient {
        private CustomWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }

    // Holds the fragment weakly, so queued messages do not keep it alive.
    static final class UiHandler extends Handler {
        public WeakReference<MailComposeFragment> fragmentRef;

        public UiHandler(MailComposeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            MailComposeFragment fragment = this.fragmentRef.get();
            // Message 100 finishes the host activity after the normal dispatch has run.
            switch (msg.what) {
                case 100:
                    if (fragment != null) {
                        fragment.getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Sample rates in compressAttachmentSize: ORIGIN 1, BIG 4, MEDIUM 8, SMALL 16.
    enum CompressType {
        ORIGIN,
        BIG,
        MEDIUM,
        SMALL
    }

    // Chosen from ACTION_TYPES in onActivityCreated; NewMail is the default.
    public enum ComposeTypeValue {
        NewMail,
        ValueShareEmail,
        ValueReply,
        ValueReplyAll,
        ValueFeedback,
        ValueEditDraft,
        ValueForward
    }

    // Host callbacks. setIncludeQuotedText passes setQuoteState 0 when the quote is shown, 1 when
    // hidden and 2 while it loads.
    public interface ComposeListener {
        void onEmptySubjectSend();

        void pickRecipients(int requestCode);

        void onSpaceAttachmentAction(DentryModel dentry, boolean send);

        void onAttachmentRemoved(AttachmentModel attachment);

        void setTitle(String title);

        void onAttachmentUrlAction(String url, String name, boolean send);

        void setQuoteState(int state);

        void showMessage(String message);

        void setSenderAddress(String address);

        void setTimingSendTime(String time);

        /** The quoted mail's body: 0 loaded, 3 failed, 4 failed for an account that may sign in again. */
        void onLoadStateChanged(int state);
    }
}

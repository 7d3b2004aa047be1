/*
 * Builds the chat input bar and switches it between three modes held in currentMode: 1 for typing,
 * 2 for voice recording and 3 for the emotion panel. After each mode change, setter call or text
 * edit, updateInputMode recomputes which of the voice switcher, send button, add-app button,
 * record button and face button are visible. A TextWatcher on the message field drives both that
 * refresh and an optional auto-translate bar: edits post translateRunnable on a Handler with a
 * debounce, the runnable hands the text to a TranslateListener, and the answer comes back through
 * onTranslateResult, with isTranslating and pendingTranslate keeping at most one request
 * outstanding plus one queued follow-up. The translate bar, comment tip and dynamic emotion view
 * sit in ViewStubs that are inflated once on demand and guarded by boolean flags, while the footer
 * container below the bar shows either the emotion footer or the chat-app footer.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerDialog;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.DynamicEmotionView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.chatapp.ChatAppFooterContainer;
import com.alibaba.android.dingtalkbase.widgets.views.chatapp.ChatAppViewPager;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppResources2;
import unnamed.NavBarCompat;
import unnamed.TintedIconDrawable;
import unnamed.EmotionItem;
import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.IconDrawableBuilder;
import unnamed.PreferenceHelper;
import unnamed.ColorUtils;
import unnamed.WrappedDrawable;
import unnamed.SessionState;

public class InputPanelView extends RelativeLayout {
    private static final String TAG = InputPanelView.class.getSimpleName();
    private DispatchableLinearLayout rootView;
    private ViewGroup inputContainer;
    private View increasedView;
    private LinearLayout middleOperation;
    private ViewGroup sendParent;
    private TextView sendButton;
    public View switchMenuButton;
    public View switchMenuDivider;
    private Button voiceRecordButton;
    private ImageView voiceSwitcher;
    private ImageView faceButton;
    private ImageView addAppButton;
    EmojiconEditText sendMessageEdit;
    TextView singleTipsView;
    private TextView quickPraiseView;
    private ViewGroup quickParentContainer;
    private ImageView quickCelebrateView;
    private TextView bannedView;
    private ImageView safeIconView;
    private ChatAppFooterContainer chatAppFooter;
    public View topDivider;
    private View footerContainer;
    public EmotionFooterView emotionFooter;
    /**
     * Each of these three defaults to true; the public setters store the flag and then call
     * updateInputMode, so the buttons follow at once.
     */
    private boolean addAppEnabled = true;
    private boolean faceEnabled = true;
    private boolean voiceRecordEnabled = true;
    /**
     * Only stored by setForceShowSend and read in updateInputMode, so it takes effect at the next
     * mode or text refresh; it matters only when the field is blank and add-app is disabled.
     */
    private boolean forceShowSend;
    private ViewStub dynamicViewStub;
    private ViewStub commentViewStub;
    private RelativeLayout commentTipLayout;
    private TextView commentTipView;
    private TextView commentContentView;
    private TextView commentTypeView;
    /**
     * Set before the comment stub is inflated so updateCommentTip inflates it only once;
     * ViewStub.inflate removes the stub from its parent and cannot be repeated.
     */
    private boolean commentInflated;
    /**
     * These four tinted icons are built once in init and reused on every mode switch; setIconColor
     * replaces their tint lists so later setImageDrawable calls pick up the new colors.
     */
    private TintedIconDrawable moreIcon;
    private TintedIconDrawable faceIcon;
    private TintedIconDrawable voiceIcon;
    private TintedIconDrawable keyboardIcon;

    /**
     * Writing this public field directly does not redraw the face button; setHasFaceGifTips stores
     * it and calls updateFaceButton.
     */
    public boolean faceHasGif;
    /**
     * When this media id resolves to a non-empty URL, updateFaceButton shows the loaded image
     * ahead of every other face icon; setFaceEventIcon sets it and redraws.
     */
    public String faceEventMediaId;
    private Drawable faceGifDrawable;
    private ImageMagician imageMagician;
    public NavBarCompat navBarCompat;

    /**
     * 1 is typing, 2 is voice and 3 is the emotion panel, as set by switchToTextMode,
     * switchToVoiceMode and switchToEmotionMode; any other value leaves updateInputMode's button
     * block untouched.
     */
    private int currentMode = 1;

    /**
     * Seeded from the preference in init; while true, updateFaceButton draws the face icon with a
     * badge.
     */
    private boolean showNewInstallBadge;

    /**
     * closeDynamicEmotion acts only when this flag and dynamicEmotionVisible are both true, and
     * clears it first so the close runs once per set.
     */
    private boolean dynamicPending;
    private boolean dynamicEmotionVisible;
    private boolean dynamicInflated;
    private DynamicEmotionView dynamicEmotionView;

    public ViewGroup responseContainer;
    // 翻译bar
    private ViewStub translateViewStub;
    private ImageView translateLoadingIcon;
    private IconFontTextView translateRetryIcon;
    private TextView translateRetryText;
    private TextView translateFromView;
    private TextView translateToView;
    private TranslateListener translateListener;

    /**
     * Toggled by setAutoTransEnable; afterTextChanged and getMessageEditContent read it on every
     * call, so a change applies from the next edit.
     */
    boolean autoTransEnabled = false;

    private ObjectAnimator loadingAnimator;
    LinearLayout translateLayout;
    EmojiconEditText translateEdit;
    private View translateSettingView;
    boolean translateInflated;
    /**
     * isTranslating is true from the moment a request goes out until onTranslateResult or a
     * showTranslateView call with isLoading false; pendingTranslate records that edits arrived
     * meanwhile and one more request is owed.
     */
    private boolean isTranslating;
    private boolean pendingTranslate;
    private String sourceLang;
    private String targetLang;
    private CustomLanguagePickerDialog languagePicker;

    /**
     * Both public so the owner can tune them: translateDebounceMs is the minimum gap between
     * keystrokes for an immediate request and also the delay of a deferred one,
     * translateIntervalMs caps how long a burst of typing can keep deferring.
     */
    public long translateDebounceMs = 200;
    public long translateIntervalMs = 2000;
    /**
     * Stamped on every edit that schedules a translation and again when the runnable actually
     * runs.
     */
    long lastTranslateTime;

    /**
     * Set only by translateRunnable when a request starts, so it marks the last request, and the
     * debounce test uses it to cap deferral.
     */
    long lastTextChangeTime;
    TextChangeListener textChangeListener;
    /**
     * Each constructor ends in init, so every view reference is looked up before any other method
     * can run; the handler and translateRunnable field initializers run even earlier, right after
     * the superclass constructor returns.
     */
    public InputPanelView(Context context) {
        super(context);
        init(context);
    }

    public InputPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Draws this view and all its children through a software layer instead of
        // hardware-accelerated rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Inflates layout_input_panel directly into this RelativeLayout, so the findViewById calls
        // below search the panel's own children.
        LayoutInflater.from(getContext()).inflate(AppResources2.layout.layout_input_panel, this);

        inputContainer = (ViewGroup) findViewById(AppResources2.id.rl_input);
        increasedView = findViewById(AppResources2.id.view_increased);
        rootView = (DispatchableLinearLayout) findViewById(AppResources2.id.input_root);
        sendParent = (ViewGroup) findViewById(AppResources2.id.fl_sendmessage_parent);
        sendMessageEdit = (EmojiconEditText) findViewById(AppResources2.id.et_sendmessage);
        singleTipsView = (TextView) findViewById(AppResources2.id.tv_sendmessage_single_tips);

        quickPraiseView = (TextView) findViewById(AppResources2.id.iv_quick_praise);

        quickParentContainer = (ViewGroup) findViewById(AppResources2.id.fl_quick_parent);

        this.quickCelebrateView = (ImageView) findViewById(AppResources2.id.iv_quick_celebrate);
        safeIconView = (ImageView) findViewById(AppResources2.id.safe_icon);

        this.bannedView = (TextView) findViewById(AppResources2.id.et_sendmessage_banned);
        this.voiceSwitcher = (ImageView) findViewById(AppResources2.id.btn_voice_switcher);

        // Each TintedIconDrawable pairs an icon string with a color state list; the keyboard icon
        // is shared by the voice switcher in voice mode and the face button in emotion mode.
        this.keyboardIcon = new TintedIconDrawable(
                context.getResources().getString(AppResources2.string.icon_im_keyboard),
                context.getResources().getColorStateList(AppResources2.color.icon_im_keyboard_selector));
        this.voiceIcon = new TintedIconDrawable(
                context.getResources().getString(AppResources2.string.icon_im_voice),
                context.getResources().getColorStateList(AppResources2.color.icon_im_voice_selector));
        this.voiceSwitcher.setImageDrawable(voiceIcon);

        this.faceButton = (ImageView) findViewById(AppResources2.id.btn_face);
        this.faceIcon = new TintedIconDrawable(
                context.getResources().getString(AppResources2.string.icon_im_face),
                context.getResources().getColorStateList(AppResources2.color.icon_im_face_selector));
        this.middleOperation = (LinearLayout)findViewById(AppResources2.id.ll_middle_operation);
        this.addAppButton = (ImageView) findViewById(AppResources2.id.add_app);

        this.moreIcon = new TintedIconDrawable(
                context.getResources().getString(AppResources2.string.icon_im_more),
                context.getResources().getColorStateList(AppResources2.color.ui_common_level1_plus_icon_bg_color));
        this.addAppButton.setImageDrawable(moreIcon);

        this.sendButton = (TextView) findViewById(AppResources2.id.btn_send);
        this.voiceRecordButton = (Button) findViewById(AppResources2.id.btn_voice_record);
        this.switchMenuButton = findViewById(AppResources2.id.switch_to_menu);
        this.switchMenuDivider = findViewById(AppResources2.id.switch_to_menu_diver);

        // Read once here; clearEmotionStoreNewInstall is the only place in this class that turns
        // the badge off and writes false back.
        this.showNewInstallBadge = PreferenceHelper.getBoolean(context, "pref_key_emotion_store_new_install", false);

        sendMessageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(textChangeListener != null){
                    textChangeListener.onBeforeTextChanged(s,start,after);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each edit so the send button and add-app button swap as soon as the
                // field becomes empty or non-empty.
                updateInputMode();
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace counts as content here because the text is not trimmed, unlike in
                // updateInputMode.
                if (TextUtils.isEmpty(sendMessageEdit.getText().toString())) {
                    // An empty field re-shows the single-line tip only when the tip has text;
                    // applyHint clears that text, so after setTexthint the tip stays hidden.
                    singleTipsView.setVisibility(TextUtils.isEmpty(singleTipsView.getText())? View.GONE:View.VISIBLE);
                    if (autoTransEnabled) {
                        // With auto-translate on, clearing the input keeps the bar visible without
                        // the spinner and empties the translation; this call also clears
                        // isTranslating.
                        showTranslateView(true, false);
                        if(translateEdit != null){
                            translateEdit.setText("");
                        }
                    }else if(translateInflated && translateLayout != null){
                        translateLayout.setVisibility(GONE);
                    }
                } else {
                    singleTipsView.setVisibility(View.GONE);
                    if (autoTransEnabled) {
                        // Example with the defaults 200 and 2000: after a request at t=0, a key at
                        // t=100 gives 100<200 and 100<2000, so the run is moved to t=300; a key at
                        // t=250 gives 150<200 and moves it to t=450. Keys under 200 ms apart keep
                        // pushing it back until 2000 ms have passed since the last run, when the
                        // second test fails and a request is posted at once.
                        long currentTime = System.currentTimeMillis();
                        boolean isInDebounceRange = (currentTime - lastTranslateTime < translateDebounceMs) && (currentTime - lastTextChangeTime < translateIntervalMs);
                        if (isInDebounceRange) {
                            lastTranslateTime = currentTime;
                            //debounce request
                            handler.removeCallbacks(translateRunnable);
                            handler.postDelayed(translateRunnable, translateDebounceMs);
                        } else {
                            //free to translate
                            lastTranslateTime = currentTime;
                            // This path does not cancel a deferred run; if one is still queued and
                            // fires after this one, it finds isTranslating set and only marks
                            // pendingTranslate.
                            handler.post(translateRunnable);
                        }
                    }else if(translateInflated && translateLayout != null){
                        translateLayout.setVisibility(GONE);
                    }
                }

                // The listener is told after the panel's own handling, so it sees the updated tip
                // and translate state.
                if (textChangeListener != null) {
                    textChangeListener.onAfterTextChanged(editable);
                }
            }
        });

        // This first refresh runs before emotionFooter is assigned below, which is why
        // updateInputMode checks emotionFooter for null.
        updateInputMode();

        this.footerContainer = findViewById(AppResources2.id.input_footer_container);
        this.emotionFooter = (EmotionFooterView) findViewById(AppResources2.id.emotion_footer_view);
        emotionFooter.setInputPanelView(this);
        this.chatAppFooter = (ChatAppFooterContainer) findViewById(AppResources2.id.chat_add_app_footer_container);
        dynamicViewStub = (ViewStub) findViewById(AppResources2.id.vs_dynamic);
        commentViewStub = (ViewStub) findViewById(AppResources2.id.vs_comment);
        responseContainer = (ViewGroup) findViewById(AppResources2.id.fl_response_container);
        translateViewStub = (ViewStub) findViewById(AppResources2.id.vs_translate);
        topDivider = findViewById(AppResources2.id.input_divider_top);
    }

    /**
     * Created during field initialization with the no-argument constructor, so it is bound to the
     * Looper of the thread that builds the view; every translate run and its debounce are posted
     * here, and onDetachedFromWindow removes them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the edit text when it runs, not when it is posted, so a debounced request always sends
     * the latest input. While a request is in flight it is deferred until onTranslateResult;
     * isTranslating is cleared by onTranslateResult or by showTranslateView with isLoading false.
     */
    Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            // Any number of edits made while one request is out collapse into this single flag,
            // and onTranslateResult posts one follow-up for it.
            if (isTranslating) {
                pendingTranslate = true;
            } else {
                pendingTranslate = false;
                // Resets the bar to the spinner and stamps both times, which restarts the window
                // that the debounce test in afterTextChanged measures.
                updateRetryView(true, null, null);
                long currentTime = System.currentTimeMillis();
                lastTranslateTime = currentTime;
                lastTextChangeTime = currentTime;
                // Inflates the bar on first use and starts the spinner; isTranslating is then set
                // so any run before the result only queues.
                showTranslateView(true, true);
                isTranslating = true;
                if (translateListener != null) {
                    translateListener.onTranslateRequest(sendMessageEdit.getText().toString());
                }
            }
        }
    };

    /**
     * Returns true whenever the bar's layout exists and false only if inflation did not yield
     * ll_translate_view. isLoading is copied into isTranslating before anything else, so a call
     * with false also releases the guard that translateRunnable checks.
     */
    public final boolean showTranslateView(boolean isShow, final boolean isLoading) {
        isTranslating = isLoading;
        // The flag is set before inflating so the stub is inflated once; other methods also read
        // translateInflated to tell whether translateLayout can be non-null.
        if (!translateInflated) {
            translateInflated = true;
            View inflatedView = translateViewStub.inflate();
            translateLayout = (LinearLayout) inflatedView.findViewById(AppResources2.id.ll_translate_view);
            translateLoadingIcon = (ImageView) inflatedView.findViewById(AppResources2.id.img_translate_loading);
            translateEdit = (EmojiconEditText) inflatedView.findViewById(AppResources2.id.edt_translate_result);
            translateSettingView = inflatedView.findViewById(AppResources2.id.btn_translate_setting);
            translateFromView = (TextView) inflatedView.findViewById(AppResources2.id.btn_translate_setting_from);
            translateToView = (TextView) inflatedView.findViewById(AppResources2.id.btn_translate_setting_to);
            translateRetryText = (TextView)inflatedView.findViewById(AppResources2.id.tv_translate_retry);
            translateRetryIcon = (IconFontTextView) inflatedView.findViewById(AppResources2.id.icon_translate_retry);
            // The language button uses one picker per panel: it is created on the first click and
            // afterwards only re-seeded with the current pair before being shown.
            translateSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_auto_trans_switch_lang_click");
                    if (languagePicker == null) {
                        languagePicker = new CustomLanguagePickerDialog(InputPanelView.this.getContext(), sourceLang, targetLang);
                        languagePicker.listener = new CustomLanguagePickerDialog.OnLanguageSelectedListener() {
                            @Override
                            public void onLanguageSelected(String supportedTranslate, String supportedTranslate2) {
                                // Stores and displays the chosen pair, informs the listener, then
                                // requests a new translation; if a request is out, this run
                                // becomes the queued follow-up.
                                setTranslateLanguage(supportedTranslate, supportedTranslate2);
                                if (translateListener != null) {
                                    translateListener.onLanguageChanged(supportedTranslate, supportedTranslate2);
                                }
                                handler.post(translateRunnable);
                            }
                        };
                    }else{
                        // Re-seeding matters because setTranslateLanguage may have changed the
                        // pair since the picker was created.
                        languagePicker.sourceLanguage = sourceLang;
                        languagePicker.targetLanguage = targetLang;
                        languagePicker.refreshSelection();
                    }
                    languagePicker.show();

                }
            });
            // Retry posts a run without touching the debounce stamps directly; the run itself
            // restamps them when it starts a request.
            translateRetryIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_auto_trans_refresh_click");
                    // Resets the bar to the loading look before posting; the runnable is deferred
                    // if a request is in flight.
                    updateRetryView(true, null, null);
                    handler.post(translateRunnable);
                }
            });
        }
        // Runs on every call, not only after inflation, so visibility, labels and spinner always
        // follow the arguments.
        if (translateLayout != null) {
            translateLayout.setVisibility(isShow ? VISIBLE : GONE);
            //没有comment时隐藏topDivider
            topDivider.setVisibility(isShow && responseContainer.getChildCount()==0? GONE : VISIBLE);
            // Re-applies the stored pair because the label views were still null if
            // setTranslateLanguage ran before the bar was inflated.
            setTranslateLanguage(sourceLang, targetLang);
            if (translateLoadingIcon != null) {
                translateLoadingIcon.setBackgroundResource(AppResources2.drawable.ui_translate_loading);
                // Built once and reused: one full turn per 1000 ms with a linear pace, and a
                // repeat count of -1, which ValueAnimator treats as repeating forever.
                if (loadingAnimator == null) {
                    loadingAnimator = ObjectAnimator.ofFloat(translateLoadingIcon, "rotation", 0.0F, 360.0F);
                    loadingAnimator.setInterpolator(new LinearInterpolator());
                    loadingAnimator.setDuration(1000);
                    loadingAnimator.setRepeatCount(-1);

                }
                // end() jumps to the final 360-degree rotation, which looks the same as the start,
                // so the icon stops upright.
                if (isLoading) {
                    loadingAnimator.start();
                } else {
                    loadingAnimator.end();
                }
            }
            return true;
        }
        return false;
    }

    public final void setTranslateLanguage(String src,String target){
        // The full codes are stored even when a code is empty or the labels do not exist yet, so
        // showTranslateView and the picker can use them later.
        sourceLang = src;
        targetLang = target;
        if(TextUtils.isEmpty(src) ||
                TextUtils.isEmpty(target) ||
                translateFromView == null ||
                translateToView == null){
            return;
        }
        // Only the part before the first underscore is shown: "zh_CN" gives "zh", which
        // toDisplayLanguage turns into "cn", and "en_US" shows as "en".
        src = src.split("_")[0];
        target = target.split("_")[0];
        translateFromView.setText(toDisplayLanguage(src));
        translateToView.setText(toDisplayLanguage(target));
    }

    /**
     * Maps only "zh" to "cn"; every other code is shown unchanged.
     */
    private static String toDisplayLanguage(String src){
        return "zh".equals(src)? "cn" : src;
    }

    /**
     * Called with the listener's answer. It clears isTranslating, redraws the bar without the
     * spinner and, when the bar exists, either skips the result for blank input or posts the
     * queued follow-up and writes the result on success; the retry row is updated in both cases.
     */
    public final void onTranslateResult(boolean isSuc, String errorCode, String errorMsg, SpannableString result) {
        boolean success;
        isTranslating = false;
        // The return value is false only when the bar's layout could not be found, and then
        // nothing else happens.
        success = showTranslateView(true, false);
        if (success) {
            // Input that is blank after trimming gets no result, so an answer for text the user
            // has since deleted is not shown.
            if (TextUtils.isEmpty(sendMessageEdit.getText().toString().trim())){
                showTranslateView(true, false);
            } else if(TextUtils.isEmpty(sendMessageEdit.getText().toString().trim())){
                translateEdit.setText("");
            } else {
                // The follow-up is only posted here and runs after this method returns, so the
                // current result is written first and stays in the field while the next request
                // runs.
                if (pendingTranslate) {
                    handler.post(translateRunnable);
                }
                // On failure the previous translation is left in the field and only the retry row
                // changes.
                if (isSuc) {
                    translateEdit.setText(result);
                }
            }
            updateRetryView(isSuc,errorCode,errorMsg);
        }
    }

    /**
     * isSuc true shows the spinner and hides the retry icon and text, false does the reverse;
     * nothing happens until the bar is inflated, because its views are still null before that.
     */
    private void updateRetryView(boolean isSuc,String errorCode,String errorMsg){
        if (translateRetryIcon == null || translateRetryText ==null || translateLoadingIcon == null){
            return;
        }
        if (isSuc){
            translateRetryIcon.setVisibility(View.GONE);
            translateRetryText.setVisibility(View.GONE);
            translateLoadingIcon.setVisibility(View.VISIBLE);
        }else {
            translateRetryIcon.setVisibility(View.VISIBLE);
            translateRetryText.setVisibility(View.VISIBLE);
            translateLoadingIcon.setVisibility(View.GONE);
            // 这些错误码优先展示接口返回的文案
            if (TextUtils.equals(errorCode, "101001")
                    || TextUtils.equals(errorCode, "440001")
                    || TextUtils.equals(errorCode, "440002")
                    || TextUtils.equals(errorCode, "440003")){
                // For the four listed codes a non-empty errorMsg replaces the generic refresh
                // text, while an empty errorMsg still falls back to it.
                String tips = TextUtils.isEmpty(errorMsg)?getContext().getString(AppResources2.string.dt_conversation_translate_refresh):errorMsg ;
                translateRetryText.setText(tips);
            }else {
                translateRetryText.setText(getContext().getString(AppResources2.string.dt_conversation_translate_refresh));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // navBarCompat is a public field, so it has to be assigned before the view is attached for
        // increasedView to be registered.
        super.onAttachedToWindow();
        if (this.navBarCompat != null) {
            this.navBarCompat.registerObserver(this.increasedView, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any queued or deferred translate run and clears the follow-up flag, so a result
        // arriving after detachment does not post a new request.
        handler.removeCallbacks(translateRunnable);
        pendingTranslate = false;
        if (this.navBarCompat != null) {
            this.navBarCompat.unregisterObserver(this.getContext());
        }
    }

    /**
     * Recomputes the buttons for currentMode, then always ends in updateFaceButton; a mode outside
     * 1 to 3 still updates the nav bar view and the face button.
     */
    final void updateInputMode() {
        // Emotion mode (3) shares the typing layout: the text field stays visible and only the
        // face button differs.
        if (currentMode == 1 || currentMode == 3) {
            if (voiceRecordEnabled) {
                voiceSwitcher.setVisibility(View.VISIBLE);
                voiceSwitcher.setImageDrawable(voiceIcon);
                voiceSwitcher.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_accessibility_conversation_switch_to_audio));
            } else {
                voiceSwitcher.setVisibility(View.GONE);
            }
            // The field container is shown and the hold-to-record button hidden, the reverse of
            // voice mode.
            sendParent.setVisibility(View.VISIBLE);
            voiceRecordButton.setVisibility(View.GONE);

            // Example: "  " trims to empty, so the send button is hidden and disabled and add-app
            // shows when enabled, while "hi" shows send and hides add-app.
            boolean hasContent = !TextUtils.isEmpty(sendMessageEdit.getEditableText().toString().trim());
            if (hasContent) {
                sendButton.setEnabled(true);
                sendButton.setVisibility(View.VISIBLE);
                if(emotionFooter != null) {
                    // The emotion footer's own send control follows the same content test as the
                    // bar's send button.
                    emotionFooter.setSendEnabled(true);
                }
                addAppButton.setVisibility(View.GONE);
            } else {
                sendButton.setEnabled(false);
                sendButton.setVisibility(View.GONE);
                if(emotionFooter != null) {
                    emotionFooter.setSendEnabled(false);
                }
                if (addAppEnabled) {
                    addAppButton.setVisibility(View.VISIBLE);
                } else {
                    addAppButton.setVisibility(View.GONE);
                    // forceShowSend shows the button but does not enable it, because
                    // setEnabled(false) above still holds for an empty field.
                    if (forceShowSend) {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (currentMode == 2) {
            // In voice mode the switcher shows the keyboard icon, and its description announces a
            // switch back to the keyboard.
            if (voiceRecordEnabled) {
                voiceSwitcher.setVisibility(View.VISIBLE);
                voiceSwitcher.setImageDrawable(keyboardIcon);
                voiceSwitcher.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_accessbility_conversation_keyboard));
            } else {
                voiceSwitcher.setVisibility(View.GONE);
            }
            // The whole text field area is hidden, so the send button is hidden as well regardless
            // of content.
            sendParent.setVisibility(View.GONE);
            if (voiceRecordEnabled) {
                voiceRecordButton.setVisibility(View.VISIBLE);
            } else {
                voiceRecordButton.setVisibility(View.GONE);
            }

            sendButton.setVisibility(View.GONE);

            if (addAppEnabled) {
                addAppButton.setVisibility(View.VISIBLE);
            } else {
                addAppButton.setVisibility(View.GONE);
            }
        }

        if(navBarCompat != null) {
            // Only voice mode counts as audio for the nav bar adjustment of increasedView; modes 1
            // and 3 both pass false.
            boolean isAudioMode = currentMode == 2;
            navBarCompat.updateIncreasedView(isAudioMode,increasedView);
        }
        updateFaceButton();
    }

    /**
     * Picks the face icon by priority, each step returning early: a resolvable event image, then
     * the GIF tip, then the store badge, then the plain icon for the mode. A disabled face button
     * is hidden and none of this runs.
     */
    private void updateFaceButton() {

        if (faceEnabled) {
            faceButton.setVisibility(View.VISIBLE);
            // A null or empty media id skips straight to the GIF tip and later checks.
            if (!TextUtils.isEmpty(faceEventMediaId)) {
            	String url = null;
            	boolean isGif = false;
                try {
                	// If the id cannot be converted, url stays null and the method falls through
                	// to the other icons; the GIF flag is set only when the parsed type is
                	// IMAGE_GIF.
                	MediaId mediaId = MediaIdManager.transferToMediaIdObj(faceEventMediaId);
                	if(mediaId != null && mediaId.getType() == MediaType.IMAGE_GIF){
                		isGif = true;
                	}
					url = MediaIdManager.transferToHttpUrl(faceEventMediaId);
				} catch (MediaIdEncodingException e) {
					e.printStackTrace();
				}
                if (!TextUtils.isEmpty(url)) {
                	if(imageMagician == null){
                		// The image loader is looked up under the "IMAGE" artifact key on first
                		// use and cached in this field.
                		imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                	}
                	// Passes 2 for a GIF and 0 otherwise as the loader's fourth argument.
                	// Returning here means the event image overrides the GIF tip, badge and mode
                	// icon, and the content description keeps its previous value.
                	imageMagician.setImageDrawable(faceButton, url, null, isGif ? 2 : 0, false, false, null);
                    return;
                }
            }

            if (faceHasGif) {
                // The GIF tip drawable is loaded once and reused on later redraws.
                if (faceGifDrawable == null) {
                    faceGifDrawable = getContext().getResources().getDrawable(AppResources2.drawable.topic_gif);
                }
                // The description follows the mode even though the image is the same GIF in every
                // mode.
                if (currentMode == 1 || currentMode == 2) {
                    faceButton.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_chatbox_toolbar_emotion));
                } else if (currentMode == 3) {
                    faceButton.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_accessbility_conversation_keyboard));
                }
                faceButton.setImageDrawable(faceGifDrawable);
                // A resource that loads as an AnimationDrawable only animates after start() is
                // called.
                if (faceGifDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) faceGifDrawable).start();
                }
                return;
            }
            // The badged icon is built fresh on each call from faceIcon and is shown in every
            // mode, including emotion mode where the keyboard icon would otherwise appear.
            if (showNewInstallBadge) {
                IconDrawableBuilder builder = new IconDrawableBuilder(getContext());
                builder.icon = faceIcon;
                builder.showBadge = true;
                faceButton.setImageDrawable(builder.build());
                faceButton.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_chatbox_toolbar_emotion));
                return;
            }
            // Typing and voice modes show the face icon; in emotion mode the face button shows the
            // keyboard icon and its keyboard description.
            if (currentMode == 1 || currentMode == 2) {
                faceButton.setImageDrawable(faceIcon);
                faceButton.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_chatbox_toolbar_emotion));
            } else if (currentMode == 3) {
                faceButton.setImageDrawable(keyboardIcon);
                faceButton.setContentDescription(AppContextHolder.getInstance().getContext().getString(AppResources2.string.dt_accessbility_conversation_keyboard));
            }
        } else {
            faceButton.setVisibility(View.GONE);
        }
    }


    public final void hideSwitchMenu() {
        // Both views are public fields, so they are checked for null before hiding.
        if (switchMenuButton != null && switchMenuDivider != null) {
            switchMenuButton.setVisibility(View.GONE);
            switchMenuDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Typing mode shows the cursor and focuses the field.
     */
    public final void switchToTextMode() {
        currentMode = 1;
        updateInputMode();
        setMessageEditCursorVisible(true);
    }

    /**
     * Voice mode moves focus to the record button; the cursor setting is left as it was.
     */
    public final void switchToVoiceMode() {
        currentMode = 2;
        updateInputMode();
        voiceRecordButton.requestFocus();
    }

    /**
     * Emotion mode hides the cursor but still calls requestFocus on the field through
     * setMessageEditCursorVisible.
     */
    public final void switchToEmotionMode() {
        currentMode = 3;
        updateInputMode();
        setMessageEditCursorVisible(false);
    }

    /**
     * Values other than 1, 2 and 3 are ignored and currentMode stays as it was.
     */
    public final void switchMode(int mode){
        if(mode == 1){
            switchToTextMode();
        }else if(mode == 2){
            switchToVoiceMode();
        }else if(mode == 3){
            switchToEmotionMode();
        }
    }

    /**
     * Only the left padding changes; top, right and bottom are read back and kept.
     */
    public void setMiddleOperationPaddingLeft(int paddingLeft){
        middleOperation.setPadding(paddingLeft, middleOperation.getPaddingTop(), middleOperation.getPaddingRight(), middleOperation.getPaddingBottom());
    }

    public void setAddApp(boolean addApp) {
        this.addAppEnabled = addApp;
        updateInputMode();
    }

    public void setFace(boolean face) {
        this.faceEnabled = face;
        updateInputMode();
    }

    /**
     * Only the face button is redrawn; passing null or an empty id returns it to the GIF, badge or
     * mode icon.
     */
    public void setFaceEventIcon(String mediaId) {
        this.faceEventMediaId = mediaId;
        updateFaceButton();
    }

    public boolean getFace(){
        return this.faceEnabled;
    }

    public boolean getVoiceRecord() {
        return this.voiceRecordEnabled;
    }

    public boolean getAddApp() {
        return this.addAppEnabled;
    }

    public int getCurrentMode(){
        return currentMode;
    }

    /**
     * Unlike the other flag setters, this one does not refresh the buttons itself.
     */
    public void setForceShowSend(boolean show){
        forceShowSend = show;
    }

    public void setVoiceRecord(boolean voiceRecord) {
        this.voiceRecordEnabled = voiceRecord;
        updateInputMode();
    }

    public final boolean isVoiceMode() {
    	return currentMode == 2;
    }

    public View getSwitchMenuButton() {
        return switchMenuButton;
    }

    public EmojiconEditText getSendMessageEditText() {
        return sendMessageEdit;
    }

    public TextView getSendMessageBannedView() {
        return bannedView;
    }

    public ImageView getVoiceSwitcherButton() {
        return voiceSwitcher;
    }

    public Button getVoiceRecordButton() {
        return voiceRecordButton;
    }

    public TextView getSendButton() {
        return sendButton;
    }

    public ImageView getAddAppButton() {
        return addAppButton;
    }

    public ImageView getFaceButton() {
        return faceButton;
    }

    public void setQuickPraiseVisible(boolean visibility){
        if(quickPraiseView != null) {
            quickPraiseView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setQuickParentVisible(boolean visibility){
        if(quickParentContainer != null){
            quickParentContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setSafeIconVisible(boolean visibility){
        if(safeIconView != null){
            safeIconView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setQuickPriaseClickListener(OnClickListener onClickListener) {
        if (quickPraiseView != null)
            quickPraiseView.setOnClickListener(onClickListener);
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setOnTranslateListener(TranslateListener listener) {
        this.translateListener = listener;
    }

    /*
     * ------set click listener ----
     *
     */
    public void setSendButtonOnClicker(OnClickListener clicker) {
        sendButton.setOnClickListener(clicker);
    }

    public void setAddAppButtonOnClicker(OnClickListener clicker) {
        addAppButton.setOnClickListener(clicker);
    }
    
    /**
     * Acts only while the badge is shown: clears it, persists false under the same preference key
     * read in init, and redraws the face button.
     */
    public final void clearEmotionStoreNewInstall(){
        if(this.showNewInstallBadge){
            this.showNewInstallBadge = false;
            PreferenceHelper.putBoolean(getContext(), "pref_key_emotion_store_new_install", false);
            updateFaceButton();
        }
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setHasFaceGifTips(boolean hasGif) {
        if (faceHasGif != hasGif) {
            faceHasGif = hasGif;
            updateFaceButton();
        }
    }

    /**
     * Focus is requested whether the cursor is being shown or hidden.
     */
    public void setMessageEditCursorVisible(boolean isVislible) {
        sendMessageEdit.setCursorVisible(isVislible);
        sendMessageEdit.requestFocus();
    }

    /**
     * Both overloads clear and hide the single-line tip before setting the field's hint.
     */
    public void setTexthint(String texthint) {
        applyHint(texthint, true);
    }

    public void setTexthint(CharSequence texthint) {
        applyHint(texthint, true);
    }



    /**
     * The translation is attached only when auto-translate is on, the bar has been inflated and
     * both the input and the translation are non-blank after trimming; otherwise the raw input is
     * returned.
     */
    public String getMessageEditContent() {
        if (autoTransEnabled && translateEdit != null&&
                !TextUtils.isEmpty(sendMessageEdit.getText().toString().trim())&&
                !TextUtils.isEmpty(translateEdit.getText().toString().trim())
                ) {
            String translatContent = translateEdit.getText().toString();
            // The parts are joined untrimmed with the literal separator, e.g. input "hello" and
            // translation "bonjour" give "hello$-$+$+$-$bonjour".
            return TextUtils.isEmpty(translatContent) ? sendMessageEdit.getText().toString() : sendMessageEdit.getText().toString() + "$-$+$+$-$" + translatContent;
        } else {
            return sendMessageEdit.getText().toString();
        }
    }

    public String getTranslateEditText(){
        // Returns "" before the bar is inflated, otherwise the translation trimmed.
        return translateEdit != null && translateEdit.getText() != null && translateEdit.getText().toString() != null ? translateEdit.getText().toString().trim():"";
    }

    public void setMessageEditContent(String content) {
        sendMessageEdit.setText(content);
    }

    public void setTranslateEditText(String content) {
        // Writes nothing while the input is blank after trimming; the translation is cleared
        // instead, and before inflation the call does nothing.
        if (translateEdit != null) {
            translateEdit.setText(TextUtils.isEmpty(sendMessageEdit.getText().toString().trim()) ? "" : content);
        }
    }

    public final void appendMessage(SpannableString spannable) {
        // Appending goes through the field's TextWatcher, so it also refreshes the buttons and may
        // schedule a translation.
        sendMessageEdit.append(spannable);
    }
    
    /**
     * Replaces the footer's list in place: null leaves it empty, then the tab bar and the adapter
     * are both refreshed to match.
     */
    public final void setEmotionItems(List<EmotionItem> items){
        if(this.emotionFooter != null){
            EmotionFooterView footer = this.emotionFooter;
            footer.emotionItems.clear();
            if (items != null) {
                footer.emotionItems.addAll(items);
            }
            footer.tabBar.update();
            footer.emotionAdapter.notifyDataSetChanged();
        }
    }

    public void setEmotionFooterViewVisibilityListener(EmotionFooterView.VisibilityListener visibilityListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setVisibilityListener(visibilityListener);
        }
    }

    public void setEmotionStoreClickListener(EmotionFooterView.StoreClickListener emotionStoreClickListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setEmotionStoreClickListener(emotionStoreClickListener);
        }
    }

    public void setEmotionSettingClickListener(EmotionFooterView.SettingClickListener emotionSettingClickListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setEmotionSettingClickListener(emotionSettingClickListener);
        }
    }

    public void setCustomEmotionSyncDelegate(EmotionFooterView.CustomSyncDelegate delegate){
        if(this.emotionFooter != null){
            this.emotionFooter.setCustomEmotionSyncDelegate(delegate);
        }
    }

    public void setRecentInnerEmotionSynDelegate(EmotionFooterView.RecentSyncDelegate delegate) {
        if (this.emotionFooter != null) {
            this.emotionFooter.setRecentEmotionSyncDelegate(delegate);
        }
    }

    public void setEmotionClickListener(EmotionGridView.EmotionClickListener emotionClickListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setEmotionClickListener(emotionClickListener);
        }
    }

    public void setTopDividerVisible(boolean visibility) {
        if (topDivider != null) {
            topDivider.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setDynamicEmotionVisible(boolean visibility){
        // The flag is stored before the footer check, and closeDynamicEmotion reads it later.
        dynamicEmotionVisible = visibility;
        if(this.emotionFooter != null){
            EmotionFooterView footer = this.emotionFooter;
            if (visibility) {
                footer.dynamicEmotionButton.setVisibility(View.VISIBLE);
                footer.dynamicEmotionDivider.setVisibility(View.VISIBLE);
                // The button's animation is started only while shown and stopped when hidden, when
                // the footer has one.
                if (footer.dynamicEmotionAnimation != null) {
                    footer.dynamicEmotionAnimation.start();
                }
            } else {
                footer.dynamicEmotionButton.setVisibility(View.GONE);
                footer.dynamicEmotionDivider.setVisibility(View.GONE);
                if (footer.dynamicEmotionAnimation != null) {
                    footer.dynamicEmotionAnimation.stop();
                }
            }
        }
    }
    
    public void setEmotionStoreVisibility(boolean visibility){
        if(this.emotionFooter != null){
            EmotionFooterView footer = this.emotionFooter;
            footer.emotionStoreButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
            footer.emotionStoreDivider.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setDynamicEmotionClickListener(EmotionFooterView.DynamicEmotionClickListener dynamicEmotionClickListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setDynamicEmotionClickListener(dynamicEmotionClickListener);
        }
    }

    public void setEmotionDeleteClickListener(EmotionFooterView.DeleteClickListener emotionDeleteClickListener){
        if(this.emotionFooter != null){
            this.emotionFooter.setEmotionDeleteClickListener(emotionDeleteClickListener);
        }
    }
    
    /**
     * These dynamic-emotion setters do nothing until closeDynamicEmotion has inflated
     * dynamicEmotionView; earlier calls are dropped, not stored.
     */
    public void setDynamicEmotionSearchListener(DynamicEmotionView.EmotionSearchListener dynamicEmotionSearchListener){
        if(this.dynamicEmotionView != null){
            this.dynamicEmotionView.setEmotionSearchListener(dynamicEmotionSearchListener);
        }
    }

    public void setHotDynamicEmotionListener(DynamicEmotionView.HotEmotionListener hotEmotionListener) {
        if (this.dynamicEmotionView != null) {
            this.dynamicEmotionView.setHotEmotionListener(hotEmotionListener);
        }
    }
    
    public void setDynamicEmotionSearchEmpty(String word){
        if(this.dynamicEmotionView != null){
            this.dynamicEmotionView.setEmotionResultEmpty(word);
        }
    }
    
    public void setDynamicEmotionSearchHint(String hint){
        if(this.dynamicEmotionView != null){
            this.dynamicEmotionView.setSearchHint(hint);
        }
    }

    public final void setChatApps(List<View> appList){
        if(this.chatAppFooter != null){
        	this.chatAppFooter.refresh(appList);
        }
    }

    public final void hideFooter(){
        // Hides the container as a whole; the visibility of the emotion and chat-app footers
        // inside it is left unchanged.
        this.footerContainer.setVisibility(View.GONE);
    }

    public final void collapse(){
        hideFooter();
    }

    /**
     * Opens the container with the emotion footer, starts the syncs that are due, loads the
     * emotions and hides the chat-app footer.
     */
    public final void showEmotionFooter(){
        this.footerContainer.setVisibility(View.VISIBLE);
        EmotionFooterView footer = this.emotionFooter;
        footer.setVisibility(View.VISIBLE);
        // 自定义表情最多每10秒同步一次
        long currentTimeMillis = System.currentTimeMillis();
        // Custom emotions sync at most once per 10000 ms: with lastCustomSyncTime at 50000 a call
        // at 55000 skips the sync and one at 60000 runs it. A clock earlier than the stamp also
        // forces a sync so the throttle cannot stall.
        if (currentTimeMillis < footer.lastCustomSyncTime || currentTimeMillis >= footer.lastCustomSyncTime + 10000L) {
            // The stamp is updated even when no delegate is set, so the window restarts anyway.
            footer.lastCustomSyncTime = currentTimeMillis;
            if (footer.customEmotionSyncDelegate != null) {
                footer.customEmotionSyncDelegate.sync();
            }
        }
        footer.loadEmotions();
        // Recent emotions sync only when the shared session version is newer than the footer's
        // copy, which is then advanced to match.
        if (SessionState.getInstance().recentEmotionVersion > footer.recentEmotionVersion) {
            footer.recentEmotionVersion = SessionState.getInstance().recentEmotionVersion;
            if (footer.recentEmotionSyncDelegate != null) {
                footer.recentEmotionSyncDelegate.sync();
            }
        }
        this.chatAppFooter.setVisibility(View.GONE);
    }

    /** shows or hides the chat-app (extend) footer; an open emotion footer stays as it is */
    public final void setExtendVisible(boolean visible) {
        // Showing goes through showChatAppFooter, which also opens the container and hides the
        // emotion footer; hiding only hides the chat-app footer.
        if (visible) {
            showChatAppFooter();
        } else {
            this.chatAppFooter.setVisibility(View.GONE);
        }
    }

    /** closes the footer with the chat apps (and the emotions) */
    public final void hideExtendPanel() {
        setExtendVisible(false);
        hideFooter();
    }

    /** the emotion button no longer shows the store's new-install badge */
    public final void dismissStoreTips() {
        clearEmotionStoreNewInstall();
    }

    /** the buttons and fields follow the current mode and text again */
    public final void updateInputView() {
        updateInputMode();
    }

    public void setEmotionBottomBarVisible(boolean visibility){
        if(this.emotionFooter != null){
            this.emotionFooter.setBottomBarVisible(visibility);
        }
    }

    public final void showChatAppFooter(){
        // The reverse of showEmotionFooter: the container opens with the chat-app footer shown and
        // the emotion footer hidden.
        this.footerContainer.setVisibility(View.VISIBLE);
        this.chatAppFooter.setVisibility(View.VISIBLE);
        this.emotionFooter.setVisibility(View.GONE);
    }

    public void setLayoutParamsOfFooterView(LinearLayout.LayoutParams layoutParams){
        // The whole params object is replaced, so width, height and margins all come from the
        // argument.
        if(footerContainer != null){
            footerContainer.setLayoutParams(layoutParams);
        }
    }

    public final void updateChatAppSpacing(int height){
        if(this.chatAppFooter != null){
            // The pager adds a third of the height beyond the keyboard height to its minimum row
            // spacing and updates its grids only when the spacing changed.
            this.chatAppFooter.refreshLayoutHeight(height);
        }
    }

    /**
     * Runs only when both dynamicEmotionVisible and dynamicPending are true; it switches back to
     * typing mode, inflates the dynamic view once, hides the soft keyboard and the dynamic view,
     * and shows the input row again.
     */
    public final void closeDynamicEmotion(boolean show) {
        if(dynamicEmotionVisible && dynamicPending){
            dynamicPending = false;
            switchToTextMode();
            // The flag keeps the stub from being inflated twice, since a ViewStub is removed from
            // its parent on inflation.
            if(!dynamicInflated){
                dynamicInflated = true;
                View inflatedView = dynamicViewStub.inflate();
                dynamicEmotionView = (DynamicEmotionView) inflatedView.findViewById(AppResources2.id.dy_emotion_view);
            }

            if(dynamicEmotionView != null){
                DisplayUtils.hideSoftInput(getContext(), footerContainer);
                dynamicEmotionView.setVisibility(View.GONE);
                inputContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Empty or null content is passed on as null, which clears the content view when the tip is
     * shown.
     */
    public final void showCommentTip(boolean show, String title, String type, String content){
        if(TextUtils.isEmpty(content)){
            updateCommentTip(show, title, type, null);
        }else {
            SpannableString spannableString = new SpannableString(content);
            updateCommentTip(show, title, type, spannableString);
        }
    }

    /**
     * Inflates the comment stub on first call. When showing, the title and content are always
     * replaced, but the type only when non-empty, so an empty type keeps the previous label;
     * hiding leaves the texts as they are.
     */
    public final void updateCommentTip(boolean show, String title, String type, SpannableString content) {
        if (!commentInflated) {
            commentInflated = true;
            View inflatedView = commentViewStub.inflate();
            commentTipLayout = (RelativeLayout) inflatedView.findViewById(AppResources2.id.rl_comment_tip);
            commentTipView = (TextView) inflatedView.findViewById(AppResources2.id.tv_comment_tip);
            commentContentView = (TextView) inflatedView.findViewById(AppResources2.id.tv_comment_content);
            commentTypeView = (TextView) inflatedView.findViewById(AppResources2.id.tv_comment_type);
        }
        if (commentTipLayout != null) {
            if (show) {
                commentTipView.setText(title);
                if (!TextUtils.isEmpty(type)) {
                    commentTypeView.setText(type);
                }
                commentContentView.setText(content);
            }
            commentTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            // The top divider follows the tip directly, overriding what showTranslateView last
            // chose.
            topDivider.setVisibility(show ? VISIBLE:GONE);
        }
    }
    
    public void setDynamicDefaultImage(int resId){
        if(this.dynamicEmotionView != null){
            this.dynamicEmotionView.setDefaultImage(resId);
        }
    }

    public final void checkEmotionPackage(long packageId){
        if(this.emotionFooter != null){
            EmotionFooterView footer = this.emotionFooter;
            if (footer.emotionItems != null) {
                for (int i = 0; i < footer.emotionItems.size(); i++) {
                    footer.emotionItems.get(i);
                }
            }
        }
    }

    /**
     * Overrides View.getRootView, so callers receive the inner input_root layout instead of the
     * top of the window's view hierarchy.
     */
    @Override
    public DispatchableLinearLayout getRootView() {
        return rootView;
    }

    public TextView getQuickPraiseView() {
        return quickPraiseView;
    }

    public ImageView getQuickCelebrateView() {
        return quickCelebrateView;
    }

    public ImageView getSafeIcon() {
        return safeIconView;
    }

    /**
     * The multipleLineMode flag has no effect; both setTexthint overloads pass true.
     */
    private void applyHint(CharSequence hint, boolean multipleLineMode) {
        if (sendMessageEdit != null && singleTipsView != null) {
            singleTipsView.setText(null);
            singleTipsView.setVisibility(View.GONE);
            sendMessageEdit.setHint(hint);
        }
    }

    /**
     * Builds three colors from one base color and applies them to the voice, face and add-app
     * icons currently shown and to the four cached icons.
     */
    public void setIconColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int baseRed = Color.red(Color.BLACK);
        int baseGreen = Color.green(Color.BLACK);
        int baseBlue = Color.blue(Color.BLACK);

        // The pressed color blends each RGB channel with black's channel at factor 0.2 through
        // ColorUtils.blend, and keeps the base color's alpha.
        int pressRed = ColorUtils.blend(r, baseRed, 0.2f);
        int pressGreen = ColorUtils.blend(g, baseGreen, 0.2f);
        int pressBlue = ColorUtils.blend(b, baseBlue, 0.2f);
        int pressColor = Color.argb(Color.alpha(color), pressRed, pressGreen, pressBlue);

        // The disabled color is the base color with ColorUtils.applyAlpha applied at 0.4.
        int disableColor = ColorUtils.applyAlpha(color, 0.4f);
        // ColorStateList uses the first state set that matches, so the order matters: disabled
        // first, then pressed while enabled, then the empty set, which matches every other state
        // and yields the base color.
        int[] colors = {disableColor, pressColor, color};
        int[][] states = new int[3][];
        states[0] = new int[] {-android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[2] = new int[] {};

        ColorStateList colorStateList = new ColorStateList(states, colors);

        // A drawable that wraps another one, such as the badged face icon, exposes the inner icon
        // through mainDrawable, which is tinted instead.
        Drawable voice = voiceSwitcher.getDrawable();
        if (voice instanceof TintedIconDrawable) {
            ((TintedIconDrawable) voice).tintList = colorStateList;

        } else if (voice instanceof WrappedDrawable) {
            Drawable drawable = ((WrappedDrawable) voice).mainDrawable;
            if (drawable instanceof TintedIconDrawable) {
                ((TintedIconDrawable) drawable).tintList = colorStateList;
            }
        }

        Drawable face = faceButton.getDrawable();
        if (face instanceof TintedIconDrawable) {
            ((TintedIconDrawable) face).tintList = colorStateList;
        } else if (face instanceof WrappedDrawable) {
            Drawable drawable = ((WrappedDrawable) face).mainDrawable;
            if (drawable instanceof TintedIconDrawable) {
                ((TintedIconDrawable) drawable).tintList = colorStateList;
            }
        }

        Drawable add = addAppButton.getDrawable();
        if (add instanceof TintedIconDrawable) {
            ((TintedIconDrawable) add).tintList = colorStateList;
        } else if (add instanceof WrappedDrawable) {
            Drawable drawable = ((WrappedDrawable) add).mainDrawable;
            if (drawable instanceof TintedIconDrawable) {
                ((TintedIconDrawable) drawable).tintList = colorStateList;
            }
        }

        // The cached icons are retinted too, so a later mode switch that swaps drawables keeps the
        // new colors.
        faceIcon.tintList = colorStateList;
        voiceIcon.tintList = colorStateList;
        keyboardIcon.tintList = colorStateList;
        moreIcon.tintList = colorStateList;
    }

    public void setAutoTransEnable(boolean autoTrans){
        // Only stores the flag; it is read at the next edit and at the next getMessageEditContent
        // call.
        autoTransEnabled = autoTrans;
    }

    public void setBgColor(int backgroundColor) {
        // The top divider gets the same color as the background.
        setBackgroundColor(backgroundColor);
        View line = findViewById(AppResources2.id.input_divider_top);
        line.setBackgroundColor(backgroundColor);
    }

    /**
     * onTranslateRequest receives the untrimmed input; the owner must answer through
     * onTranslateResult, since that call clears the in-flight state. onLanguageChanged fires after
     * the picker has already updated the panel's pair.
     */
    public interface TranslateListener {
        void onTranslateRequest(String source);

        void onLanguageChanged(String src, String target);
    }

    /**
     * Called from the message field's TextWatcher after the panel's own handling in onTextChanged
     * and afterTextChanged; onBeforeTextChanged omits the count argument.
     */
    public interface TextChangeListener {
        void onAfterTextChanged(Editable s);
        void onTextChanged(CharSequence s, int start, int before, int count);
        void onBeforeTextChanged(CharSequence s, int start, int after);
    }

    public final void refreshEmotionFooter(){
        if(emotionFooter != null){
        	emotionFooter.refresh();
        }
    }

    public ViewGroup getExtendFootContainer() {
        // Returns null when the emotion footer is absent.
        return emotionFooter != null ? emotionFooter.getExtendContainer() : null;
    }
}

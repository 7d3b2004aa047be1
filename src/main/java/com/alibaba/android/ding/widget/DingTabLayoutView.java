/*
 * A two-tab input area that switches between typing text and recording audio. It keeps the choice
 * in tabMode and reports changes through a ContentChangedListener. The constructor inflates the
 * tabs, indicator and recorder. The editor, wave area, time label, waveform and attachment view
 * come from setters, and initListeners dereferences most of them, so it must run after they are
 * set. Switching to audio goes through a RECORD_AUDIO permission request, and switching to text
 * goes through switchToTextTab. hasValidContent and getDingDraftAudio read back whichever tab is
 * current.
 */
package com.alibaba.android.ding.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentModule;
import com.alibaba.android.ding.base.objects.draft.DingContentAudio;
import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.KeyboardDetectionLinearLayout;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.doraemon.utils.FileUtils;

import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.ContextUtils;
import unnamed.PermissionHelper;
import unnamed.PermissionCallback;

public class DingTabLayoutView extends KeyboardDetectionLinearLayout implements View.OnClickListener {

    private View layoutAudioTab;
    TextView tvAudioTab;
    IconFontTextView ivAudioTab;
    private View layoutTextTab;
    TextView tvTextTab;
    IconFontTextView ivTextTab;

    LinearLayout layoutAudioWave;

    /**
     * 0 is the text tab. hasValidContent treats any other value as audio, and the code here writes
     * only 0 and 1.
     */
    public int tabMode;
    /**
     * AudioUploadCallback fills these on each successful upload, and getDingDraftAudio copies them
     * into drafts.
     */
    public String mediaId, authMediaId, audioUrl, authCode;
    public CharSequence originTextContent = "";
    public EmojiconEditText editContent;

    ContentChangedListener contentChangedListener;
    public DingVoiceRecordView voiceRecordView;
    private TextView tvVoiceTime;
    /**
     * initListeners sizes this to half the screen width. It then slides to x 0 under the text tab
     * or to x half-width under the audio tab.
     */
    View indicator;
    public DingAttachmentView attachmentView;
    private WaveformView waveformView;
    /**
     * Set true at the end of the constructor. ensureVisible acts only while it is false.
     */
    public boolean initialized = false;

    public DingTabLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //init view
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_tab, this);
        tvAudioTab = (TextView) findViewById(AppResources.id.tv_audio_tab);
        tvTextTab = (TextView) findViewById(AppResources.id.tv_text_tab);
        ivTextTab = (IconFontTextView) findViewById(AppResources.id.iv_text_tab);
        ivAudioTab = (IconFontTextView) findViewById(AppResources.id.iv_audio_tab);
        indicator = findViewById(AppResources.id.indicator_ding_tab);
        layoutAudioTab = findViewById(AppResources.id.layout_audio_tab);
        layoutTextTab = findViewById(AppResources.id.layout_text_tab);
        voiceRecordView = (DingVoiceRecordView) findViewById(AppResources.id.v_ding_voice_record);
        initialized = true;

    }


    public DingTabLayoutView(Context context) {
        this(context, null);
    }

    public DingTabLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The audio tab goes through a permission request, and its grant ignores a layout already in
     * audio mode. The text tab calls switchToTextTab with initPage false and empty content, so it
     * returns at once when text is already shown.
     */
    public void onClick(View view) {
        if (view.getId() == AppResources.id.layout_audio_tab) {
            // The tab changes only inside grant.
            PermissionHelper.requestPermissions(ContextUtils.getActivity(getContext()), 0, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                public final void grant() {
                    if (tabMode != 1) {
                        tabMode = 1;

                        tvTextTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
                        ivTextTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
                        ivAudioTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
                        tvAudioTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
                        editContent.setVisibility(View.GONE);
                        layoutAudioWave.setVisibility(View.VISIBLE);
                        voiceRecordView.setVisibility(View.VISIBLE);

                        ensureVisible();
                        // tabMode is already 1 here, so the onKeyboardHide that hiding the
                        // keyboard may trigger leaves this layout visible.
                        ActivityUtils.hideSoftInput(getContext(),editContent);
                        animateIndicatorToAudio();
                        voiceRecordView.requestFocus();
                        if (contentChangedListener != null) {
                            contentChangedListener.onTabSwitched();
                        }
                    }
                }
            });
        } else if (view.getId() == AppResources.id.layout_text_tab) {
            switchToTextTab(false, false, "", false);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOriginTextContent(CharSequence text) {
        originTextContent = text;
    }

    public DingAttachmentModule getAttachmentModule() {
       // attachmentView stays null until setDingAttachmentView is called, and calling this before
       // then throws a NullPointerException.
       return attachmentView.getDingAttachmentModule();
    }

    public void setAttachmentModule(DingAttachmentModule module) {
        attachmentView.setDingAttachmentModule(module);
    }

    public void setOnContentChangedListener(ContentChangedListener listener) {
        contentChangedListener = listener;
    }

    /**
     * Builds a draft only when the recorder has a model whose mediaId names an existing file. That
     * mediaId is stored as the local URL, while the upload ids come from this layout's fields, so
     * a draft made before any upload carries null ids. Otherwise the result is null.
     */
    public DingContentAudio getDingDraftAudio() {
        DingContentAudio dingAudioDraft = null;
        final AudioContentModel audioContentModel = voiceRecordView.getAudioContentModel();
        if(audioContentModel != null && FileUtils.isExist(audioContentModel.mediaId)) {
            dingAudioDraft = new DingContentAudio();
            dingAudioDraft.setMediaId(mediaId);
            dingAudioDraft.setAuthMediaId(authMediaId);
            dingAudioDraft.setAuthCode(authCode);
            dingAudioDraft.setDuration(audioContentModel.duration);
            dingAudioDraft.setAudioVolumes(audioContentModel.audioVolumns);
            dingAudioDraft.setAudioLocalUrl(audioContentModel.mediaId);
        }
        return dingAudioDraft;
    }

    /**
     * In text mode, trimmed text must be non-empty, so "  " is invalid. In audio mode, only the
     * READY, PLAYING and PAUSE statuses count.
     */
    public final boolean hasValidContent() {
        boolean isValid = true;
        if(tabMode == 0) {
            if(editContent != null && editContent.getText() != null) {
                isValid = !TextUtils.isEmpty(editContent.getText().toString().trim());
            } else {
                isValid = false;
            }
        } else {
            DingVoiceRecordView voiceRecordView = this.voiceRecordView;
            if(voiceRecordView.status != DingVoiceRecordView.STATUS.STATUS_READY && voiceRecordView.status != DingVoiceRecordView.STATUS.STATUS_PLAYING && voiceRecordView.status != DingVoiceRecordView.STATUS.STATUS_PAUSE) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Does nothing in audio mode or before setEditContent has been called.
     */
    public final void focusEditor() {
        if (tabMode == 0 && editContent != null) {
            editContent.requestFocus();
            ActivityUtils.showSoftInput(getContext(), editContent);
        }
    }

    public final void hideKeyboard() {
        if (tabMode == 0 && editContent != null) {
            ActivityUtils.hideSoftInput(getContext(), editContent);
        }
    }

    public void setEditContent(EmojiconEditText editContent) {
        this.editContent = editContent;
    }

    public void setLayoutAudioWave(LinearLayout layoutWave) {
        this.layoutAudioWave = layoutWave;
    }

    public void setTvVoiceTime(TextView tvVoiceTime) {
        this.tvVoiceTime = tvVoiceTime;
    }

    public void setWaveformView(WaveformView waveformView) {
        this.waveformView = waveformView;
    }

    public void setDingAttachmentView(DingAttachmentView attachmentView) {
        this.attachmentView = attachmentView;
    }


    /**
     * Expects setEditContent, setDingAttachmentView, setWaveformView and setTvVoiceTime to have
     * been called, since each object is used below.
     */
    public void initListeners() {
        layoutAudioTab.setOnClickListener(this);
        layoutTextTab.setOnClickListener(this);
        editContent.addTextChangedListener(new TextWatcher() {
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public final void afterTextChanged(Editable editable) {
                // Text is capped at 1000 characters. For example, reaching 1200 shows a toast and
                // deletes characters 1000 to 1200. Editing the Editable here calls this watcher
                // again with length 1000, so the cap is skipped on that pass, but onTextChanged
                // may fire more than once.
                if (editable.length() > 1000) {
                    ActivityUtils.showToast(getContext().getString(AppResources.string.ding_text_num_limit));
                    editable.delete(1000, editable.length());
                    editContent.setTextKeepState(editable);
                }
                if (contentChangedListener != null) {
                    contentChangedListener.onTextChanged();
                }
            }
        });

        voiceRecordView.setOnStatusChangedListener(new DingVoiceRecordView.OnStatusChangedListener() {
            public final void onStatusChanged(DingVoiceRecordView.STATUS status) {
                // Only INIT and READY are forwarded, and every other status is ignored.
                if (status == DingVoiceRecordView.STATUS.STATUS_INIT) {
                    if (contentChangedListener != null) {
                        contentChangedListener.onVoiceStatusChanged();
                    }
                } else if (status == DingVoiceRecordView.STATUS.STATUS_READY && contentChangedListener != null) {
                    contentChangedListener.onVoiceStatusChanged();
                }
            }
        });

        setKeyboardListener(new KeyboardDetectionLinearLayout.KeyboardListener() {
            public final void onKeyboardShow() {
                 // INVISIBLE rather than GONE keeps the recorder's space, which
                 // onKeyboardHeightChanged sizes to the keyboard.
                 voiceRecordView.setVisibility(View.INVISIBLE);
            }

            public final void onKeyboardHide() {
                // In audio mode the layout stays shown when the keyboard closes.
                if (tabMode == 0) {
                    setVisibility(View.GONE);
                }
            }

            public final void onKeyboardHeightChanged(int keyboardHeight) {
                LayoutParams voiceRecordViewParams = (LayoutParams) voiceRecordView.getLayoutParams();
                // The height is rewritten only when it differs. For example, an 800 px keyboard
                // with params already at 800 causes no new layout pass.
                if (voiceRecordViewParams != null && keyboardHeight != voiceRecordViewParams.height) {
                    voiceRecordViewParams.height = keyboardHeight;
                    voiceRecordView.setLayoutParams(voiceRecordViewParams);
                }
            }
        });

        attachmentView.setAttachmentSelectListener(CallbackProxy2.wrap(new DingAttachmentView.AttachmentSelectListener() {
            public void onChooseStart() {
            }

            public void onChooseComplete() {
                // Finishing an attachment choice is reported as a text change.
                if (contentChangedListener != null) {
                    contentChangedListener.onTextChanged();
                }
            }
        }, DingAttachmentView.AttachmentSelectListener.class, ContextUtils.getActivity(getContext())));

        // Screen width minus 12 dp on each side. For example, 1080 px at density 3 gives 1080 - 36
        // * 2 = 1008.
        waveformView.setExpectedWidth(ActivityUtils.getScreenWidth(getContext()) - ActivityUtils.dip2px(getContext(), 12.0F) * 2);
        voiceRecordView.setTvAudioTime(tvVoiceTime);
        voiceRecordView.setViewWaveform(waveformView);

        final ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        // At half the screen width, x 0 puts the indicator under the text tab and x half-width
        // puts it under the audio tab.
        layoutParams.width = ActivityUtils.getScreenWidth(getContext()) / 2;
        indicator.setLayoutParams(layoutParams);
    }


    /**
     * Returns early when text is already shown, initPage is false and content is empty. initPage
     * forces the switch and defers the editor work by 200 ms. handleSelection with non-null
     * content replaces the editor text. selectToEnd places the cursor after the last character.
     */
    public final void switchToTextTab(boolean initPage, final boolean handleSelection, final CharSequence content, final boolean selectToEnd) {
        if (tabMode == 0 && !initPage && TextUtils.isEmpty(content)) {
            return;
        }
        tabMode = 0;
        tvTextTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
        ivTextTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
        ivAudioTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
        tvAudioTab.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ding_create_tab_layout_switch_color_normal));
        layoutAudioWave.setVisibility(View.GONE);
        editContent.setVisibility(View.VISIBLE);
        if (initPage) {
                indicator.postDelayed(new Runnable() {
                    public final void run() {
                        // The work is skipped if the view's activity has died during the 200 ms
                        // delay.
                        if (getContext() != null && ActivityUtils.isActivityAlive(ContextUtils.getActivity(getContext()))) {
                            layoutAudioWave.setVisibility(View.GONE);
                            editContent.setVisibility(View.VISIBLE);
                            if (handleSelection && content != null) {
                                editContent.setText(content);
                            }
                            if (selectToEnd) {
                                final CharSequence charSequence = editContent.getText();
                                if (charSequence != null) {
                                    // The cast to Spannable holds for an EditText's text, which is
                                    // an Editable.
                                    Selection.setSelection((Spannable) charSequence, charSequence.length());
                                }
                            }
                            // Only the first-page path resets the recorder.
                            voiceRecordView.initialize();
                            ensureVisible();
                            focusEditor();
                            animateIndicatorToText();
                            if (contentChangedListener != null) {
                                contentChangedListener.onTextTabInitialized();
                            }
                        }
                    }
                },200);
            } else {
                layoutAudioWave.setVisibility(View.GONE);
                editContent.setVisibility(View.VISIBLE);
                if (handleSelection && content != null) {
                    editContent.setText(content);
                }
                if (selectToEnd) {
                    final CharSequence charSequence = editContent.getText();
                    if (charSequence != null) {
                        Selection.setSelection((Spannable) charSequence, charSequence.length());
                    }
                }
                ensureVisible();
                focusEditor();
                animateIndicatorToText();
            }

        // This fires immediately even on the first-page path, so onTabSwitched comes before the
        // deferred onTextTabInitialized.
        if (contentChangedListener != null) {
            contentChangedListener.onTabSwitched();
        }
    }

    private void animateIndicatorToText() {
        // Animation failures are logged and swallowed, so a tab switch does not throw from here.
        try {
            ObjectAnimator.ofFloat(indicator, "x", new float[]{0.0F}).setDuration(300L).start();
        } catch (RuntimeException e) {
            AppLogger.error("[DingTabLayoutView]animatorToTextTab failed", e);
        }
    }

    final void animateIndicatorToAudio() {
        try {
            // Integer division, so a 1081 px screen gives 540.
            ObjectAnimator.ofFloat(indicator, "x", new float[]{ActivityUtils.getScreenWidth(getContext()) / 2}).setDuration(300L).start();
        } catch (RuntimeException e) {
            AppLogger.error("[DingTabLayoutView]animatorToAudioTab failed", e);
        }
    }

    /**
     * Makes this layout visible again when it is hidden and {@code initialized} is false.
     */
    public final void ensureVisible() {
        if (!initialized && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /** Editing a sent ding: its kind of content is fixed, so only the text tab can be chosen. */
    public boolean editMode;

    /** Shows the tabs for the current mode: in edit mode the audio tab is greyed out and inert. */
    public final void refreshTabs() {
        if (layoutAudioTab != null) {
            layoutAudioTab.setEnabled(!editMode);
            layoutAudioTab.setClickable(!editMode);
            // Faded to 40 percent opacity in edit mode and restored to full opacity otherwise.
            layoutAudioTab.setAlpha(editMode ? 0.4f : 1.0f);
        }
    }

    /** Called when the screen goes: stops listening and drops any recording in progress. */
    public final void release() {
        // With the listener cleared, later grant callbacks and deferred text-tab work find it null
        // and skip their notifications.
        contentChangedListener = null;
        if (voiceRecordView != null) {
            voiceRecordView.setOnStatusChangedListener(null);
        }
    }

    public interface ContentChangedListener {
        void onTextChanged();

        void onVoiceStatusChanged();

        void onTabSwitched();

        void onTextTabInitialized();
    }
}

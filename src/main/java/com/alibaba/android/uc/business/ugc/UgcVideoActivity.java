/*
 * Runs the page for publishing one video together with a title, an optional read-only reference
 * topic, author name and phone, and protocol consent, then packs these into a UgcTaskParamBean for
 * the view model's publish call. initData reads the form configuration and ids from the intent.
 * initView builds and hides fields from that configuration, so it needs initData to have run
 * first. initViewModel refills those views from the retained view model and observes its LiveData
 * for picked, previewed and cover-edited media, loading, progress and the publish result. Every
 * edit calls updateSubmitState, and back presses and dismissed dialogs pass through an
 * exit-confirm, retry and progress-dialog flow.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.business.topic.utils.TopicUtils;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.dialog.UgcProgressDialog;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.widget.UgcFormTextView;
import com.alibaba.android.uc.business.ugc.widget.UgcSimpleTextWatcher;
import com.alibaba.android.uc.business.ugc.widget.UgcVideoTitleView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.uc.utils.WatermarkUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.innermodel.container.ExtPubInfo;
import com.calteno.open.feeds.model.innermodel.container.PubProtocolInfo;
import com.calteno.open.feeds.model.innermodel.container.VideoFormItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.utils.UgcEditorUtils;

import java.util.ArrayList;
import java.util.List;

@Route(group = "Feeds", path = "/page/ugc_video_pub")
public class UgcVideoActivity extends UgcBaseActivity<UgcVideoViewModel> implements View.OnClickListener {

    /**
     * Read from the intent as an int extra, or else parsed from a string in the "extras_bundle"
     * bundle, with 0 as the default; it is passed to the view model, tracker calls and the task
     * bean.
     */
    private int platform;
    private String platformId;
    /**
     * Defaults to 3. The value 3 also picks the TopicUtils-formatted reference title in initView.
     */
    private int pubChannel;

    private TagInfo refTopicTag;

    /**
     * Set while a picker launch is pending so repeated taps are ignored. Cleared by unlockRunnable
     * or onResume.
     */
    private boolean inputLocked;
    private ExtPubInfo extPubInfo;
    private VideoFormItem titleFormItem;
    private VideoFormItem refInfoFormItem;
    private VideoFormItem authorNameFormItem;
    private VideoFormItem authorPhoneFormItem;
    private PubProtocolInfo protocolInfo;
    private Bundle extInfo;

    private View addMediaGroup;
    private STLottieAnimationView albumAnimView;
    private View videoThumbGroup;
    private RoundedFrameLayout coverThumbLayout;
    private ImageView coverThumbImage;

    private UgcVideoTitleView titleEditView;
    private UgcFormTextView refInfoView;
    private UgcFormTextView authorNameView;
    private UgcFormTextView authorPhoneView;
    private TextView submitButton;
    private View pubProtocolLayout;
    private CheckBox protocolCheckBox;

    /**
     * Progress dialog from showLoading. Progress updates are forwarded only while it is a showing
     * UgcProgressDialog.
     */
    private Dialog loadingDialog;
    /**
     * Holds the latest retry or exit-confirm dialog so handlePublishResult can dismiss it before
     * showing a result dialog.
     */
    private Dialog pendingDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ugc_video;
    }

    @Override
    protected String getPageName() {
        return "ugc_video_upload_page";
    }

    @Override
    protected boolean initData(Intent intent) {
        // Each value below prefers a direct typed extra and otherwise parses a string from this
        // bundle with the same default. For example, with no "pub_channel" extra and a bundle
        // value of "5", pubChannel becomes 5; with neither, it is 3.
        Bundle bundle = intent.getBundleExtra("extras_bundle");
        if (intent.hasExtra("platform")) {
            platform = intent.getIntExtra("platform", 0);
        } else if (bundle != null) {
            platform = NumberUtil.toInt(bundle.getString("platform"), 0);
        } else {
            platform = 0;
        }

        if (intent.hasExtra("platform_id")) {
            platformId = intent.getStringExtra("platform_id");
        } else if (bundle != null) {
            platformId = bundle.getString("platform_id");
        }

        if (intent.hasExtra("pub_channel")) {
            pubChannel = intent.getIntExtra("pub_channel", 3);
        } else if (bundle != null) {
            pubChannel = NumberUtil.toInt(bundle.getString("pub_channel"), 3);
        } else {
            pubChannel = 3;
        }
        refTopicTag = intent.getParcelableExtra("default_ref_topic_tag");
        extPubInfo = UgcUtils.getVideoFormInfo(pubChannel, intent.getStringExtra("video_form_info"));
        // The title item is used in initView and updateSubmitState without a null check. The other
        // three items may be null, in which case their views are hidden.
        titleFormItem = extPubInfo.videoFormInfo.formItems.get("title");
        refInfoFormItem = extPubInfo.videoFormInfo.formItems.get("ref_info");
        authorNameFormItem = extPubInfo.videoFormInfo.formItems.get("author_name");
        authorPhoneFormItem = extPubInfo.videoFormInfo.formItems.get("author_phone");
        protocolInfo = extPubInfo.videoFormInfo.protocolInfo;
        extInfo = intent.getBundleExtra("ext_info");

        return true;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        ((TextView) findViewById(R.id.title)).setText(extPubInfo.pageTitle);
        findViewById(R.id.back_btn).setOnClickListener(this);

        // Video添加区域
        addMediaGroup = findViewById(R.id.add_media_group);
        ((ImageView) findViewById(R.id.img_sel_from_record)).setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.icon_y_camera,
                ResHelper.getColor(R.integer.alpha_80, R.color.common_default_gray_color)));
        RoundedFrameLayout addFromAlbumButton = (RoundedFrameLayout) findViewById(R.id.btn_select_from_album);
        addFromAlbumButton.setRadius(ResHelper.dpToPxI(4));
        addFromAlbumButton.setOnClickListener(this);
        albumAnimView = addFromAlbumButton.findViewById(R.id.btn_select_from_album_anim);
        albumAnimView.setLottieAnimation("pro_btn_bg_animation.json", false);
        albumAnimView.setImageAssetsFolder("pro_btn_bg_animation");
        albumAnimView.setRepeatCount(-1);
        albumAnimView.startAnimation();
        ViewUtils.setFzTysTypeface((TextView) findViewById(R.id.text_sel_from_album));
        View addFromRecordButton = findViewById(R.id.btn_select_from_record);
        addFromRecordButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                ResHelper.dpToPxI(4), ResHelper.getColor(R.color.common_default_gray10_color)));
        addFromRecordButton.setOnClickListener(this);
        TextView addFromRecordTextView = (TextView) findViewById(R.id.text_sel_from_record);
        addFromRecordTextView.setTextColor(ResHelper.getColor(R.integer.alpha_80, R.color.common_default_gray_color));
        ViewUtils.setFzTysTypeface(addFromRecordTextView);

        // 封面缩略图
        int smallRadius = ResHelper.dpToPxI(3);
        videoThumbGroup = findViewById(R.id.video_thumb_group);
        coverThumbLayout = (RoundedFrameLayout) findViewById(R.id.cover_thumb);
        coverThumbLayout.setRadius(smallRadius);
        coverThumbLayout.setOnClickListener(this);
        coverThumbImage = coverThumbLayout.findViewById(R.id.cover_thumb_img);
        coverThumbImage.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        TextView coverEditText = (TextView) findViewById(R.id.edit_cover);
        coverEditText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        coverEditText.setBackground(DrawableUtils.getRoundRectShapeDrawable(0, 0, smallRadius, smallRadius, ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)));
        coverEditText.setOnClickListener(this);
        ImageView deleteButton = findViewById(R.id.video_delete);
        deleteButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(0, smallRadius, 0, ResHelper.dpToPxI(2), ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)));
        deleteButton.setImageDrawable(DrawableUtils.deepTintDrawable(com.calteno.open.ugc.R.drawable.ugc_item_delete, Color.WHITE));
        deleteButton.setOnClickListener(this);

        titleEditView = (UgcVideoTitleView) findViewById(R.id.title_edit_view);
        // The watcher writes the title into the view model's text content, so it survives
        // recreation and is restored in initViewModel.
        titleEditView.setHint(titleFormItem.hint).setMaxLen(titleFormItem.maxLen).setIllegalTips(titleFormItem.checkTips).setTextWatcher(new UgcSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mViewModel.getTextContent().getValue().content = s.toString();
                updateSubmitState();
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A minLen of 0 or less turns off focus-driven title tips entirely.
                if (UgcVideoActivity.this.titleFormItem.minLen <= 0) {
                    return;
                }
                if (hasFocus) {
                    titleEditView.hideIllegalTips();
                } else {
                    String title = titleEditView.getText();
                    // An empty title never shows the tip on blur. For example, with minLen 5 and
                    // required true, leaving the field with "abc" shows the tip.
                    if (!StringUtil.isEmpty(title) && UgcVideoActivity.this.titleFormItem.required
                            && (UgcUtils.isStrEmpty(title) || title.length() < UgcVideoActivity.this.titleFormItem.minLen)) {
                        titleEditView.showIllegalTips();
                    }
                }
            }
        });

        refInfoView = (UgcFormTextView) findViewById(R.id.ref_info);

        // The reference row appears only when the form defines it and the intent carried a topic
        // tag with non-empty text. The row is read-only and shows the tag.
        if (refInfoFormItem != null && refTopicTag != null && StringUtil.isNotEmpty(refTopicTag.getOriginText())) {
            refInfoView.setEditable(false).setTitleColor(R.color.common_default_gold_color);
            if (pubChannel == 3) {
                refInfoView.setTitle(TopicUtils.buildTopicTitle(refTopicTag.getOriginText(),
                        TypeFaceUtil.getSysTypeface("DEFAULT")));
            } else {
                refInfoView.setTitle(refTopicTag.getOriginText());
            }
        } else {
            refInfoView.setVisibility(View.GONE);
        }

        authorNameView = (UgcFormTextView) findViewById(R.id.author_name);

        if (authorNameFormItem != null) {
            // Name edits go to the view model's author name LiveData, which initViewModel reads
            // back after recreation.
            authorNameView.setTitle(authorNameFormItem.title).setHint(authorNameFormItem.hint).setMaxLen(authorNameFormItem.maxLen).setTextWatcher(new UgcSimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    mViewModel.getAuthorName().setValue(s.toString());
                    updateSubmitState();
                }
            });
        } else {
            authorNameView.setVisibility(View.GONE);
        }

        authorPhoneView = (UgcFormTextView) findViewById(R.id.author_phone);

        if (authorPhoneFormItem != null) {
            // The phone field starts with the "+86" area code and numeric input. applyAreaCode
            // later changes both the code and the length limit.
            authorPhoneView.setTitle(authorPhoneFormItem.title).setHint(authorPhoneFormItem.hint).setIllegalTips(authorPhoneFormItem.checkTips).setInputType(InputType.TYPE_CLASS_NUMBER)
                    .setAreaCode("+86").setMaxLen(authorPhoneFormItem.maxLen).setTextWatcher(new UgcSimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    mViewModel.getAuthorPhone().setValue(s.toString());
                    updateSubmitState();
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Tips are hidden while typing and rechecked on blur through
                    // validatePhoneTips.
                    if (hasFocus) {
                        authorPhoneView.hideIllegalTips();
                    } else {
                        validatePhoneTips();
                    }
                }
            }).setOnAreaClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The chosen code returns through the view model's area info LiveData, which
                    // is observed in initViewModel.
                    mViewModel.selectAreaCode(UgcVideoActivity.this);
                }
            });
        } else {
            authorPhoneView.setVisibility(View.GONE);
        }

        submitButton = (TextView) findViewById(R.id.submit_btn);
        submitButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        submitButton.setText(extPubInfo.submitBtnText);
        submitButton.setOnClickListener(this);

        pubProtocolLayout = findViewById(R.id.pub_protocol_layout);

        // The consent row is shown only when the protocol has items. When it is hidden,
        // protocolCheckBox stays null, which is why updateSubmitState tests the layout's
        // visibility before reading the checkbox.
        if (protocolInfo != null && !CollectionUtil.isEmpty(protocolInfo.items)) {
            TextView protocolTextView = findViewById(R.id.pub_protocol_link);
            UgcUtils.setPubProtocolString(protocolInfo, protocolTextView);
            protocolCheckBox = (CheckBox) findViewById(R.id.pub_protocol_checkbox);
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling consent rechecks the submit state and logs the click.
                    updateSubmitState();
                    UgcTracker.ugcBtnClick("page_bottom_mdl", "ugc_authorization_btn",
                            pubChannel);
                }
            });
            UgcUtils.setTouchDelegate(pubProtocolLayout, protocolCheckBox, ResHelper.dpToPxI(18));
        } else {
            pubProtocolLayout.setVisibility(View.GONE);
            // Without the consent row, the submit button gets a 12dp top margin in place of the
            // row.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) submitButton.getLayoutParams();
            params.topMargin = ResHelper.dpToPxI(12);
            submitButton.setLayoutParams(params);
        }

        WatermarkUtils.attachWatermark(findViewById(R.id.content_container));
    }

    @Override
    protected void initViewModel() {
        // ViewModelProviders keeps this instance across configuration changes. The reads below
        // therefore put previously entered values back into the freshly built views.
        mViewModel = ViewModelProviders.of(this).get(UgcVideoViewModel.class);
        mViewModel.init(platform, pubChannel);

        if (mViewModel.getTextContent().getValue() != null && StringUtil.isNotEmpty(mViewModel.getTextContent().getValue().content)) {
            titleEditView.setText(mViewModel.getTextContent().getValue().content);
        }

        if (StringUtil.isNotEmpty(mViewModel.getAuthorName().getValue())) {
            authorNameView.setText(mViewModel.getAuthorName().getValue());
        }

        if (StringUtil.isNotEmpty(mViewModel.getAuthorPhone().getValue())) {
            authorPhoneView.setText(mViewModel.getAuthorPhone().getValue());
        }

        // Pair.second is applied as the area code in both the restore path and the observer below.
        if (mViewModel.getAreaInfo().getValue() != null) {
            applyAreaCode(mViewModel.getAreaInfo().getValue().second);
        }

        if (!CollectionUtil.isEmpty(mViewModel.getEditResultData().getValue())) {
            showVideoThumbnail();
        }

        // A non-null pick becomes the current video and is then reset to null. LiveData replays
        // its last value to new observers, so the reset stops a recreated page from handling the
        // same pick twice.
        mViewModel.getPickResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(@Nullable List<UgcMediaContentItem> mediaContentItems) {
                if (mediaContentItems != null) {
                    mViewModel.getEditResultData().setValue(mediaContentItems);
                    showVideoThumbnail();
                    mViewModel.getPickResultData().setValue(null);
                }
            }
        });

        mViewModel.getAreaInfo().observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(Pair<String, String> areaInfo) {
                if (areaInfo != null) {
                    applyAreaCode(areaInfo.second);
                    // When the field has focus, its blur handler will run the check later, so it
                    // is only rerun here when the field does not have focus.
                    if (!authorPhoneView.hasFocus()) {
                        validatePhoneTips();
                    }
                }
            }
        });

        mViewModel.getPreviewResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(@Nullable List<UgcMediaContentItem> mediaContentItems) {
                // A non-empty preview result replaces the video. An empty non-null list means the
                // preview removed it, so the page clears the video. Null is the reset value and is
                // ignored.
                if (!CollectionUtil.isEmpty(mediaContentItems)) {
                    mViewModel.getEditResultData().setValue(mediaContentItems);
                    showVideoThumbnail();
                    mViewModel.getPreviewResultData().setValue(null);
                } else if (mediaContentItems != null) {
                    clearVideo();
                    mViewModel.getPreviewResultData().setValue(null);
                }
            }
        });

        mViewModel.getThumbnailEditResultData().observe(this, new Observer<List<UgcMediaContentItem>>() {
            @Override
            public void onChanged(List<UgcMediaContentItem> mediaContentItems) {
                // Only re-renders the thumbnail from the edit result data. The emitted list itself
                // is not stored here.
                if (mediaContentItems != null) {
                    showVideoThumbnail();
                    mViewModel.getThumbnailEditResultData().setValue(null);
                }
            }
        });

        mViewModel.getLoadingState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isLoading) {
                // Only true opens the progress dialog. Closing it is done by handlePublishResult.
                if (isLoading != null && isLoading) {
                    showLoading();
                }
            }
        });

        mViewModel.getProgressState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                if (progress != null && loadingDialog instanceof UgcProgressDialog && loadingDialog.isShowing()) {
                    ((UgcProgressDialog) loadingDialog).setProgress(progress);
                }
            }
        });

        mViewModel.getPublishResult().observe(this, new Observer<UgcBaseViewModel.PublishResult>() {
            @Override
            public void onChanged(@Nullable UgcBaseViewModel.PublishResult result) {
                if (result != null) {
                    // Loading is reset before the result is handled, so later isLoading checks in
                    // the dialog callbacks see the task as finished.
                    mViewModel.getLoadingState().setValue(false);
                    handlePublishResult(result);
                }
            }
        });
    }

    private void validatePhoneTips() {
        // An empty phone leaves the tip state unchanged, so an optional blank phone never shows an
        // error.
        if (StringUtil.isEmpty(authorPhoneView.getText())) {
            return;
        }
        if (!isPhoneValid()) {
            authorPhoneView.showIllegalTips();
        } else {
            authorPhoneView.hideIllegalTips();
        }
    }

    private void applyAreaCode(String areaCode) {
        authorPhoneView.setAreaCode(areaCode);
        // The limit is chosen from the code the view reports after it is set. Only "+86" uses the
        // form's maxLen; any other code uses the configured non-CN limit.
        authorPhoneView.setMaxLen("+86".equals(authorPhoneView.getAreaCode()) ?
                authorPhoneFormItem.maxLen : UgcConfigManager.getNoneCnPhoneMaxLenLimit());
    }

    private void showVideoThumbnail() {
        albumAnimView.stopAnimation();
        addMediaGroup.setVisibility(View.GONE);
        videoThumbGroup.setVisibility(View.VISIBLE);

        // Only the first media item's thumbnail drives the cover. This assumes the edit result
        // list is non-empty.
        final UgcMediaContentItem thumbnailItem = mViewModel.getEditResultData().getValue().get(0).thumbnail;
        final boolean isHorizontal = thumbnailItem.width > thumbnailItem.height;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverThumbLayout.getLayoutParams();
        // Landscape covers are 152dp high and 4:3; portrait covers are 174dp high and 3:4. At
        // density 3, a portrait cover is 522px high and (int)(522 × 0.75) = 391px wide.
        layoutParams.height = ResHelper.dpToPxI(isHorizontal ? 152 : 174);
        layoutParams.width = (int) (layoutParams.height * (isHorizontal ? 4f / 3 : 3f / 4));
        coverThumbLayout.setLayoutParams(layoutParams);
        // The image load is posted so it runs after the new layout params have been set.
        coverThumbLayout.post(new Runnable() {
            @Override
            public void run() {
                // Prefers the thumbnail's own thumbnail file and falls back to its file path when
                // that is absent or empty.
                String path = thumbnailItem.thumbnail != null ? thumbnailItem.thumbnail.filePath : "";
                if (StringUtil.isEmpty(path)) {
                    path = thumbnailItem.filePath;
                }
                Muses.with(ImageMagicianLoader.class)
                        .cacheStrategy(1)
                        .strategy(ImageMagicianStrategy.class)
                        .load(path)
                        .into(coverThumbImage).display();
            }
        });
        updateSubmitState();
    }

    private void clearVideo() {
        // An empty list rather than null marks "no video", which the isEmpty checks in
        // updateSubmitState and hasUnsavedContent read as no content.
        mViewModel.getEditResultData().setValue(new ArrayList<UgcMediaContentItem>());
        addMediaGroup.setVisibility(View.VISIBLE);
        videoThumbGroup.setVisibility(View.GONE);
        albumAnimView.startAnimation();
        updateSubmitState();
    }

    /**
     * Checks run in order, and the first failing rule disables submit. A required phone is only
     * checked for being non-empty here; its format is checked on submit by validateForm.
     */
    private void updateSubmitState() {
        if (CollectionUtil.isEmpty(mViewModel.getEditResultData().getValue())) {
            submitButton.setEnabled(false);
            return;
        }
        // Checking visibility first avoids touching protocolCheckBox, which is null when the
        // consent row is hidden.
        if (pubProtocolLayout.getVisibility() == View.VISIBLE && !protocolCheckBox.isChecked()) {
            submitButton.setEnabled(false);
            return;
        }
        if (titleFormItem.required && UgcUtils.isStrEmpty(titleEditView.getText())) {
            submitButton.setEnabled(false);
            return;
        }
        if (authorNameFormItem != null && authorNameFormItem.required && UgcUtils.isStrEmpty(authorNameView.getText())) {
            submitButton.setEnabled(false);
            return;
        }
        if (authorPhoneFormItem != null && authorPhoneFormItem.required && StringUtil.isEmpty(authorPhoneView.getText())) {
            submitButton.setEnabled(false);
            return;
        }

        submitButton.setEnabled(true);
    }

    private boolean validateForm() {
        boolean isValid = true;
        // Clearing focus fires the fields' blur handlers, so their tips show before the result is
        // returned.
        titleEditView.clearFocus();
        // Uses the raw length. For example, with minLen 5, the title "abcd" fails.
        if (titleFormItem.required && titleEditView.getText().length() < titleFormItem.minLen) {
            isValid = false;
        }
        authorPhoneView.clearFocus();
        // An empty phone passes here; if the phone is required, updateSubmitState has already kept
        // submit disabled.
        if (!StringUtil.isEmpty(authorPhoneView.getText()) && !isPhoneValid()) {
            isValid = false;
        }

        return isValid;
    }

    private boolean isPhoneValid() {
        String phone = authorPhoneView.getText();
        // Under "+86", the number must start with "1" and its length must lie within [minLen,
        // maxLen]. With both set to 11, "13800000000" passes and "23800000000" fails. Other area
        // codes always pass.
        return "+86".equals(authorPhoneView.getAreaCode()) ?
                phone.startsWith("1") && phone.length() >= authorPhoneFormItem.minLen &&
                        phone.length() <= authorPhoneFormItem.maxLen :
                true;
    }

    @Override
    public void onClick(View v) {
        // All view clicks registered with this activity go through the ThrottleClickListener
        // below.
        clickListener.onClick(v);
    }

    /**
     * Posted by lockInputBriefly after 1500 ms to end the lock. onResume removes it.
     */
    private Runnable unlockRunnable = new Runnable() {
        @Override
        public void run() {
            inputLocked = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a picker or recorder ends the lock at once, and the pending delayed
        // unlock is cancelled.
        inputLocked = false;
        ThreadManager.removeRunnable(unlockRunnable);
        UgcTracker.putPageArgsExtInfo(this, platform, platformId);
        UgcTracker.putPageArgsScene(this, pubChannel);
    }

    // Ignores further picker clicks until the page resumes or the delay passes
    private void lockInputBriefly() {
        inputLocked = true;
        ThreadManager.postDelayed(2, unlockRunnable, 1500L);
    }

    private void submitPublish() {
        final UgcTextContentItem textContentItem = new UgcTextContentItem();

        // Tags stay null when no reference topic exists; TopicUtils.buildStatTopicIds receives
        // that null.
        if (refTopicTag != null) {
            textContentItem.tags = new ArrayList<>();
            textContentItem.tags.add(refTopicTag);
        }
        textContentItem.content = titleEditView.getText();

        UgcTracker.ugcBtnClick("ugc_publish_btn", pubChannel, platform, platformId,
                TopicUtils.buildStatTopicIds(textContentItem.tags));
        UgcTaskParamBean paramBean = UgcTaskParamBean.builder()
                .setPlatform(platform)
                .setPlatformId(platformId)
                .setPubChannel(pubChannel)
                .setAuthorName(authorNameView.getText())
                .setAuthorPhone(authorPhoneView.getAreaCode() + "-" + authorPhoneView.getText())
                .setTextContent(textContentItem)
                .setMediaContents(mViewModel.getEditResultData().getValue())
                .setExtMap(extInfo)
                .build();
        mViewModel.publish(UgcVideoActivity.this, paramBean);
    }

    private void quitPendingDialog() {
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
    }

    private void showLoading() {
        // The dismiss listener turns a dismissal during an active upload into the exit prompt.
        // onBackPressed relies on this.
        loadingDialog = UgcDialogHelper.showProgress(this, true,
                ResHelper.getString(R.string.ugc_publish_loading_tips_common),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mViewModel.isLoading()) {
                            showExitConfirmDialog();
                        }
                    }
                });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void handlePublishResult(@NonNull UgcBaseViewModel.PublishResult result) {
        // Both dialogs are closed first so the result dialog is the only one on screen.
        quitPendingDialog();
        dismissLoading();

        switch (result) {
            case SUCCESS:
                UgcDialogHelper.showSubmitComplete(this, ResHelper.getString(R.string.ugc_video_collect_publish_success_tips), new UgcDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id, int which) {
                        dialog.dismiss();
                        finishPage();
                    }
                });
                break;
            case NOT_ALLOW:
                UgcDialogHelper.showNotAllowPub(this, platform, pubChannel, new UgcDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id, int which) {
                        dialog.dismiss();
                        finishPage();
                    }
                });
                break;
            // Every result other than SUCCESS and NOT_ALLOW offers a retry.
            default:
                showPublishRetryDialog();
                break;
        }
    }

    private void showPublishRetryDialog() {
        pendingDialog = UgcDialogHelper.showFailAndRetry(UgcVideoActivity.this, new UgcDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id, int which) {
                // The negative button leaves the page. The other button acts only when the network
                // is valid; otherwise the dialog stays open.
                if (DialogInterface.BUTTON_NEGATIVE == which) {
                    dialog.dismiss();
                    UgcTracker.ugcDialogBtnClick("ugc_confirm_btn", platform, platformId);

                    finishPage();
                } else if (UgcUtils.isNetworkValid()) {
                    dialog.dismiss();
                    UgcTracker.ugcDialogBtnClick("ugc_retry_upload_btn", platform, platformId);

                    // The old result is cleared before retrying, so the observer, which ignores
                    // null, reacts only to the new outcome.
                    mViewModel.getPublishResult().setValue(null);
                    mViewModel.retryPublish(UgcVideoActivity.this);
                }
            }
        });
    }

    private void showExitConfirmDialog() {
        pendingDialog = UgcDialogHelper.showStateLossTips(UgcVideoActivity.this, new UgcDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id, int which) {
                dialog.dismiss();
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    // Confirming during an upload cancels the task whose id is the first value of
                    // the task data pair before leaving.
                    if (mViewModel.isLoading()) {
                        mViewModel.cancelPublish(UgcVideoActivity.this, mViewModel.getTaskData().getValue().first);
                    }
                    UgcTracker.ugcDialogBtnClick("ugc_confirm_btn", platform, platformId);

                    finishPage();
                } else {
                    UgcTracker.ugcDialogBtnClick("ugc_cancel_btn", platform, platformId);

                    // Cancelling during an upload reopens the progress dialog, which was dismissed
                    // to show this prompt.
                    if (mViewModel.isLoading()) {
                        showLoading();
                    }
                }
            }
        });
    }

    private void finishPage() {
        // Calls the superclass directly so it skips this class's unsaved-content check.
        super.onBackPressed();
    }

    /**
     * Any picked video, title, name or phone counts as unsaved. The consent checkbox does not.
     */
    private boolean hasUnsavedContent() {
        if (!CollectionUtil.isEmpty(mViewModel.getEditResultData().getValue())) {
            return true;
        }

        if (!UgcUtils.isStrEmpty(titleEditView.getText())) {
            return true;
        }

        if (!UgcUtils.isStrEmpty(authorNameView.getText())) {
            return true;
        }

        if (!StringUtil.isEmpty(authorPhoneView.getText())) {
            return true;
        }

        return false;
    }

    private final ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            int id = v.getId();
            // Back is handled before the keyboard is hidden and goes through the same
            // unsaved-content check as the system back key.
            if (id == R.id.back_btn) {
                onBackPressed();
                return;
            }

            UgcEditorUtils.hideSoftInput(v);

            if (id == R.id.btn_select_from_album) {
                // The album click only honours the lock, while the record click also sets it,
                // blocking repeats for 1500 ms or until resume.
                if (!inputLocked) {
                    mViewModel.addVideo(UgcVideoActivity.this, true);
                }
                return;
            }

            if (id == R.id.btn_select_from_record) {
                if (!inputLocked) {
                    lockInputBriefly();
                    mViewModel.addVideo(UgcVideoActivity.this, false);
                }
                return;
            }

            if (id == R.id.cover_thumb) {
                UgcTracker.ugcBtnClick("ugc_picpre_btn", platform, platformId);
                mViewModel.toPreview(UgcVideoActivity.this);
                return;
            }

            if (id == R.id.edit_cover) {
                UgcTracker.ugcBtnClick("ugc_select_cover_btn");
                mViewModel.toEditVideoCover(UgcVideoActivity.this);
                return;
            }

            if (id == R.id.video_delete) {
                UgcTracker.ugcBtnClick("ugc_picdelete_btn", platform, platformId);
                clearVideo();
                return;
            }

            if (id == R.id.submit_btn) {
                // Submit stays disabled by updateSubmitState until the basic rules pass.
                // validateForm adds the length and phone-format checks.
                if (validateForm()) {
                    // 提交
                    submitPublish();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // With nothing entered, the page closes directly. Otherwise it either routes through the
        // progress dialog's dismissal or asks for confirmation.
        if (hasUnsavedContent()) {
            if (mViewModel.isLoading() && loadingDialog != null && loadingDialog.isShowing()) {
                // The progress dialog's dismiss listener opens the prompt.
                dismissLoading();
                return;
            }
            showExitConfirmDialog();
            return;
        }

        super.onBackPressed();
    }
}

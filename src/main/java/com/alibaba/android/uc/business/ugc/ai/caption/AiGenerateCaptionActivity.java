/*
 * Activity that generates caption candidates for one image and returns the chosen caption together
 * with that image. The image can arrive as an intent extra and is held in the ViewModel; whenever
 * a non-empty image is set, its thumbnail is shown and generation starts. The ViewModel's loading
 * status drives every state view and the input layout together. Its captions fill the result
 * adapter, and the adapter's selection is written back as the selected caption that the USE action
 * reads.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.ugc.ai.AiSeerTracker;
import com.alibaba.android.uc.business.ugc.ai.base.AiBaseActivity;
import com.alibaba.android.uc.business.ugc.ai.widget.AiActionBarView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiImageInputStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiResultStateView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.editor.imgloader.ThumbnailCompressor;

import java.util.ArrayList;
import java.util.List;

public class AiGenerateCaptionActivity extends AiBaseActivity<AiGenerateCaptionViewModel> {
    private AiActionBarView actionBarView;
    private AiGenerateCaptionResultAdapter resultAdapter;
    private AiGenerateCaptionResultView resultView;
    private AiResultStateView resultStateView;
    private AiLoadingStateView loadingStateView;
    private AiImageInputStateView imageInputStateView;

    @Override
    @NonNull
    protected Class<AiGenerateCaptionViewModel> getViewModelClass() {
        return AiGenerateCaptionViewModel.class;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ai_generate_caption;
    }

    /**
     * True when the caller passed non-blank existing text or a non-empty media list; a null list
     * or whitespace-only text counts as nothing existing.
     */
    @Override
    protected boolean shouldInterceptUseAction() {
        return (mExistingTextContent != null && !StringUtil.isEmptyWithTrim(mExistingTextContent.content))
                || (mExistingMediaList != null && !mExistingMediaList.isEmpty());
    }

    @Override
    protected void initView() {
        imageInputStateView = findViewById(R.id.ai_image_input);
        loadingStateView = findViewById(R.id.ai_loading_status);
        resultStateView = findViewById(R.id.ai_result_state);
        resultView = findViewById(R.id.ai_result_content);
        actionBarView = findViewById(R.id.ai_action_bar);
        // Re-edit is hidden here and on the result state view, so the listeners below only act on
        // REGENERATE and USE.
        actionBarView.setActionVisible(AiActionBarView.Action.RE_EDIT, false);
        resultAdapter = new AiGenerateCaptionResultAdapter();
        resultAdapter.setOnSelectionChangeListener(new AiGenerateCaptionResultAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int position, @NonNull String caption) {
                // The ViewModel keeps the selection, and the USE action later reads it from there.
                mViewModel.setSelectedCaption(caption);
            }
        });
        resultView.setAdapter(resultAdapter);
        resultStateView.setReEditVisible(false);
        // The result state view offers its own regenerate action, which tracks and generates
        // exactly like the action bar's REGENERATE case.
        resultStateView.setOnActionClickListener(new AiActionBarView.OnActionClickListener() {
            @Override
            public void onActionClick(@NonNull AiActionBarView.Action action) {
                if (action == AiActionBarView.Action.REGENERATE) {
                    AiSeerTracker.trackImg2TextRegenerate();
                    mViewModel.generate(mAiTemplateInfo);
                }
            }
        });
        actionBarView.setOnActionClickListener(new AiActionBarView.OnActionClickListener() {
            @Override
            public void onActionClick(@NonNull AiActionBarView.Action action) {
                switch (action) {
                    case REGENERATE:
                        AiSeerTracker.trackImg2TextRegenerate();
                        mViewModel.generate(mAiTemplateInfo);
                        break;
                    case USE:
                        AiSeerTracker.trackImg2TextUse();
                        // A blank or null selection makes USE do nothing beyond the tracking call
                        // above.
                        final String caption = mViewModel.getSelectedCaption();
                        if (!StringUtil.isEmptyWithTrim(caption)) {
                            // Building and returning the result is deferred to this runnable,
                            // which interceptUseAction receives; the caption is captured as final
                            // so the runnable returns the value selected when USE was tapped.
                            interceptUseAction(new Runnable() {
                                @Override
                                public void run() {
                                    Intent resultIntent = new Intent();
                                    // Result type 3 carries the caption text; the image, when the
                                    // ViewModel has one, is attached as a one-element list and is
                                    // left out otherwise.
                                    resultIntent.putExtra("ai_result_type", 3);
                                    resultIntent.putExtra("ai_text_result", caption);
                                    UgcMediaContentItem image = mViewModel.getImageData().getValue();
                                    if (image != null) {
                                        ArrayList<UgcMediaContentItem> list = new ArrayList<>();
                                        list.add(image);
                                        resultIntent.putParcelableArrayListExtra("ai_media_result", list);
                                    }
                                    setResultAndFinish(resultIntent);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onViewModelReady() {
        Intent intent = getIntent();
        // Without this extra the ViewModel's image is left as it is, and nothing is generated
        // until a non-empty image arrives.
        UgcMediaContentItem prePickedImage = intent.getParcelableExtra("ai_caption_image");
        if (prePickedImage != null) {
            mViewModel.setPrePickedImage(prePickedImage);
        }

        mViewModel.getImageData().observe(this, new Observer<UgcMediaContentItem>() {
            @Override
            public void onChanged(@Nullable UgcMediaContentItem item) {
                // A null item or one with an empty path is ignored; every other value shows its
                // thumbnail and starts a fresh generation with the current template.
                if (item != null && !StringUtil.isEmpty(item.filePath)) {
                    Bitmap bitmap = ThumbnailCompressor.loadThumbnail(item, true, ((UgcEntry) UgcEntry.getInstance()).getEditConfig());
                    // A thumbnail that fails to load ends the page at once, with no transition
                    // animation, and logs the error instead of generating.
                    if (bitmap == null) {
                        finish();
                        overridePendingTransition(0, 0);
                        STFeedsTraceUtils.error("AiGenerateCaptionActivity", "缩略图加载失败");
                        return;
                    }

                    imageInputStateView.getRatioImageView().getInnerImageView().setImageBitmap(bitmap);
                    mViewModel.generate(mAiTemplateInfo);
                }
            }
        });
        mViewModel.getErrorDesc().observe(this, s -> AiGenerateCaptionActivity.this.showError(s));
        mViewModel.getLoadingStatus().observe(this, new Observer<AiLoadingStatus>() {
            @Override
            public void onChanged(@Nullable AiLoadingStatus status) {
                // A null status is treated as EDITING, so every view below receives a real state;
                // all five views and the input layout are updated from the same value so they stay
                // in step.
                if (status == null) {
                    status = AiLoadingStatus.EDITING;
                }
                imageInputStateView.setState(status);
                loadingStateView.setState(status);
                resultStateView.setState(status);
                actionBarView.setState(status);
                resultView.setState(status);
                updateInputLayout(status);
            }
        });
        mViewModel.getCaptions().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> list) {
                // A null list leaves the adapter's current captions in place.
                if (list != null) {
                    resultAdapter.submit(list);
                }
            }
        });
    }

    private void showError(String digest) {
        loadingStateView.setErrorDesc(digest);
    }

    /**
     * While EDITING the input view gets height 0 and weight 1, so it fills the LinearLayout's
     * spare space; in every other state it wraps its content and takes no extra space.
     */
    private void updateInputLayout(AiLoadingStatus status) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageInputStateView.getLayoutParams();
        if (status == AiLoadingStatus.EDITING) {
            params.height = 0;
            params.weight = 1;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0;
        }
        imageInputStateView.setLayoutParams(params);
    }

    @Override
    protected String getPageName() {
        return "ai_img2text_page";
    }
}

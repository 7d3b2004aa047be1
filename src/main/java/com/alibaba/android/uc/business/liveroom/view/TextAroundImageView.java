/*
 * A text view that mixes text runs and remote images in one spannable string. Callers add items in
 * order, then call buildContent. buildContent appends each text run, with an optional color span,
 * and one space for each image, then sets the text. It then loads each image with Glide and, when
 * the image arrives, puts a centered image span over that placeholder space, scaled to fit
 * imageSize. Images are skipped unless a positive image size is set before buildContent. onDraw
 * centers the text vertically when the measured height is below minHeight.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持图片和文字混排的View
 */
public class TextAroundImageView extends AppCompatTextView {

    /**
     * Items in display order; clearAll empties this list, but the shown contentText stays until
     * the next buildContent.
     */
    private final List<TextImageItem> items = new ArrayList<>();
    /**
     * In pixels; read only by onDraw to center the content vertically.
     */
    private int minHeight = 0;
    /**
     * 图片大小
     */
    private int imageSize = 0;
    /**
     * 图文混排后的内容
     */
    private SpannableStringBuilder contentText;

    public TextAroundImageView(Context context) {
        super(context);
    }

    public TextAroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Negative input gives 0, and the result is truncated; for example, 10dp at density 2.75 gives
     * 27.
     */
    private int dpToPx(int dp) {
        if (dp < 0) {
            return 0;
        }
        return (int) (dp * (getResources().getDisplayMetrics().density));
    }

    /**
     * Finds the item's character position in contentText: each text item adds its length and each
     * image adds 1 for its space. For example, with items "ab", image, "cde", image, target 3
     * gives 2+1+3=6. An out-of-range target gives 0.
     */
    private int getTextOffset(int targetPos) {
        if (targetPos < 0 || targetPos >= items.size()) {
            return 0;
        }
        TextImageItem item;
        int resultOffset = 0;
        for (int i = 0; i < targetPos; i++) {
            item = items.get(i);
            if (item.isText()) {
                resultOffset += item.getText().length();
            } else {
                resultOffset += 1;
            }
        }
        items.get(targetPos).isImage();
        return resultOffset;
    }

    private void loadImageSpan(String imageUrl, int offset) {

        if (imageSize <= 0) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The offset must point inside the current content, or there is no placeholder to replace.
        if (offset < 0 || (contentText == null) || (offset >= contentText.length())) {
            return;
        }

        // Assumes the context is an Activity; loading stops if it is finishing or destroyed.
        Activity activity = (Activity) getContext();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        Glide.with(getContext()).asDrawable().load(imageUrl).into(new CustomTarget<Drawable>() {

            @Override
            public void onDestroy() {
                super.onDestroy();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                try {
                    // GIFs keep their plain space. Any drawable that is not a BitmapDrawable
                    // throws on the cast and goes to AssertUtil.fail.
                    if (resource instanceof GifDrawable) {
                        return;
                    }
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap == null) {
                        return;
                    }

                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // With an unknown bitmap size, the image is drawn as an imageSize square.
                    if (width == 0 || height == 0) {
                        resource.setBounds(0, 0, imageSize, imageSize);
                    } else {
                        // The longer side is fitted to imageSize while keeping the aspect ratio:
                        // with imageSize 48, a 200x100 bitmap gives 48x24 and a 100x200 bitmap
                        // gives 24x48.
                        if (height > width) {
                            resource.setBounds(0, 0, (int) (1.0f * width / height * imageSize), imageSize);
                        } else {
                            resource.setBounds(0, 0, imageSize, (int) (1.0f * height / width * imageSize));
                        }
                    }
                    ImageCenterSpan imageSpan = new ImageCenterSpan(resource);
                    imageSpan.setMargins(3, 3, getContext());
                    if (contentText == null) {
                        return;
                    }
                    // The field may now hold a builder from a later buildContent, so the span is
                    // attached only if a space still sits at this offset.
                    if (offset + 1 <= contentText.length() && contentText.subSequence(offset, offset + 1).toString().equals(" ")) {
                        contentText.setSpan(imageSpan, offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Sets the text again so the new span is shown.
                        setText(contentText);
                    }
                }catch (Throwable throwable){
                    AssertUtil.fail(throwable);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void loadImages() {
        TextImageItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.isImage()) {
                int offset = getTextOffset(i);
                loadImageSpan(item.getImageUrl(), offset);
            }
        }
    }

    public void addImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        items.add(new TextImageItem(null, imageUrl));
    }

    public void addText(String text) {
        if (text == null) {
            text = "";
        }
        items.add(new TextImageItem(text, null));
    }

    public void addText(String text, @ColorInt int textColor) {
        if (text == null) {
            text = "";
        }
        items.add(new TextImageItem(text, null, textColor));
    }

    /**
     * Builds the content again from all items on each call; each color span covers exactly its own
     * text's range.
     */
    public void buildContent() {
        contentText = new SpannableStringBuilder();
        TextImageItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.isText()) {
                int start = contentText.length();
                contentText.append(item.getText());
                int end = contentText.length();
                if (item.getTextColor() != null) {
                    contentText.setSpan(new ForegroundColorSpan(item.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                contentText.append(" ");
            }
        }
        this.setText(contentText);
        // Runs after contentText is set, because loadImageSpan checks offsets against it.
        loadImages();
    }

    public void clearAll() {
        items.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: minHeight 100 and measured height 60 shift drawing down by (100-60)/2=20
        // pixels.
        if (minHeight > 0 && getMeasuredHeight() < minHeight) {
            int yOffset = (minHeight - getMeasuredHeight()) / 2;
            canvas.save();
            canvas.translate(0, yOffset);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置图片大小，单位像素
     */
    public void setImageSize(int imageSize) {
        // Negative values become 0, which turns image loading off.
        this.imageSize = imageSize < 0 ? 0 : imageSize;
    }

    /**
     * 设置图片大小，单位dp
     */
    public void setImageSizeDp(int imageSizeDp) {
        setImageSize(dpToPx(imageSizeDp));
    }

    @Override
    public void setMinHeight(int minPixels) {
        // Kept only in this class and not passed to the TextView's own min height; onDraw uses it
        // for centering.
        this.minHeight = minPixels < 0 ? 0 : minPixels;
        requestLayout();
    }

    public void setMinHeightDp(int minDpHeight) {
        setMinHeight(dpToPx(minDpHeight));
    }

    /**
     * An item counts as an image when imageUrl is non-null; a null text becomes "", and a null
     * textColor means no color span.
     */
    public static class TextImageItem {
        private final String text;
        private final String imageUrl;
        private final Integer textColor;

        public TextImageItem(String text, String imageUrl) {
            this.text = text == null ? "" : text;
            this.imageUrl = imageUrl;
            this.textColor = null;
        }

        public TextImageItem(String text, String imageUrl, Integer textColor) {
            this.text = text == null ? "" : text;
            this.imageUrl = imageUrl;
            this.textColor = textColor;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public Integer getTextColor() {
            return textColor;
        }

        public boolean isImage() {
            return imageUrl != null;
        }

        public boolean isText() {
            // Text is never null after construction, so in practice this is just the opposite of
            // isImage.
            return (text != null && imageUrl == null);
        }

    }
}

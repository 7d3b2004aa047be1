/*
 * Draws a small ads badge (red dot, number, text, picture or avatar) inside a FrameLayout inflated
 * from ads_view_layout. updateContent picks the badge from a ViewObject's style code and updateAds
 * from an AdsModel. Both first call setVisibility, which resets the children to a lone red dot,
 * and then switch children on or off. visibilityCode records whether a badge is meant to show, and
 * getVisibility combines it with the real view state, so the frame can stay laid out while
 * reporting GONE. Picture and avatar styles go through bindImage and bindAvatar, whose result
 * chooses between the picture and a plain red dot.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import unnamed.AdsModel;

public class AdsView extends FrameLayout {

    private ImageView redDotView;
    private TextView redTextView;
    private TextView textView;
    private View redContainer;
    private ImageView imageView;
    private AvatarImageView avatarView;
    /**
     * Whether a badge counts as shown; it can be GONE while the frame itself is VISIBLE, e.g.
     * after updateContent gets a style whose isShow is false.
     */
    private int visibilityCode;
    private ImageMagician imageMagician;


    public AdsView(Context context) {
        super(context);
        visibilityCode = View.GONE;
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visibilityCode = View.GONE;
        initViews(context);
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        visibilityCode = View.GONE;
        initViews(context);
    }

    private void initViews(Context context) {

        // Attaches the layout to this frame so the lookups below find its children; all three
        // constructors run this before any update method can be called.
        LayoutInflater.from(context).inflate(R.layout.ads_view_layout, this, true);
        textView = (TextView) findViewById(R.id.tv_content);
        redDotView = (ImageView) findViewById(R.id.iv_reddot);
        redTextView = (TextView) findViewById(R.id.tv_content_in_red);
        redContainer = findViewById(R.id.rl_red_in_img);
        imageView = (ImageView) findViewById(R.id.iv_img);
        avatarView = (AvatarImageView) findViewById(R.id.avatar);

        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Sets the avatar from text and media id first, then returns false only when both are empty,
     * e.g. text "" and media id null, so the caller falls back to the red dot; the avatar view
     * stays visible either way.
     */
    private boolean bindAvatar(ViewObject viewObject, AvatarImageView avatarImage) {

        boolean ret = true;
        avatarImage.setVisibility(View.VISIBLE);
        avatarImage.setAvatar(viewObject.getText(), viewObject.getMediaId());
        if (TextUtils.isEmpty(viewObject.getText()) && TextUtils.isEmpty(viewObject.getMediaId())) {
            ret = false;
        }


        return ret;
    }

    /**
     * Puts the drawable resource in first when it is above zero, then loads the media id, as an
     * http url when it parses, through the image artifact. Returns false only when there is no
     * resource and the url is empty, e.g. resource 0 and media id null.
     */
    private boolean bindImage(ViewObject viewObject, ImageView image) {
        boolean ret = true;

        image.setVisibility(View.VISIBLE);
        if (viewObject.getDrawableRes() > 0) {
            image.setImageResource(viewObject.getDrawableRes());
        }
        String imageUrl = viewObject.getMediaId();
        MediaId mediaId = null;
        // If parsing or conversion throws, imageUrl keeps the raw media id string and is still
        // loaded.
        try {
            mediaId = MediaIdManager.transferToMediaIdObj(viewObject.getMediaId());
            if (null != mediaId) {// media id: convert to an http url
                imageUrl = MediaIdManager.transferToHttpUrl(viewObject.getMediaId());
            }
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        }

        // large images are requested from TFS at the default avatar size
        if (null != mediaId && (mediaId.getWidth() > 128 || mediaId.getHeight() > 128)) {
            // A 640x480 media id takes this branch; a 128x128 one keeps the converted url, since
            // both sides must be at most 128 to skip it.
            imageUrl = TFSImageStrategy.getInstance().adapte2PhoneFromDP(imageUrl, AvatarImageView.DEFAULT_SIZE, AvatarImageView.DEFAULT_SIZE);
        }
        // With no image artifact nothing is loaded, but the result still depends only on the
        // resource and url.
        if (null != imageMagician) {
            imageMagician.setImageDrawable(image, imageUrl, null, 0, false, false, null);
        }

        if (viewObject.getDrawableRes() <= 0 && TextUtils.isEmpty(imageUrl)) {
            ret = false;
        }

        return ret;
    }

    @Override
    public int getVisibility() {
        return visibilityCode != View.VISIBLE || super.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {

            textView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            redTextView.setVisibility(View.GONE);
            redDotView.setVisibility(View.VISIBLE);
            visibilityCode = View.VISIBLE;
        } else {
            visibilityCode = View.GONE;
        }

        super.setVisibility(visibility);
        requestLayout();
    }


    /**
     * Shows an ads result: hidden when absent or off, else a count badge (over 99 shows "99+"),
     * else its text in red, else a bare red dot.
     */
    public void updateAds(AdsModel model) {
        if (model == null || !model.show) {
            setVisibility(View.GONE);
            return;
        }
        // With count 0 and empty text neither branch runs, so the red dot left by setVisibility is
        // what appears.
        setVisibility(View.VISIBLE);
        if (model.count > 0) {
            redDotView.setVisibility(View.GONE);
            redTextView.setVisibility(View.VISIBLE);
            redTextView.setBackgroundResource(R.drawable.tab_remind);
            redTextView.setText(model.count > 99 ? "99+" : String.valueOf(model.count));
        } else if (!TextUtils.isEmpty(model.text)) {
            redDotView.setVisibility(View.GONE);
            redTextView.setVisibility(View.VISIBLE);
            redTextView.setBackgroundResource(R.drawable.bg_corner_red);
            redTextView.setText(model.text);
        }
    }

    public void updateContent(ViewObject viewObject) {
        // A null object, or one whose parent flag is off, hides the frame; otherwise the style
        // code picks the badge and isShow decides whether it appears.
        if (viewObject == null || !viewObject.isShowParent()) {
            setVisibility(View.GONE);
            visibilityCode = View.GONE;
            return;
        }
        // 显示parent
        setVisibility(View.VISIBLE);
        visibilityCode = View.VISIBLE;

        int configType = viewObject.getType();
        if (configType == AdsStyleType.STYLE_REDDOT.getValue()) {
            textView.setVisibility(View.GONE);
            redTextView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }

        } else if (configType == AdsStyleType.STYLE_NUM.getValue()) {
            redDotView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                redTextView.setVisibility(View.VISIBLE);
                redTextView.setBackgroundResource(R.drawable.tab_remind);

                // E.g. 150 shows "99+" and 7 shows "7"; 0 shows "0", since this style shows the
                // badge whatever the count.
                String redText = viewObject.getUnreadCount() > 99 ? "99+" : String.valueOf(viewObject.getUnreadCount());
                redTextView.setText(redText);
            } else {
                redTextView.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }
        } else if (configType == AdsStyleType.STYLE_NEW.getValue()) {
            redDotView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                redTextView.setVisibility(View.VISIBLE);
                redTextView.setBackgroundResource(R.drawable.bg_corner_red);
                redTextView.setText("NEW");
            } else {
                redTextView.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }
        } else if (configType == AdsStyleType.STYLE_TEXT_IN_RED.getValue()) {
            redDotView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                // Empty text falls back to the red dot while the badge still counts as shown.
                if (!TextUtils.isEmpty(viewObject.getText())) {
                    redTextView.setVisibility(View.VISIBLE);
                    redTextView.setBackgroundResource(R.drawable.bg_corner_red);

                    redTextView.setText(viewObject.getText());
                } else {
                    redDotView.setVisibility(View.VISIBLE);
                    redTextView.setVisibility(View.GONE);
                }
            } else {
                redTextView.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }
        } else if (configType == AdsStyleType.STYLE_REDDOT_PIC_TEXT.getValue()) {
            // The caption shows only when non-empty, while the picture container replaces the red
            // dot only when bindImage finds a resource or url.
            redTextView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                if (!TextUtils.isEmpty(viewObject.getText())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(viewObject.getText());
                } else {
                    textView.setVisibility(View.GONE);
                }

                boolean ret = bindImage(viewObject, imageView);
                if (ret) {
                    redDotView.setVisibility(View.GONE);
                    redContainer.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.VISIBLE);
                    redContainer.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
                redDotView.setVisibility(View.GONE);
                redContainer.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }

        } else if(configType == AdsStyleType.STYLE_AVATAR_REDDOT.getValue()){
            redTextView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            // Only the avatar view is used for this style, so the plain picture view is hidden.
            imageView.setVisibility(View.GONE);
            if (viewObject.isShow()) {
                boolean ret = bindAvatar(viewObject, avatarView);
                if (ret) {
                    redDotView.setVisibility(View.GONE);
                    redContainer.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.VISIBLE);
                    redContainer.setVisibility(View.GONE);
                }
            } else {
                redDotView.setVisibility(View.GONE);
                redContainer.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }
        } else {
            // Every other code, such as the tips, popup or splash styles, is drawn as a plain red
            // dot like STYLE_REDDOT.
            textView.setVisibility(View.GONE);
            redContainer.setVisibility(View.GONE);
            redTextView.setVisibility(View.GONE);
            if (viewObject.isShow()) {

                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
                visibilityCode = View.GONE;
            }

        }

        // Asks for a new layout pass so the frame is measured for whichever badge is now showing.
        requestLayout();

    }
}

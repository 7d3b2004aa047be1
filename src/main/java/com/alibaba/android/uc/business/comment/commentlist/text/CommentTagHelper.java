/*
 * Turns lists of comment images and comment links into CommentTagInfo entries, each holding a
 * pre-rendered bitmap of a small chip made of an icon and a label. For each input item a new
 * CommentTagView is created and filled through bindTag. genSnapshot then measures it, lays it out
 * and captures it. The measured size and the snapshot go into the tag info, along with the item's
 * id and its position in the input list; link tags also carry the url. When the input is empty,
 * both builders return null rather than an empty list.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Px;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentImgInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentLinkInfo;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建评论标签的{@link CommentTagInfo}
 */
public class CommentTagHelper {
    /**
     * Each method first asks AndroidInstantRuntime.support about its key; when supported, the call
     * and its arguments go to this dispatcher and its result is returned instead of running the
     * body.
     */
    private static transient IpChange $ipChange;

    /** 构建图片标签列表 */
    public static List<CommentTagInfo> buildImgTagInfo(Context context, List<CommentImgInfo> imgInfoList, @Px int textSize) {
        if (AndroidInstantRuntime.support($ipChange, "79564")) {
            return (List<CommentTagInfo>) $ipChange.ipc$dispatch("79564", new Object[]{context, imgInfoList, textSize});
        }
        // Stays null when CollectionUtil.isEmpty holds for the input, so callers get null rather
        // than an empty list.
        List<CommentTagInfo> imgTagInfoList = null;
        if (!CollectionUtil.isEmpty(imgInfoList)) {
            imgTagInfoList = new ArrayList<>(imgInfoList.size());
            CommentTagInfo tagInfo;
            CommentTagView commentTagView;

            for (int index = 0; index < imgInfoList.size(); index++) {
                CommentImgInfo imgInfo = imgInfoList.get(index);
                // A new view for each item, so each drawable wraps the cache bitmap of its own
                // view.
                commentTagView = new CommentTagView(context);
                // bindTag has to run before genSnapshot, because the snapshot measures and draws
                // whatever the view holds at that moment.
                commentTagView.bindTag(R.drawable.icon_comment_check_img, "查看图片", textSize);
                BitmapDrawable bitmapDrawable = commentTagView.genSnapshot();

                // Width and height come from the measure pass inside genSnapshot, so they match
                // the captured layout; index is the position in imgInfoList.
                tagInfo = new CommentTagInfo.Builder()
                        .setId(imgInfo.imageId)
                        .setType(CommentTagInfo.Type.CHECK_PIC)
                        .setIndex(index)
                        .setWidth(commentTagView.getMeasuredWidth())
                        .setHeight(commentTagView.getMeasuredHeight())
                        .setDrawable(bitmapDrawable)
                        .build();
                imgTagInfoList.add(tagInfo);
            }
        }
        return imgTagInfoList;
    }

    /** 构建链接标签列表 */
    public static List<CommentTagInfo> buildLinkTagInfo(Context context, List<CommentLinkInfo> linkInfoList, @Px int textSize) {
        if (AndroidInstantRuntime.support($ipChange, "79568")) {
            return (List<CommentTagInfo>) $ipChange.ipc$dispatch("79568", new Object[]{context, linkInfoList, textSize});
        }
        List<CommentTagInfo> linkTagInfoList = null;
        if (!CollectionUtil.isEmpty(linkInfoList)) {
            linkTagInfoList = new ArrayList<>(linkInfoList.size());
            CommentTagInfo tagInfo;
            CommentTagView commentTagView;
            for (int index = 0; index < linkInfoList.size(); index++) {

                CommentLinkInfo info = linkInfoList.get(index);
                commentTagView = new CommentTagView(context);
                commentTagView.bindTag(R.drawable.icon_comment_check_link, "查看链接", textSize);
                BitmapDrawable bitmapDrawable = commentTagView.genSnapshot();

                // A failed snapshot drops this link, so the result can be shorter than the input;
                // e.g. if item 1 of three fails, the result holds indices 0 and 2.
                if (bitmapDrawable != null) {
                    tagInfo = new CommentTagInfo.Builder()
                            .setId(info.linkId)
                            .setType(CommentTagInfo.Type.CHECK_LINK)
                            .setIndex(index)
                            .setWidth(commentTagView.getMeasuredWidth())
                            .setHeight(commentTagView.getMeasuredHeight())
                            .setDrawable(bitmapDrawable)
                            .setActionUrl(info.url)
                            .build();
                    linkTagInfoList.add(tagInfo);
                }
            }
        }
        return linkTagInfoList;
    }

    /** Tag显示样式 */
    public static class CommentTagView extends LinearLayout {
        private static transient IpChange $ipChange;

        private ImageView imageView;
        private TextView textView;

        /**
         * Private, so instances come only from the two builders; children sit in one vertically
         * centred row, and bindTag must still supply their content.
         */
        private CommentTagView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setupDrawingCache();
            initViews(context);
        }

        /**
         * The icon is added before the label, so in this horizontal layout it sits to the left;
         * its wrap-content size is replaced later by bindTag.
         */
        private void initViews(Context context) {
            if (AndroidInstantRuntime.support($ipChange, "79546")) {
                $ipChange.ipc$dispatch("79546", new Object[]{this, context});
                return;
            }
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LayoutParams imgLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgLP.leftMargin = ResHelper.dpToPxI(4f);
            addView(imageView, imgLP);

            textView = new TextView(context);
            textView.setEnableChangeFontSize(true);
            Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
            textView.setTypeface(typeface);
            textView.setTextColor(ResHelper.getColor(R.color.comment_item_tag_color));

            LayoutParams tvLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvLayoutParams.leftMargin = ResHelper.dpToPxI(2f);
            addView(textView, tvLayoutParams);
        }

        private void setupDrawingCache() {
            if (AndroidInstantRuntime.support($ipChange, "79548")) {
                $ipChange.ipc$dispatch("79548", new Object[]{this});
                return;
            }
            // With the cache enabled, getDrawingCache in genSnapshot builds the bitmap on demand.
            this.setDrawingCacheEnabled(true);
            this.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // A background colour of 0 keeps the cache translucent, so the area around the icon
            // and label stays transparent.
            this.setDrawingCacheBackgroundColor(0);
        }

        /**
         * Returns null, after an assertion and an error log, when no drawable bitmap is available.
         */
        private BitmapDrawable genSnapshot() {
            if (AndroidInstantRuntime.support($ipChange, "79549")) {
                return (BitmapDrawable) $ipChange.ipc$dispatch("79549", new Object[]{this});
            }

            // The device size is only an upper bound (AT_MOST), so the view takes its wrap-content
            // size; e.g. on a 1080 px screen, a chip needing 200 px measures 200 wide.
            int width = SystemInfo.INSTANCE.getDeviceWidth(getContext());
            int height = SystemInfo.INSTANCE.getDeviceHeight(getContext());
            this.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
                    , MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // The view is never attached to a window here, so this manual layout is what gives it
            // the size the cache is drawn at.
            this.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            Bitmap cacheBitmap = this.getDrawingCache();
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                return new BitmapDrawable(getResources(), this.getDrawingCache());
            }
            AssertUtil.fail("CommentTagHelper genSnapshot fail");
            RLog.e("Feed", "CommentTagHelper", "genSnapshot fail");
            return null;
        }

        /**
         * Sizes the icon and label from textSize in pixels; the icon is a square scaled by the
         * font scale so it grows with the text.
         */
        private void bindTag(@DrawableRes int iconResId, String text, @Px int textSize) {
            if (AndroidInstantRuntime.support($ipChange, "79551")) {
                $ipChange.ipc$dispatch("79551", new Object[]{this, Integer.valueOf(iconResId), text, Integer.valueOf(textSize)});
                return;
            }
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            // E.g. textSize 42 px with a font scale of 1.2 gives 50 px, since the int cast
            // truncates 50.4.
            lp.width = lp.height = (int) (textSize * FontSizeUtil.getFontScaleSize());
            // The image icon gets uneven padding (0.2 dp at the sides and bottom, 0.5 dp at the
            // top); any other icon gets 1 dp all round.
            if (iconResId == R.drawable.icon_comment_check_img) {
                int paddingLR = ResHelper.dpToPxI(0.2f);
                int paddingTop = ResHelper.dpToPxI(0.5f);
                imageView.setPadding(paddingLR, paddingTop, paddingLR, paddingLR);
            } else {
                int padding = ResHelper.dpToPxI(1f);
                imageView.setPadding(padding, padding, padding, padding);
            }
            imageView.setLayoutParams(lp);
            imageView.setImageDrawable(DrawableUtils.deepTintDrawable(iconResId
                    , ResHelper.getColor(R.color.comment_item_tag_color)));

            // Line height becomes half the font's natural height plus textSize pixels.
            textView.setLineSpacing(textSize, 0.5f);
            // Unit PX, so textSize is taken as raw pixels, matching the icon size above.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(text);
        }

    }
}

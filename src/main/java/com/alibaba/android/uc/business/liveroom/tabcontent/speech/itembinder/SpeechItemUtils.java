/*
 * Helpers shared by the speech item binders. They format a publish time as a relative label and
 * load images once the target view has been measured. They also open the photo browser with a
 * speech's original images and tint the background of round image views. Image loading waits for
 * the pre-draw pass so the measured view width can cap the requested size. The photo viewer path
 * builds one photo item per available original image and shifts the start index to account for
 * missing ones.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.view.recyclerview.BaseViewHolder;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.DateFormatUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.Date;

public class SpeechItemUtils {

    /**
     * 高宽比
     */
    public static final float RATIO_HEIGHT_DIVIDE_WIDTH = 1.0F * 9 / 16;

    /**
     * 将发布时间格式化为相对时间
     */
    @SuppressLint("ResourceType")
    @SuppressWarnings({"checkstyle:IfBraceCheck", "checkstyle:NeedBraces" })
    static String formatRelativeTime(long time) {
        String result = "";
        // Uses the time returned by AndTools.getLwpOrSystemTime instead of the local clock alone.
        long currentTime = AndTools.getLwpOrSystemTime();
        long offsetTime = currentTime - time;
        // A publish time in the future gives a negative offset, which also lands in this "just
        // now" branch.
        if (offsetTime < 1000 * 60) {
            result = ResHelper.getString(R.string.time_just_now);
        } else if (offsetTime < 1000 * 60 * 60) {
            // Integer division floors the value: an offset of 150,000 ms shows as 2 followed by
            // the minutes label.
            result = offsetTime / (1000 * 60) + ResHelper.getString(R.string.time_minutes);
        } else if (offsetTime < 1000 * 60 * 60 * 24) {
            result = offsetTime / (1000 * 60 * 60) + ResHelper.getString(R.string.time_hours);
        } else if (offsetTime < 1000 * 60 * 60 * 24 * 3) {
            // Only offsets of 1 or 2 whole days reach this branch; 3 days or more fall through to
            // a calendar date.
            result = offsetTime / (1000 * 60 * 60 * 24) + ResHelper.getString(R.string.time_days);
        } else {
            Date current = new Date(currentTime), publish = new Date(time);
            // Within the current year the year is left out of the date; otherwise the full year is
            // shown.
            if (current.getYear() == publish.getYear()) {
                result = DateFormatUtil.getSimpleDateFormat("M月d日").format(publish);
            } else {
                result = DateFormatUtil.getSimpleDateFormat("yyyy年M月d日").format(publish);
            }
        }
        return result;
    }

    /**
     * Scale type is FIT_XY when the image ratio is within range of RATIO_HEIGHT_DIVIDE_WIDTH and
     * FIT_CENTER otherwise; the requested size is then capped by the view width.
     */
    private static void loadImageInto(ImageView imageView, LiveSpeechDTO.ImageDTO imageDTO, int transform) {
        //图片比例在安全范围内则使用铺满，否则使用自适应居中
        imageView.setScaleType(STFeedsUtils.isSafeImageSizeRatio(imageDTO.getWidth(), imageDTO.getHeight(),
                                                                 RATIO_HEIGHT_DIVIDE_WIDTH) ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);

        int imageWidth = imageDTO.getWidth();
        int imageHeight = imageDTO.getHeight();

        // A measured view narrower than the image caps the width and scales the height to keep the
        // aspect: a 1080x720 image in a 540px view is requested at 540x360. A width of 0 keeps the
        // DTO size.
        if (imageView.getWidth() > 0 && imageView.getWidth() < imageWidth) {
            imageWidth = imageView.getWidth();
            imageHeight = imageWidth * imageDTO.getHeight() / imageDTO.getWidth();
        }

        // The same rounded placeholder serves while loading and on error; the caller's transform
        // code is passed through unchanged.
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .load(imageDTO.getUrl())
                .size(imageWidth, imageHeight)
                .into(imageView)
                .placeholder(R.drawable.common_image_placeholder_round_corner)
                .errorholder(R.drawable.common_image_placeholder_round_corner)
                .transform(transform)
                .display();
    }

    /**
     * Copies url and size from the image. An empty format falls back to the file extension parsed
     * from the URL, and long pictures are marked with imageType 2.
     */
    private static STPhotoItem buildPhotoItem(@NonNull LiveSpeechDTO.ImageDTO image, boolean isLongPic) {
        STPhotoItem item = new STPhotoItem();
        item.url = image.getUrl();
        item.width = image.getWidth();
        item.height = image.getHeight();
        item.type = image.getFormat();
        if (TextUtils.isEmpty(item.type)) {
            item.type = MimeTypeMap.getFileExtensionFromUrl(image.getUrl());
        }
        if (isLongPic) {
            item.imageType = 2;
        }
        return item;
    }

    /**
     * 图片加载，在视图绘制前按视图宽度计算图片尺寸
     *
     * @param imageView image view
     * @param image     dto
     */
    public static void loadPicture(@Nullable ImageView imageView, @Nullable LiveSpeechDTO.ImageDTO image, int transform) {
        // A null view or image returns without scheduling any load.
        if (imageView == null || image == null) {
            return;
        }
        // Deferring to the next pre-draw, once only, lets loadImageInto read a measured view
        // width.
        ViewUtils.doOnceOnPreDraw(imageView, () -> loadImageInto(imageView, image, transform));
    }

    public static void navigationToPhotoViewer(@NonNull Context context, @NonNull LiveSpeechDTO speech, int index) {
        // An index below 0 or past the last image returns without opening the viewer.
        if (index < 0 || index > speech.getImageDTO().size() - 1) {
            return;
        }

        STPhotoData photoData = new STPhotoData();
        photoData.images = new ArrayList<>();
        photoData.imgIndex = index;
        photoData.useHdLongPic = true;

        // Marks every photo item as a long picture when the speech type is 3.
        boolean isLongPic = speech.getType() == 3;

        int position = 0;
        for (LiveSpeechDTO.LiveImageDTO thumbnailImage : speech.getImageDTO()) {
            LiveSpeechDTO.ImageDTO image = thumbnailImage.getOriginalImage();
            // Items without an original image are skipped, and each one before the clicked
            // position lowers imgIndex. With [A, missing, C] and index 2, the list becomes [A, C]
            // and imgIndex becomes 1.
            if (image != null) {
                photoData.images.add(buildPhotoItem(image, isLongPic));
            } else if (position < index) {
                photoData.imgIndex--;
            }
            position++;
        }

        // Opens the "photo_browser2" window with fade-in and fade-out animations, with the gesture
        // dropped and the photo data attached.
        STSchemaHandler.openFeedsWindow(context, "photo_browser2",
                                        NavigationBridge.newBuilder()
                                                .setAnimation(R.anim.alpha_in, R.anim.activity_anim_none, R.anim.activity_anim_none,
                                                              R.anim.alpha_out)
                                                .dropGesture()
                                                .setData(photoData)
                                                .build()
        );
    }

    /**
     * Only a RoundBorderImageView gets the color; a null holder or any other view type is ignored.
     */
    public static void setImageBackgroundPaintColor(BaseViewHolder<LiveSpeechDTO> holder, int imageViewId, int color) {
        if (holder == null) {
            return;
        }

        View view = holder.getView(imageViewId);
        if (view instanceof RoundBorderImageView) {
            ((RoundBorderImageView) view).setBackgroundPaintColor(color);
        }
    }
}

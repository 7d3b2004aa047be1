/*
 * Classifies a speech by its numeric type and image list. Type 1 is pure text and type 3 is a long
 * picture. Types 2 and 4 are image-text, split into single or multiple picture by image count.
 * Every picture check also requires a non-empty image list.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.speech.itembinder;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechDTO;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

public class SpeechItemTypeHelper {

    public static boolean hasPicture(@NonNull LiveSpeechDTO live) {
        return !CollectionUtil.isEmpty(live.getImageDTO());
    }

    /**
     * True for any LiveSpeechDTO instance; false for null or any other object.
     */
    public static boolean isImgTxtBean(Object object) {
        return object instanceof LiveSpeechDTO;
    }

    private static boolean isImageTextType(@NonNull LiveSpeechDTO live) {
        return live.getType() == 2 || live.getType() == 4;
    }

    private static boolean isLongPictureType(@NonNull LiveSpeechDTO live) {
        return live.getType() == 3;
    }

    public static boolean isLongPicture(@NonNull LiveSpeechDTO live) {
        return isLongPictureType(live) && hasPicture(live);
    }

    public static boolean isPureText(@NonNull LiveSpeechDTO live) {
        return live.getType() == 1;
    }

    public static boolean isTextMultiPicture(@NonNull LiveSpeechDTO live) {
        // Type 2 with 3 images is multi-picture, with 1 image is single-picture, and with no
        // images is neither.
        return isImageTextType(live) && hasPicture(live) && (live.getImageDTO().size() > 1);
    }

    public static boolean isTextSinglePicture(@NonNull LiveSpeechDTO live) {
        return isImageTextType(live) && hasPicture(live) && live.getImageDTO().size() == 1;
    }

}

/*
 * Holds one live-room speech entry as read by Gson from the JSON keys named in @SerializedName,
 * exposed through read-only getters. Image data arrives as a JSON string in extension and becomes
 * a LiveImageDTO list on the first getImageDTO call, which is then kept in images. Each getter
 * first asks AndroidInstantRuntime whether $ipChange handles its key and, if so, returns what
 * ipc$dispatch returns instead of the field. The nested types describe one image (ImageDTO) and an
 * original and thumbnail pair (LiveImageDTO).
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.Collections;
import java.util.List;

/**
 * description:直播间发言数据结构DTO
 */
public class LiveSpeechDTO {

    /**
     * Static and transient, so Gson neither reads nor writes it, and one value is shared by all
     * instances.
     */
    private static transient IpChange $ipChange;

    @SerializedName("topStatus")
    private int topStatus;

    @SerializedName("speechId")
    private String speechId;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("pageParam")
    private String pageParam;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("gmtCreateMillis")
    private long gmtCreateMillis;

    /**
     * Raw JSON text for the image list; getImageDTO parses it as an array of LiveImageDTO objects,
     * each with originalImage and thumbnailImage.
     */
    @SerializedName("extension")
    private String extension;

    // 由 extension 解析得到的图片列表,不参与序列化
    @Expose(serialize = false, deserialize = false)
    private List<LiveImageDTO> images;

    @SerializedName("content")
    private String content;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Returned by getType under the LiveSpeechType tag; nothing here checks that the value is one
     * of the four constants.
     */
    @SerializedName("type")
    private int type;

    /**
     * Like the other getters, returns the Gson-filled field, which stays null for strings and 0
     * for numbers when the JSON lacks the key.
     */
    public String getAvatar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88683")) {
            return (String) change.ipc$dispatch("88683", new Object[]{this});
        }
        return avatar;
    }

    public String getContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88684")) {
            return (String) change.ipc$dispatch("88684", new Object[]{this});
        }
        return content;
    }

    public long getGmtCreateMillis() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88685")) {
            return ((Long) change.ipc$dispatch("88685", new Object[]{this})).longValue();
        }
        return gmtCreateMillis;
    }

    @NonNull
    public List<LiveImageDTO> getImageDTO() {
        // Parses extension lazily on first use and keeps the result in images, so later calls
        // reuse it without parsing again.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88686")) {
            return (java.util.List) change.ipc$dispatch("88686", new Object[]{this});
        }
        // If GsonUtil.parse returns null, images stays null, so each later call parses extension
        // again.
        if (images == null) {
            images = (List<LiveImageDTO>) GsonUtil.parse(extension, new TypeToken<List<LiveImageDTO>>(){}.getType());
        }

        // Returns the shared immutable empty list instead of null, matching @NonNull, so callers
        // must not add to the result in that case.
        return images == null ? Collections.<LiveImageDTO>emptyList() : images;
    }

    public String getNickName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88687")) {
            return (String) change.ipc$dispatch("88687", new Object[]{this});
        }
        return nickName;
    }

    public String getPageParam() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88688")) {
            return (String) change.ipc$dispatch("88688", new Object[]{this});
        }
        return pageParam;
    }

    public String getRoomId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88689")) {
            return (String) change.ipc$dispatch("88689", new Object[]{this});
        }
        return roomId;
    }

    public String getSpeechId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88690")) {
            return (String) change.ipc$dispatch("88690", new Object[]{this});
        }
        return speechId;
    }

    public int getTopStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88691")) {
            return ((Integer) change.ipc$dispatch("88691", new Object[]{this})).intValue();
        }
        return topStatus;
    }

    @LiveSpeechType
    public int getType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88692")) {
            return ((Integer) change.ipc$dispatch("88692", new Object[]{this})).intValue();
        }
        return type;
    }

    /**
     * Has no members; it only groups the four int constants tagged onto getType's result.
     */
    public @interface LiveSpeechType {

        int TYPE_TEXT = 1;
        int TYPE_IMAGE = 2;
        int TYPE_LONG_IMAGE = 3;
        int TYPE_MULTI_IMAGE = 4;

    }

    /**
     * One image's url, format and pixel size as filled by Gson; the three-argument constructor
     * sets url, width and height and leaves format null.
     */
    public static class ImageDTO {

        private static transient IpChange $ipChange;

        @SerializedName("url")
        private String url;
        @SerializedName("format")
        private String format;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;

        public ImageDTO() {
        }

        public ImageDTO(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getFormat() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88677")) {
                return (String) change.ipc$dispatch("88677", new Object[]{this});
            }
            return format;
        }

        public int getHeight() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88678")) {
                return ((Integer) change.ipc$dispatch("88678", new Object[]{this})).intValue();
            }
            return height;
        }

        @Nullable
        public String getUrl() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88679")) {
                return (String) change.ipc$dispatch("88679", new Object[]{this});
            }
            return url;
        }

        public int getWidth() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88680")) {
                return ((Integer) change.ipc$dispatch("88680", new Object[]{this})).intValue();
            }
            return width;
        }
    }

    /**
     * 直播间多图发言结构体
     */
    public static class LiveImageDTO {

        private static transient IpChange $ipChange;

        @SerializedName("originalImage")
        private ImageDTO originalImage;
        @SerializedName("thumbnailImage")
        private ImageDTO thumbnailImage;

        /**
         * 原图
         */
        @Nullable
        public ImageDTO getOriginalImage() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88681")) {
                return (ImageDTO) change.ipc$dispatch("88681", new Object[]{this});
            }
            return originalImage;
        }

        /**
         * 缩略图
         */
        @Nullable
        public ImageDTO getThumbnailImage() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88682")) {
                return (ImageDTO) change.ipc$dispatch("88682", new Object[]{this});
            }
            return thumbnailImage;
        }

    }
}

/*
 * Describes a goods pop-up card in a live room, read by Gson from keys such as popId, action,
 * sequence, desc and richInfo. Its visibility is a long code from Status. The constructor sets the
 * first code and changeStatus replaces it later. getStatus and getId read the state back.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class LiveCardModel {
    private static transient IpChange $ipChange;
    /**
     * Private and "1" by default, so a card whose JSON has no popId keeps that value; read it
     * through getId.
     */
    @SerializedName("popId")
    private String id = "1";
    /**
     * Read from the JSON key action, and holds Status codes; for example, 1 shows the card and 2
     * hides it.
     */
    @SerializedName("action")
    public long status = Status.HIDE; //弹窗状态，2关闭，1出现
    /**
     * No SerializedName, so Gson matches the JSON key showDuration by field name.
     */
    public long showDuration = 10;//展示时长
    @SerializedName("sequence")
    public String index;//协议序号
    @SerializedName("desc")
    public String tag; //商品标签
    public String mCustomExtend; //  装修时扩展字段
    public String mForceExtend; //  服务端自带刷新扩展字段 , remote
    public String title;//标题
    public String linkUrl; //详情页地址
    public String imageUrl; //主图地址
    public String roomId;
    public List<String> preloadImageUrls; //  图片预加载集合
    @SerializedName("richInfo")
    public PriceInfo priceInfo;

    /**
     * Replaces the HIDE default from the field initializer; for example, new
     * LiveCardModel(Status.SHOW) starts with status 1.
     */
    public LiveCardModel(long status) {
        this.status = status;
    }

    //用来重置状态
    public void changeStatus(long status) {
        if (AndroidInstantRuntime.support($ipChange, "87917")) { $ipChange.ipc$dispatch("87917", new Object[]{this,status});
            return;
        }
        this.status = status;
    }


    /**
     * Rich price text: a background colour plus a list of styled text runs read from the JSON key
     * richArray.
     */
    @Keep
    public static class PriceInfo {
        public String bgColor;
        @SerializedName("richArray")
        public List<RemoteFont> richArrayText;
    }

    @Keep
    public static class RemoteFont {
        public String text;
        public double textSize;
        public String textStyle;
    }

    /**
     * String codes for RemoteFont.textStyle, "1" for bold and "0" for normal. They are kept in
     * source only and are not checked when textStyle is set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontStyle {
        String BOLD = "1";
        String NORMAL = "0";
    }

    /**
     * Long status codes: CLEAN is -1, SHOW 1, HIDE 2, and 3 and 4 mark the begin and end of a
     * business forced hide.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        long CLEAN = -1L;
        long SHOW = 1L;
        long HIDE = 2L;
        long FORCE_HIDE_BUSINESS_BEGIN = 3L;
        long FORCE_HIDE_BUSINESS_END = 4L;
    }

    public String getId() {
        if (AndroidInstantRuntime.support($ipChange, "87918")) { return (String)$ipChange.ipc$dispatch("87918", new Object[]{this});
        }
        return id;
    }

    public long getStatus() {
        if (AndroidInstantRuntime.support($ipChange, "87919")) { return (Long)$ipChange.ipc$dispatch("87919", new Object[]{this});
        }
        return status;
    }


}

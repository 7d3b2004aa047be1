/*
 * Status codes for downloading a resource zip and applying it. UNKNOWN is -1, SUCCESS is 0,
 * download and zip failures run from 3001 to 3007, and the apply states reuse ApplyStatusEnum's
 * codes 4000 to 4004, with its success renamed APPLY_SUCCESS. Lookups scan the constants in
 * declaration order.
 */
package com.calteno.open.commonui.like.other;

/**
 * @Description: 下载和应用本地ZIP包状态枚举
 * @ClassName: DownloadStatusEnum
 */

public enum DownloadStatusEnum {
    UNKNOWN(-1, "未知"),

    SUCCESS(0, "成功"),

    FAIL(3001, "下载失败"),

    ZIP_SIGN_ERROR(3002, "zip包验签失败"),

    UNZIP_FAIL(3003, "zip包解压失败"),

    ZIP_INCOMPLETE(3004, "zip包资源不完整"),

    RESOURCE_NOT_FIND(3005, "已有缓存资源包文件路径找不到"),

    ZIP_OPEN_FAIL(3006, "zip包打开失败"),

    CONFIG_DATA_INCOMPLETE(3007, "配置项缺失关键信息"),

    APPLY_SUCCESS(4000, "资源应用成功"),

    NOT_FIND_CACHE(4001, "本地资源路径没有找到"),

    MISSING_KEY_INFO(4002, "配置项缺失关键信息"),

    CACHE_RESOURCE_INCOMPLETE(4004, "本地缓存资源不完整"),;

    private int mStatusCode;
    private String mDesc;

    DownloadStatusEnum(int statusCode, String desc) {
        mStatusCode = statusCode;
        mDesc = desc;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * Changes the shared constant itself, so getByValue(int) and getDesc(int) see the new code for
     * every caller from then on.
     */
    public void setStatus(int status) {
        mStatusCode = status;
    }

    public static DownloadStatusEnum getByValue(int value) {
        for (DownloadStatusEnum status : values()) {
            if (status.getStatusCode() == value) {
                return status;
            }
        }
        return null;
    }

    /**
     * Returns an empty string, never null, when no constant carries the code.
     */
    public static String getDesc(int code) {
        DownloadStatusEnum byValue = getByValue(code);
        if (byValue != null) {
            return byValue.getDesc();
        }
        return "";
    }
}

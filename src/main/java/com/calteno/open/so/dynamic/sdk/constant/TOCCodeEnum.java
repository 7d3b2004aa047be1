/*
 * Fixed status codes with Chinese messages for the dynamic so-library lifecycle, numbered 1 to 28
 * without gaps so that each code identifies one constant.
 */
package com.calteno.open.so.dynamic.sdk.constant;

/**
 * 返回code 。表示编码
 */
public enum TOCCodeEnum {
    /**
     * Codes 1 to 3 cover initialisation and the check of a file already on disk.
     */
    SO_INIT(1, "so库初始化"),
    SO_LOCAL_FILE_CHECK_SUCCESS(2, "so库文件已经存在并验签成功"),
    SO_LOCAL_FILE_CHECK_FAIL(3, "so库文件已经存在但验签失败，删除文件"),

    /**
     * Codes 4 to 10 cover downloading and the verification of a downloaded file.
     */
    DOWNLOAD_NOT_INIT(4, "下载器没有初始化"),
    SO_START_DOWNLOAD(5, "so库文件开始下载"),
    SO_DOWNLOAD_SUCCESS(6, "so库文件下载成功"),
    SO_DOWNLOAD_FAIL(7, "so库文件下载失败,删除文件"),
    SO_DOWNLOAD_CANCEL(8, "取消所有下载任务"),
    SO_DOWNLOAD_CHECK_SUCCESS(9, "so库文件下载成功并验证成功"),
    SO_DOWNLOAD_CHECK_FAIL(10, "so库文件下载成功但验证失败，删除文件"),

    /**
     * Codes 11 to 22 report loading by library name and the outcomes of local loading.
     */
    SO_START_LOAD_FOR_LOAD_LIBRARY(11, "so库开始加载 使用loadLibrary"),
    SO_LOAD_FAIL_FOR_NAME_IS_NULL(12, "so库加载失败  Library 名为空"),
    LOAD_NO_DYNAMIC(13, "so库加载 没有动态库"),
    LOAD_HAVE_DYNAMIC(14, "so库加载 有动态库"),
    SO_ALREADY_LOAD(15, "so库加载 已经加载过"),
    SO_LOAD_FAIL_FOR_DOWNLOADING_OR_CHECKING(16, "so库加载  文件正在下载或者验签中"),
    SO_LOAD_CHECK_FAIL(17, "so库加载 后置验签失败"),
    SO_LOAD_CHECK_SUCCESS(18, "so库加载  后置验签成功"),
    SO_LOAD_SUCCESS_FOR_DYNAMIC(19, "so库加载  加载成功"),
    SO_LOAD_FAIL_FOR_DYNAMIC(20, "so库加载  加载失败"),
    SO_LOAD_SUCCESS_FOR_LOAD_LOCAL(21, "so库加载 TOCSoLoadLocal 本地加载成功"),
    SO_LOAD_FAIL_FOR_LOAD_LOCAL(22, "so库加载 TOCSoLoadLocal 本地加载失败"),

    SO_LOAD_FAIL_FOR_RELOAD(23, "so库加载 reload 加载失败"),
    SO_LOAD_SUCCESS_FOR_RELOAD(24, "so库加载 reload加载成功"),

    /**
     * Codes 25 to 27 report the load-based route, and 28 marks the end of manager initialisation.
     */
    SO_LOAD_SUCCESS_FOR_LOAD(25, "so库加载 使用load 加载 成功"),
    SO_LOAD_FAIL_FOR_LOAD(26, "so库加载 使用load 加载 失败"),
    SO_START_LOAD_FOR_LOAD(27, "so库开始加载 使用load "),
    SO_DYNAMIC_MANAGER_INIT_END(28, "soDynamicManager  初始化 完成 "),


    /**
     * The lone semicolon ends the constant list; new constants go above it with the next free
     * code, 29.
     */
    ;


    int code;
    String message;

    TOCCodeEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Example: SO_INIT prints as TOCCodeEnum{code=1, message='so库初始化'}.
        return "TOCCodeEnum{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}

package com.calteno.open.so.dynamic.sdk.constant;

/**
 * 动态 so 的本地状态
 */
public enum TOCStateEnum {
    /** 初始，尚未检查 */
    STATE_INIT,
    /** 本地没有文件 */
    STATE_NO_LOCAL_FILE,
    /** 下载或校验中 */
    STATE_FILE_DOWNLOAD_OR_CHECK,
    /** 签名校验通过 */
    STATE_FILE_SIGNATURE_CHECK_SUCCESS,
    /** 已加载 */
    STATE_FILE_LOAD_SUCCESS
}

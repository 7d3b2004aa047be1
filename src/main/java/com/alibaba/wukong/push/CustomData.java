package com.alibaba.wukong.push;

/**
 * Custom 推送数据
 */
public class CustomData {
    /**
     * 推送数据内容
     */
    public byte[] content;

    /**
     * 推送类型
     */
    public int    type;

    /**
     * 获取推送数据内容
     *
     * @return 推送数据内容
     */
    public byte[] getContent() {
        // Returns the stored array itself, so changes by the caller show through.
        return content;
    }

    /**
     * 获取推送类型
     *
     * @return 推送类型
     */
    public int getType() {
        return type;
    }
}

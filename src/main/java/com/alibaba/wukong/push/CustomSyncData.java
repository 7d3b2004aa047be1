package com.alibaba.wukong.push;

/**
 * Customer 同步类型推送数据
 */
public class CustomSyncData {

    /**
     * 推送数据内容
     */
    public byte[] content;

    /**
     * 推送类型
     */
    public int    type;

    /**
     * 获取数据
     *
     * @return 数据
     */
    public byte[] getContent() {
        // Returns the stored array itself, so changes by the caller show through.
        return content;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

}

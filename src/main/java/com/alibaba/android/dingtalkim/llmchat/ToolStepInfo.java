package com.alibaba.android.dingtalkim.llmchat;

/**
 * 工具步骤信息载体
 */
public class ToolStepInfo {

    private final String id;

    private final String name;

    private final boolean canClick;

    /**
     * 构造函数
     *
     * @param name 工具/步骤名称
     * @param id 消息ID
     * @param canClick 是否可点击
     */
    public ToolStepInfo(String name, String id, boolean canClick) {
        // Parameters come as name then id, the reverse of the field order. Swapped arguments at a
        // call site would still compile.
        this.name = name;
        this.id = id;
        this.canClick = canClick;
    }

    /**
     * 获取消息ID
     * @return 消息ID
     */
    public String getId() {
        return id;
    }

    /**
     * 获取工具/步骤名称
     *
     * @return 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 是否可点击
     *
     * @return true 可点击，false 不可点击
     */
    public boolean isCanClick() {
        return canClick;
    }
}

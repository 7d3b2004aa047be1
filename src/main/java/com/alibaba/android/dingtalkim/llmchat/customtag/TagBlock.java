package com.alibaba.android.dingtalkim.llmchat.customtag;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Tag 块数据模型，记录占位符在全局文本中的位置和数据。
 *
 * 提供 placeholder 创建参数、索引定位、以及类型安全的数据访问。
 */
public class TagBlock {

    /**
     * The tag name and global index never change after construction; only the model and height are
     * mutable.
     */
    private final String tagName;
    private final int globalIndex;

    /**
     * 原始数据模型。
     *
     * 内部存储为 Object，消费方通过 {@link #getTypedModel} 类型安全获取具体类型，
     * 框架层不绑定任何业务 POJO。
     */
    @Nullable
    private Object model;

    /** 预留高度，用于 placeholder 创建 */
    private int reservedHeightPx;

    public TagBlock(@NonNull String tagName,
                     int globalIndex,
                     @Nullable Object model,
                     int reservedHeightPx) {
        this.tagName = tagName;
        this.globalIndex = globalIndex;
        this.model = model;
        this.reservedHeightPx = reservedHeightPx;
    }

    public int getGlobalIndex() {
        return globalIndex;
    }

    /**
     * 获取原始数据模型。
     *
     * 返回 Object 类型，调用方使用 {@link #getTypedModel(Class)} 进行类型安全转型。
     */
    @Nullable
    public Object getModel() {
        return model;
    }

    public int getReservedHeightPx() {
        return reservedHeightPx;
    }

    @NonNull
    public String getTagName() {
        return tagName;
    }

    /**
     * 类型安全的数据模型获取方法。
     *
     * 如果存储的数据不是目标类型，返回 null。
     *
     * 用法:
     *   TagBlock block = ...;
     *   MyModel myModel = block.getTypedModel(MyModel.class);
     *   if (myModel != null) { ... }
     */
    @Nullable
    public <M> M getTypedModel(@NonNull Class<M> type) {
        // isInstance also accepts subclasses of type, and returns null for a mismatch instead of
        // throwing.
        if (model != null && type.isInstance(model)) {
            return type.cast(model);
        }
        return null;
    }

    /**
     * 更新原始数据模型引用。
     *
     * @param model 新的 model 对象
     */
    public void setModel(@Nullable Object model) {
        this.model = model;
    }

    /**
     * 更新预留高度。
     *
     * @param reservedHeightPx 新的预留高度（px）
     */
    public void setReservedHeightPx(int reservedHeightPx) {
        // No validation is done here. OverlayManager treats zero or negative as "no height" and
        // creates no overlay for such a block.
        this.reservedHeightPx = reservedHeightPx;
    }
}

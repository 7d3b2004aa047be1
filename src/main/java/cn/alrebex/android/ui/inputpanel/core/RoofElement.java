package cn.alrebex.android.ui.inputpanel.core;

/**
 * 每一个层面的元素 :
 * <p>
 * 包含元素间的显示隐藏逻辑
 * 这里 用来构造 屋顶的 显示逻辑
 *
 */
public abstract class RoofElement extends ViewElement {
}

package com.alivc.live.conf.constants;

/**
 * 渲染模式。按序号对应 RTC SDK 的 AliRtcRenderMode（自动、拉伸、填充黑边、裁剪），两者须保持同样的顺序。
 */
public enum AlivcVideoConfRenderMode {
    Render_Mode_Auto,
    Render_Mode_Stretch,
    Render_Mode_Fill,
    Render_Mode_Crop
}

package com.alibaba.android.uc.service.audio.playMode;

import com.calteno.open.audio.config.CycleMode;

/**
 * One selectable play mode: its cycle mode, icon, toast and label strings, position and element
 * name.
 */
public class AudioPlayModeBean {

    private CycleMode cycleMode;

    private int drawable;

    private int textToast;

    private int textInfo;

    private String element;

    /**
     * Must equal the bean's position in the service's modes array, because the service copies it
     * into currentIndex to step the cycle.
     */
    private int index;

    /**
     * Instantiates a new 音频播放的模式的实体
     *
     * @param type the type
     * @param drawable 图片
     * @param textToast the text toast 弹窗的文案
     * @param textInfo the type name 文字说明
     * @param index item的下标，那一个位置
     * @param element the element
     */
    public AudioPlayModeBean(CycleMode type, int drawable, int textToast, int textInfo, int index, String element) {
        this.cycleMode = type;
        this.drawable = drawable;
        this.textToast = textToast;
        this.textInfo = textInfo;
        this.index = index;
        this.element = element;
    }

    public CycleMode getCycleMode() {
        return cycleMode;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getElement() {
        return element;
    }

    public int getIndex() {
        return index;
    }

    public int getTextInfo() {
        return textInfo;
    }

    public int getTextToast() {
        return textToast;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * A value different from the array position makes the next changeNextMode pick the wrong
     * entry.
     */
    public void setIndex(int index) {
        this.index = index;
    }

}

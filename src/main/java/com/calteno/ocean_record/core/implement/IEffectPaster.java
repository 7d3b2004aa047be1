package com.calteno.ocean_record.core.implement;

/**
 * A paster laid over video. moveContent shifts it by a delta rather than to an absolute position,
 * and visibility is checked against a playback time.
 */
public interface IEffectPaster {

    /**
     * 移动内容
     * @param dx x轴移动距离
     * @param dy y轴移动距离
     */
    void moveContent(float dx, float dy);

    /**
     * 判断该点是否在贴图内容范围内
     * @param x x坐标
     * @param y y坐标
     * @return true则在范围内
     */
    boolean contentContains(float x, float y);

    /**
     * 判断在指定时间是否可见
     * @param time 时间
     * @return true则可见
     */
    boolean isVisibleInTime(long time);

    /**
     * 贴图时间编辑完成
     */
    void editTimeCompleted();

    /**
     * 判断时间是否编辑完成
     * @return true则已编辑完成
     */
    boolean isEditCompleted();

    /**
     * 判断是否被移除
     * @return true则已被移除
     */
    boolean isPasterRemoved();
}

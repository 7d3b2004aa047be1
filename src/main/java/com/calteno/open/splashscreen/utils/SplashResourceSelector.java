/*
 * Picks one splash image for a given screen size by measuring how much of each image a center crop
 * would cut off. selectBest first keeps candidates whose crop share is within the threshold and
 * takes the smallest of those. If none qualify, it rescans the whole list and takes the
 * least-cropped image anyway, so it returns null only for a null, empty or all-null list. Both
 * paths write the computed ratio back onto the chosen resource with setCropRatio, and the filter
 * also stores it on every accepted item, so the list's objects are changed in place.
 */
package com.calteno.open.splashscreen.utils;

import com.calteno.open.splashscreen.model.SplashResource;

import java.util.ArrayList;
import java.util.List;

public class SplashResourceSelector {

    /**
     * 选择最接近屏幕尺寸的图片（核心入口）
     * @param list 图片列表
     * @param maxCropRatio 最大允许裁剪比例阈值
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     */
    public static SplashResource selectBest(List<SplashResource> list, float maxCropRatio,
                                            int screenWidth, int screenHeight) {
        if (list == null || list.isEmpty()) {
            LogHelper.trace("selectBest: resource list is empty");
            return null;
        }

        // 1. 有效候选：裁剪比例控制在阈值内
        List<SplashResource> validList = filterByCropRatio(list, maxCropRatio, screenWidth, screenHeight);

        LogHelper.trace("Valid candidates count: " + validList.size() + " / " + list.size());

        // 2. 优先取最优
        if (!validList.isEmpty()) {
            // The filter has already stored each survivor's ratio, so this step only compares the
            // stored values and does not recompute them.
            return selectMinCropRatio(validList);
        } else {
            LogHelper.trace("No valid candidates found, executing fallback selection");
            // Reached when every entry is null or exceeds maxCropRatio, including when
            // maxCropRatio is negative; the fallback still returns an image if any non-null one
            // exists.
            return selectFallback(list, screenWidth, screenHeight);
        }
    }

    /**
     * 过滤出满足最大裁剪比例阈值的图片，设置CropRatio
     */
    private static List<SplashResource> filterByCropRatio(List<SplashResource> list, float maxCropRatio,
                                                   int screenWidth, int screenHeight) {
        List<SplashResource> result = new ArrayList<>();

        for (SplashResource option : list) {
            if (option == null) {
                continue;
            }

            float cropRatio = calculateCropRatio(option, screenWidth, screenHeight);
            if (cropRatio <= maxCropRatio) {
                // Only accepted items get their ratio stored here; rejected ones keep whatever
                // value they had before.
                option.setCropRatio(cropRatio);
                LogHelper.trace("Accepted: " + option + " cropRatio=" + cropRatio);
                result.add(option);
            } else {
                LogHelper.trace("Rejected [crop ratio exceeded]: " + option + " cropRatio=" + cropRatio);
            }
        }

        return result;
    }

    /**
     * 选择裁剪比例最小的图片
     */
    private static SplashResource selectMinCropRatio(List<SplashResource> list) {
        SplashResource best = null;
        float minCropRatio = Float.MAX_VALUE;

        for (SplashResource src : list) {
            if (src == null) {
                continue;
            }

            float cropRatio = src.getCropRatio();
            LogHelper.trace("Candidate cropRatio=" + cropRatio + " | " + src);

            // The strict comparison keeps the earliest item when two ratios tie.
            if (cropRatio < minCropRatio) {
                minCropRatio = cropRatio;
                best = src;
            }
        }

        if (best != null) {
            best.setCropRatio(minCropRatio);
            LogHelper.trace("selectOptimal: set cropRatio=" + minCropRatio + " for " + best);
        }

        LogHelper.trace("Selected best: " + best);
        return best;
    }

    /**
     * 无完美比例图片时的兜底策略（取裁剪比例最小的图）
     */
    private static SplashResource selectFallback(List<SplashResource> list, int screenWidth, int screenHeight) {
        SplashResource best = null;
        float minCrop = Float.MAX_VALUE;

        for (SplashResource src : list) {
            if (src == null) {
                continue;
            }

            // Entries with non-positive sizes score 1.0 here, so any image with valid dimensions
            // and less than full crop wins over them.
            float cropRatio = calculateCropRatio(src, screenWidth, screenHeight);
            LogHelper.trace("Fallback cropRatio=" + cropRatio + " | " + src);
            if (cropRatio < minCrop) {
                minCrop = cropRatio;
                best = src;
            }
        }

        if (best != null) {
            best.setCropRatio(minCrop);
            LogHelper.trace("fallbackSelect: set cropRatio=" + minCrop + " for " + best);
        }

        LogHelper.trace("Fallback selected: " + best);
        return best;
    }

    /**
     * 计算裁剪比例：保持比例适配屏幕(CENTER_CROP)时，被裁掉的面积占比
     */
    private static float calculateCropRatio(SplashResource src, int screenWidth, int screenHeight) {
        // Invalid sizes return 1.0, the highest possible value, so with maxCropRatio below 1 such
        // images are always filtered out.
        if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0 ||
            screenWidth <= 0 || screenHeight <= 0) {
            // 宽高有问题，视为完全裁剪
            return 1.0f;
        }

        float imageRatio = (float) src.getWidth() / src.getHeight();
        float screenRatio = (float) screenWidth / screenHeight;

        float scaledWidth, scaledHeight;
        // Example: a 1080x1920 image (ratio 0.5625) on a 1080x2400 screen (ratio 0.45) is wider,
        // so scale = 2400/1920 = 1.25, giving 1350x2400; the width branch below then returns
        // (1350-1080)/1350 = 0.2.
        if (imageRatio > screenRatio) {
            // 图更宽，按高填充
            float scale = (float) screenHeight / src.getHeight();
            scaledWidth = src.getWidth() * scale;
            scaledHeight = screenHeight;
        } else {
            // 图更高或比例相近，按宽填充
            float scale = (float) screenWidth / src.getWidth();
            scaledWidth = screenWidth;
            scaledHeight = src.getHeight() * scale;
        }

        // Because one scaled side equals the screen side exactly, the share cut from the other
        // side equals the share of area removed.
        if (scaledWidth > screenWidth) {
            // 左右裁剪，宽方向裁掉的占比
            return (scaledWidth - screenWidth) / scaledWidth;
        } else if (scaledHeight > screenHeight) {
            // 上下裁剪，高方向裁掉的占比
            return (scaledHeight - screenHeight) / scaledHeight;
        } else {
            // 无裁剪
            return 0.0f;
        }
    }
}

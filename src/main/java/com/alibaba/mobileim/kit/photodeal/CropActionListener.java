package com.alibaba.mobileim.kit.photodeal;

/**
 * Told after a crop or rotation replaced the picture.
 */
public interface CropActionListener {
    void onCropAction();
}

package com.gallaren.afm.func;

/**
 * Reports a tapped image together with its position among all images in the content.
 */
public interface IImageClickCallback {

    /**
     * Invoked when imageField is clicked.
     *
     * @param originalUrl     Original image url
     * @param localImagePath  Possible local image path
     * @param imageFieldIndex the index of clicked imageField, between 0 and count - 1
     * @param count           The count of all images
     */
    void imageClicked(String originalUrl, String localImagePath, int imageFieldIndex, int count);
}

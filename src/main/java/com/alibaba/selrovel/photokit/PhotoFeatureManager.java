/*
 * Holds the one IPhotoFeature the photo kit consults, behind a lazily created process-wide
 * manager. A host installs its own implementation with setPhotoFeatureManager. Until then, or
 * after null is set, getPhotoFeature builds a default that turns every flag off.
 */
package com.alibaba.selrovel.photokit;

import android.app.Activity;
import android.content.Context;

public class PhotoFeatureManager {


    /**
     * The field is volatile so the double-checked lock in getInstance hands other threads a fully
     * built manager.
     */
    private static volatile PhotoFeatureManager instance = null;
    private IPhotoFeature photoFeature;

    private PhotoFeatureManager() {
    }

    public static PhotoFeatureManager getInstance() {
        if (null == instance) {
            synchronized (PhotoFeatureManager.class) {
                if (null == instance) {
                    instance = new PhotoFeatureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with the setter so a reader and a replacing call never interleave. The default
     * returns false for all four flags, does nothing in showCustomAction and returns the context
     * unchanged.
     */
    public synchronized  IPhotoFeature getPhotoFeature() {
        if (photoFeature == null) {
           photoFeature= new IPhotoFeature() {

               @Override
               public boolean isPhotoEditOpen() {
                   return false;
               }

               @Override
               public boolean isGifCanDownGrade2Normal() {
                   return false;
               }

               @Override
               public boolean isVideoLoadUseV2() {
                   return false;
               }

               @Override
               public boolean isRegionDecoderArgb8888() {
                   return false;
               }

               @Override
               public void showCustomAction(Activity context, String content, String param) {

               }

               @Override
               public Context updateContextLocale(Context context) {
                   return context;
               }


           };
        }
        return photoFeature;
    }

    public synchronized  void setPhotoFeatureManager(IPhotoFeature photoFeature) {
        this.photoFeature = photoFeature;
    }

}

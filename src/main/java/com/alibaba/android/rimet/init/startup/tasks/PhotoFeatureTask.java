/*
 * Startup task, run in the main-create stage after "image_knife", that installs an IPhotoFeature
 * implementation into PhotoFeatureManager. Its three switch methods look up the "cs_gray_function"
 * dictionary on every call, defaulting to true when a key is absent, and the region-decoder flag
 * is fixed at true. The remaining methods hand custom actions to PhotoDealHelper and wrap a
 * context with the app's locale.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkContextWrapper;
import com.alibaba.android.rimet.biz.common.PhotoDealHelper;
import com.alibaba.selrovel.photokit.IPhotoFeature;
import com.alibaba.selrovel.photokit.PhotoFeatureManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

import java.util.Locale;

@STInitDesc(name = "photo_feature",
        depends = {"image_knife"},
        stages = {InitStage.MAIN_CREATE})
public class PhotoFeatureTask extends STInitTask {
    public PhotoFeatureTask() {
        // Passes the same task name as the annotation's name to the base task.
        super("photo_feature");
    }

    @Override
    public void runTask() {
        setupPhotoFeature();
    }

    /**
     * 初始化图片能力Feature
     */
    private void setupPhotoFeature() {
        // The switches are read on each call rather than cached, so callers get whatever AguaEntry
        // returns at that moment.
        PhotoFeatureManager.getInstance().setPhotoFeatureManager(new IPhotoFeature() {
            @Override
            public boolean isPhotoEditOpen() {
                return AguaEntry.getInstance().getDictValue("cs_gray_function", "photo_edit_enabled", Boolean.TRUE);
            }

            @Override
            public boolean isVideoLoadUseV2() {
                return AguaEntry.getInstance().getDictValue("cs_gray_function", "f_pk_load_video_v2", Boolean.TRUE);
            }

            @Override
            public boolean isGifCanDownGrade2Normal() {
                return AguaEntry.getInstance().getDictValue("cs_gray_function", "f_im_gif_downgrade_to_normal", Boolean.TRUE);
            }

            @Override
            public boolean isRegionDecoderArgb8888() {
                // Fixed at true with no config lookup.
                return true;
            }

            @Override
            public void showCustomAction(final Activity activity, final String extension, String imgKey) {
                PhotoDealHelper.showPhotoDealAction(activity, extension, imgKey);
            }

            @Override
            public Context updateContextLocale(Context context) {
                // When no locale is set, the context is returned unwrapped.
                Locale locale = DingtalkBase.getInstance().getBaseDDContext().getLocale();
                if (locale != null) {
                    return DingtalkContextWrapper.wrapLocaleContext(context, locale);
                }
                return context;
            }
        });
    }
}

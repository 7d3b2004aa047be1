/*
 * Adds the device fields to each log. Screen size is measured once in the constructor; the other
 * values are read for each log.
 */
package com.efs.sdk.base.core.processor;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.efs.sdk.base.module.processor.ILogProcessor;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Locale;

/**
 * Adds the device fields: OS, its version, maker, model, screen size and language.
 */
public class EnvProcessor implements ILogProcessor {

    private final String screen;

    public EnvProcessor(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels, e.g. "1080x2340". The value is fixed when the processor is
        // built, so later size or rotation changes are not reflected.
        this.screen = dm.widthPixels + "x" + dm.heightPixels;
    }

    @Override
    public void process(ILogProtocol log) {
        log.insertGlobal("w_os", "android");
        log.insertGlobal("w_osv", Build.VERSION.RELEASE);
        log.insertGlobal("w_api", Build.VERSION.SDK_INT);
        log.insertGlobal("w_brand", Build.BRAND);
        log.insertGlobal("w_model", Build.MODEL);
        log.insertGlobal("w_scr", screen);
        // Read for each log, so a locale change shows in later logs.
        log.insertGlobal("w_lang", Locale.getDefault().toString());
    }
}

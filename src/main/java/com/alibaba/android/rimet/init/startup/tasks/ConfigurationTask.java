/*
 * Forces the app's locale to Locale.CHINA during runTask and again whenever command 1 arrives, and
 * after that second case it broadcasts command 4 carrying the same locale. runTask applies the
 * locale first and then calls observer with this task.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.init.startup.message.InitMessage;

import java.util.Locale;

public class ConfigurationTask extends STInitTask {

    public ConfigurationTask() {
        super("app_config", true);
    }

    private void applyChineseLocale() {
        Locale locale = Locale.CHINA;
        Context context = this.mApplication;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();

        // On API 24 and above, the single-entry locale list becomes both the process default and
        // the configuration's list; older versions set only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            // The returned context is not kept, so the locale reaches the existing Resources only
            // through updateConfiguration below.
            context.createConfigurationContext(conf);
        } else {
            conf.setLocale(locale);
            conf.locale = locale;
            context.createConfigurationContext(conf);
        }
        Locale.setDefault(locale);
        // This pushes the configuration object edited above into the application's Resources,
        // along with the current display metrics.
        resources.updateConfiguration(conf, dm);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        if (message.command() == 1) {
            applyChineseLocale();
            // notify others of the applied locale
            sendMessage(InitMessage.init(4).setContent(Locale.CHINA));
        }
    }

    @Override
    public void runTask() {
        applyChineseLocale();
        observer(ConfigurationTask.this);
    }
}

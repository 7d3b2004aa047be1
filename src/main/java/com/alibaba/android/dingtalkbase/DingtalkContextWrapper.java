/*
 * Builds a context whose resources use a given locale, choosing one of three approaches by API
 * level, and returns it inside a plain ContextWrapper rather than this subclass.
 */
package com.alibaba.android.dingtalkbase;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;

import java.util.Locale;

public class DingtalkContextWrapper extends ContextWrapper {

    public DingtalkContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapLocaleContext(@NonNull Context context, @NonNull Locale locale) {
        // On the N level the locale also becomes the process-wide default LocaleList, so it
        // reaches beyond the returned context.
        if (AndTools.isCompatibleApiLevel(Build.VERSION_CODES.N)) {
            Resources res = context.getResources();
            // Copying the configuration leaves the base context's resources untouched;
            // createConfigurationContext gives the new context its own resources.
            Configuration configuration = new Configuration(res.getConfiguration());
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            context = context.createConfigurationContext(configuration);
        } else if (AndTools.isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            // Below JELLY_BEAN_MR1 there is no createConfigurationContext, so the base context's
            // own resources are updated in place and every user of them sees the new locale.
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        // Only the two newer branches replace the context; the oldest path wraps the original one.
        return new ContextWrapper(context);
    }
}

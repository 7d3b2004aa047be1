package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.imageknife.glide.KnifeGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands the app's {@code @GlideModule} (KnifeGlideModule) to Glide, which looks this class up by
 * name when it initializes. Glide's annotation processor writes it; the build compiles without
 * annotation processing, so it stands here.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final KnifeGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new KnifeGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}

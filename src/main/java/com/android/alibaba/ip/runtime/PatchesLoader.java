package com.android.alibaba.ip.runtime;

/**
 * Entry class of a patch file. A patch holds the class {@link #IMPL_CLASS_NAME} implementing this
 * interface; it names the app classes the patch changes. For each such class {@code X} the patch
 * holds {@code X + }{@link #OVERRIDE_SUFFIX}, an {@link IpChange} that is set into the static
 * {@code $ipChange} field of {@code X}.
 */
public interface PatchesLoader {

    String IMPL_CLASS_NAME = "com.android.alibaba.ip.runtime.AppPatchesLoaderImpl";
    String OVERRIDE_SUFFIX = "$ipReplace";
    String CHANGE_FIELD = "$ipChange";

    /** Names of the app classes this patch changes. */
    String[] getPatchedClasses();

    /** Told about each step of loading a patch. */
    interface PatchLoaderListener {

        /** Called before a patch file is loaded; returning true skips loading it. */
        boolean onPrePareLoad(String path);

        /** Called once for each patched class. */
        void onLoadResult(String patchName, boolean result, Throwable caught);

        /** Called after all classes were tried; result is true when every class loaded. */
        void onLoadAllFinish(boolean result);
    }
}

package com.android.alibaba.ip.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.common.PatchResult;
import com.android.alibaba.ip.runtime.IpChange;
import com.android.alibaba.ip.runtime.PatchesLoader;
import com.android.alibaba.ip.runtime.Paths;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Installs, loads and removes instant patches. One patch is installed at a time: its file and its
 * {@link PatchInfo} are kept under {@link Paths#getInstalledDirectory(Context)}, so it is loaded
 * again at each start through {@link #applyPatch()}.
 */
public class InstantPatcher {

    private static final String TAG = "InstantPatcher";

    private final Context context;
    private PatchInfo patchInfo;
    private boolean patchInfoRead;
    private PatchesLoader.PatchLoaderListener listener;
    private final List<Class<?>> patchedClasses = new ArrayList<>();

    private InstantPatcher(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstantPatcher create(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return new InstantPatcher(context);
    }

    public void setPatchLoaderListener(PatchesLoader.PatchLoaderListener listener) {
        this.listener = listener;
    }

    /** The installed patch, or null when none is installed. */
    public synchronized PatchInfo getPatchInfo() {
        if (!patchInfoRead) {
            patchInfo = readPatchInfo();
            patchInfoRead = true;
        }
        return patchInfo;
    }

    /** True when the given patch is the one installed. */
    public synchronized boolean hasPatched(PatchInfo info) {
        PatchInfo installed = getPatchInfo();
        return installed != null && installed.isSamePatch(info)
                && Paths.getInstalledPatchFile(context).exists();
    }

    /**
     * Checks the patch file against its info, installs it in place of any installed patch and
     * loads it.
     */
    public synchronized PatchResult handlePatches(String patchPath, PatchInfo info) {
        if (TextUtils.isEmpty(patchPath) || info == null) {
            return new PatchResult(PatchResult.RES_BAD_ARGUMENT, "patch path or info is empty", null);
        }
        File source = new File(patchPath);
        if (!source.isFile()) {
            return new PatchResult(PatchResult.RES_FILE_MISSING, "patch file missing: " + patchPath, null);
        }
        if (info.size > 0 && source.length() != info.size) {
            return new PatchResult(PatchResult.RES_SIZE_MISMATCH,
                    "size " + source.length() + " != " + info.size, null);
        }
        try {
            if (!TextUtils.isEmpty(info.md5)) {
                String md5 = md5Of(source);
                if (!info.md5.equalsIgnoreCase(md5)) {
                    return new PatchResult(PatchResult.RES_MD5_MISMATCH, "md5 " + md5 + " != " + info.md5, null);
                }
            }
            unloadPatchedClasses();
            File dir = Paths.getInstalledDirectory(context);
            deleteRecursively(dir);
            if (!dir.mkdirs() && !dir.isDirectory()) {
                return new PatchResult(PatchResult.RES_INSTALL_FAILED, "cannot create " + dir, null);
            }
            copy(source, Paths.getInstalledPatchFile(context));
            writeText(Paths.getInstalledPatchInfoFile(context), info.toJson().toString());
            patchInfo = info;
            patchInfoRead = true;
        } catch (Throwable e) {
            return new PatchResult(PatchResult.RES_INSTALL_FAILED, "install failed: " + e.getMessage(), e);
        }
        boolean loaded = applyPatch();
        return loaded ? new PatchResult(PatchResult.RES_LOADED, "patch loaded", null)
                : new PatchResult(PatchResult.RES_INSTALLED, "patch installed, loads on next start", null);
    }

    /** Loads the installed patch into the running process; true when every class loaded. */
    public synchronized boolean applyPatch() {
        File patchFile = Paths.getInstalledPatchFile(context);
        if (getPatchInfo() == null || !patchFile.isFile()) {
            return false;
        }
        String path = patchFile.getAbsolutePath();
        if (listener != null && listener.onPrePareLoad(path)) {
            return false;
        }
        boolean allLoaded = true;
        try {
            File optDir = Paths.getOptimizedDirectory(context);
            optDir.mkdirs();
            ClassLoader appLoader = context.getClassLoader();
            ClassLoader patchLoader = new DexClassLoader(path, optDir.getAbsolutePath(), null, appLoader);
            Class<?> implClass = patchLoader.loadClass(PatchesLoader.IMPL_CLASS_NAME);
            PatchesLoader loader = (PatchesLoader) implClass.getDeclaredConstructor().newInstance();
            String[] classes = loader.getPatchedClasses();
            if (classes != null) {
                for (String className : classes) {
                    try {
                        Class<?> target = appLoader.loadClass(className);
                        Class<?> replace = patchLoader.loadClass(className + PatchesLoader.OVERRIDE_SUFFIX);
                        IpChange change = (IpChange) replace.getDeclaredConstructor().newInstance();
                        setChange(target, change);
                        patchedClasses.add(target);
                        notifyResult(className, true, null);
                    } catch (Throwable e) {
                        allLoaded = false;
                        notifyResult(className, false, e);
                    }
                }
            }
        } catch (Throwable e) {
            allLoaded = false;
            notifyResult(path, false, e);
        }
        if (listener != null) {
            listener.onLoadAllFinish(allLoaded);
        }
        return allLoaded;
    }

    /** Removes the installed patch and takes its changes out of the running process. */
    public synchronized void purge() {
        unloadPatchedClasses();
        deleteRecursively(Paths.getInstalledDirectory(context));
        patchInfo = null;
        patchInfoRead = true;
    }

    private void notifyResult(String name, boolean result, Throwable caught) {
        if (caught != null) {
            Log.w(TAG, "load " + name + " failed", caught);
        }
        if (listener != null) {
            listener.onLoadResult(name, result, caught);
        }
    }

    private void unloadPatchedClasses() {
        for (Class<?> target : patchedClasses) {
            try {
                setChange(target, null);
            } catch (Throwable e) {
                Log.w(TAG, "unload " + target.getName() + " failed", e);
            }
        }
        patchedClasses.clear();
    }

    private static void setChange(Class<?> target, IpChange change) throws ReflectiveOperationException {
        Field field = target.getDeclaredField(PatchesLoader.CHANGE_FIELD);
        if (!Modifier.isStatic(field.getModifiers())) {
            throw new NoSuchFieldException(PatchesLoader.CHANGE_FIELD + " is not static in " + target.getName());
        }
        field.setAccessible(true);
        field.set(null, change);
    }

    private PatchInfo readPatchInfo() {
        File file = Paths.getInstalledPatchInfoFile(context);
        if (!file.isFile()) {
            return null;
        }
        try {
            return PatchInfo.fromJson(new JSONObject(readText(file)));
        } catch (Throwable e) {
            Log.w(TAG, "read patch info failed", e);
            return null;
        }
    }

    private static String md5Of(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void writeText(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

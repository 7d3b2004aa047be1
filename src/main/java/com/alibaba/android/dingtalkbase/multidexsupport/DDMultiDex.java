/*
 * Adds an app's secondary dex files to its running class loader on VMs that cannot load them
 * unaided, on SDK levels 14 to 20. install resolves the ApplicationInfo, skips APK paths already
 * handled in this process, takes a file lock under the data directory, removes an older dex
 * directory, and gets the dex files from DDMultiDexExtractor.load, repeating the load with true if
 * the first list fails checkFiles or cannot be installed. installSecondaryDexes then picks V19 or
 * V14, which reach the loader's pathList through findField and findMethod, build new dex elements
 * and append them with expandFieldArray.
 */
package com.alibaba.android.dingtalkbase.multidexsupport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Installs secondary dex files on VMs without native multi-dex support.
 */
public final class DDMultiDex {

    /**
     * When non-null, install, isVMMultidexCapable, getApplicationInfo, clearOldDexDir, checkFiles,
     * installSecondaryDexes, findField and findMethod pass their arguments to its ipc$dispatch
     * with a signature string and skip their own bodies.
     */
    public static transient volatile IpChange $ipChange;

    public static final String TAG = "DDMultiDex";
    private static final String OLD_SECONDARY_FOLDER_NAME = "secondary-dexes";
    private static final String SECONDARY_FOLDER_NAME =
        "code_cache" + File.separator + "secondary-dexes";
    private static final String EXTRACTED_FOLDER_NAME =
        "code_cache" + File.separator + "extracted-dexes";
    private static final String LOCK_FILE = "code_cache" + File.separator + "lock_file";
    /**
     * APK source paths already handled in this process, and the monitor that serializes install
     * calls. A path is added before any dex work, so a failed install is not retried for that path
     * until the process restarts.
     */
    private static final Set<String> installedApk = new HashSet<>();
    private static final int VM_WITH_MULTIDEX_VERSION_MAJOR = 2;
    private static final int VM_WITH_MULTIDEX_VERSION_MINOR = 1;
    private static final int MIN_SDK_VERSION = 14;
    private static final int MAX_SUPPORTED_SDK_VERSION = 20;
    /**
     * Evaluated once at class initialization, while $ipChange is still null, so the direct regex
     * check runs; for example a java.vm.version of 2.1.0 gives true and makes install do nothing.
     */
    private static final boolean IS_VM_MULTIDEX_CAPABLE = isVMMultidexCapable(
        System.getProperty("java.vm.version"));

    private DDMultiDex() {
    }

    /**
     * Returns without installing when the VM is capable, the SDK is above 20, application info or
     * the class loader is unavailable, or the APK path was already handled; any Exception raised
     * inside the try becomes a RuntimeException.
     */
    public static void install(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("install.(Landroid/content/Context;)V", new Object[]{context});
        } else if (!IS_VM_MULTIDEX_CAPABLE) {
            // Below SDK 14 installSecondaryDexes has no matching branch, so the call fails fast
            // with a RuntimeException instead of returning with the dexes unloaded.
            if (Build.VERSION.SDK_INT < 14) {
                throw new RuntimeException(
                    "Multi dex installation failed. SDK " + Build.VERSION.SDK_INT +
                        " is unsupported. Min SDK version is " + 14 + ".");
            } else if (Build.VERSION.SDK_INT <= 20) {
                // Only SDK 14 to 20 reach here; above 20 with a VM version below 2.1 the method
                // ends doing nothing. These handles are declared outside the inner try so the
                // finally block can release them.
                RandomAccessFile lockRaf = null;
                FileChannel lockChannel = null;
                FileLock fileLock = null;
                try {
                    ClassLoader loader;
                    File dataDir;
                    File lockFile;
                    File optDir;
                    // getApplicationInfo returns null when the package manager or package name is
                    // unavailable, which ends install silently; its NameNotFoundException is
                    // wrapped by the outer catch.
                    ApplicationInfo applicationInfo = getApplicationInfo(context);
                    if (applicationInfo != null) {
                        // Holding this monitor across the whole extraction serializes installs
                        // between threads of one process; the file lock below covers other
                        // processes.
                        synchronized (installedApk) {
                            String apkPath = applicationInfo.sourceDir;
                            if (installedApk.contains(apkPath)) {
                                return;
                            }

                            installedApk.add(apkPath);

                            // A RuntimeException from getClassLoader or a null loader ends
                            // install, but the APK path stays recorded.
                            try {
                                loader = context.getClassLoader();
                            } catch (RuntimeException e) {
                                return;
                            }

                            if (loader == null) {
                                return;
                            }

                            // Failures creating the data directory or lock file are only printed;
                            // if the lock file still does not exist, extraction runs without any
                            // cross-process lock.
                            dataDir = new File(applicationInfo.dataDir);
                            if (!dataDir.exists()) {
                                try {
                                    dataDir.mkdirs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            lockFile = new File(dataDir, LOCK_FILE);
                            if (!lockFile.exists()) {
                                try {
                                    lockFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                // File lock guards dex extraction across processes
                                if (lockFile.exists()) {
                                    try {
                                        lockRaf = new RandomAccessFile(lockFile, "rw");
                                        lockChannel = lockRaf.getChannel();
                                        if (lockChannel != null) {
                                            try {
                                                // FileChannel.lock blocks until no other process
                                                // holds the lock; an IOException leaves fileLock
                                                // null and work continues unlocked.
                                                fileLock = lockChannel.lock();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    // Any Throwable from removing the older directory is
                                    // swallowed, so this cleanup cannot stop the install.
                                    clearOldDexDir(context);
                                } catch (Throwable e) {
                                    ;
                                }

                                optDir = new File(dataDir, SECONDARY_FOLDER_NAME);
                                File extractedDir = new File(dataDir, EXTRACTED_FOLDER_NAME);
                                // This first load passes false; its result is used only if
                                // checkFiles accepts it and installing it throws nothing,
                                // otherwise the load is repeated below with true.
                                List<File> files = DDMultiDexExtractor.load(context, applicationInfo, extractedDir, false);
                                if (checkFiles(files)) {
                                    try {
                                        installSecondaryDexes(loader, optDir, files);
                                        // Returning here still runs the finally block, so the lock
                                        // is released on the success path too.
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Cached files missing or unusable: force a fresh extraction
                                files = DDMultiDexExtractor.load(context, applicationInfo, extractedDir, true);
                                // Exceptions from this second attempt are not caught locally and
                                // reach the outer catch, which rethrows them as RuntimeException.
                                installSecondaryDexes(loader, optDir, files);
                            } finally {
                                // Cleanup reverses acquisition: the lock is released before its
                                // channel and file are closed, and each step catches its own
                                // IOException so one failure does not skip the rest.
                                if (fileLock != null) {
                                    try {
                                        fileLock.release();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (lockChannel != null) {
                                    try {
                                        lockChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (lockRaf != null) {
                                    try {
                                        lockRaf.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // Only the message of the caught exception is kept; the exception itself is
                    // not attached as the cause.
                    throw new RuntimeException(
                        "Multi dex installation failed (" + e.getMessage() + ").");
                }

            }
        }
    }

    /**
     * True only when the whole string matches major.minor with an optional .patch and the version
     * is at least 2.1: 2.1.0 and 3.0 give true, 1.6.0 gives false, and null, 2.1.0-x or numbers
     * too large for int give false.
     */
    public static boolean isVMMultidexCapable(String versionString) {
        boolean capable = false;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            capable = ((Boolean)$ipChange.ipc$dispatch("isVMMultidexCapable.(Ljava/lang/String;)Z",
                new Object[]{versionString})).booleanValue();
        } else {
            if (versionString != null) {
                Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?").matcher(versionString);
                if (matcher.matches()) {
                    try {
                        int major = Integer.parseInt(matcher.group(1));
                        int minor = Integer.parseInt(matcher.group(2));
                        capable = major > 2 || major == 2 && minor >= 1;
                    } catch (NumberFormatException e) {
                        ;
                    }
                }
            }

            return capable;
        }

        return capable;
    }

    /**
     * Looks up ApplicationInfo for the context's own package; returns null if the package manager
     * or package name is null or fetching either throws RuntimeException, while
     * NameNotFoundException from the lookup reaches the caller.
     */
    private static ApplicationInfo getApplicationInfo(Context context)
        throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = null;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            applicationInfo =
                (ApplicationInfo)$ipChange.ipc$dispatch("getApplicationInfo.(Landroid/content/Context;)Landroid/content/pm/ApplicationInfo;",
                    new Object[]{context});
        } else {
            PackageManager pm;
            String packageName;
            try {
                pm = context.getPackageManager();
                packageName = context.getPackageName();
                if (pm == null || packageName == null) {
                    return applicationInfo;
                }
            } catch (RuntimeException e) {
                return applicationInfo;
            }

            applicationInfo = pm.getApplicationInfo(packageName, 128);
            return applicationInfo;
        }

        return applicationInfo;
    }

    /**
     * Deletes each entry of secondary-dexes under the files directory and then the directory
     * itself, ignoring what delete returns; nothing happens when the directory is absent or cannot
     * be listed.
     */
    private static void clearOldDexDir(Context context) throws Exception {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("clearOldDexDir.(Landroid/content/Context;)V",
                new Object[]{context});
        } else {
            File dexDir = new File(context.getFilesDir(), "secondary-dexes");
            if (dexDir.isDirectory()) {
                File[] files = dexDir.listFiles();
                if (files != null) {
                    File[] oldFiles = files;
                    int length = files.length;

                    for (int i = 0; i < length; ++i) {
                        File oldFile = oldFiles[i];
                        oldFile.delete();
                    }

                    dexDir.delete();
                }
            }
        }
    }

    /**
     * Returns false for a null or empty list or when any entry is missing or not a regular file;
     * for example a list holding one directory fails even if every other entry exists.
     */
    private static boolean checkFiles(List<File> files) {
        boolean valid = false;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            valid = ((Boolean)$ipChange.ipc$dispatch("checkFiles.(Ljava/util/List;)Z",
                new Object[]{files})).booleanValue();
        } else {
            if (files != null) {
                if (files.isEmpty()) {
                    return valid;
                }

                Iterator<File> iterator = files.iterator();

                while (iterator.hasNext()) {
                    File file = iterator.next();
                    if (file.exists() && file.isFile()) {
                        continue;
                    }

                    return valid;
                }

                valid = true;
            }

            return valid;
        }

        return valid;
    }

    /**
     * Makes sure optDir is a directory, deleting a plain file of that name first, then appends the
     * dex files with V19 on SDK 19 and above or V14 on 14 to 18; a null optDir or an empty list
     * does nothing.
     */
    private static void installSecondaryDexes(ClassLoader loader, File optDir, List<File> files)
        throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException, IOException {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("installSecondaryDexes.(Ljava/lang/ClassLoader;Ljava/io/File;Ljava/util/List;)V",
                new Object[]{loader, optDir, files});
        } else if (optDir != null) {
            if (optDir.exists() && optDir.isFile()) {
                optDir.delete();
            }
            if (!optDir.exists()) {
                optDir.mkdirs();
            }
            if (!files.isEmpty()) {
                if (Build.VERSION.SDK_INT >= 19) {
                    V19.install(loader, files, optDir);
                } else if (Build.VERSION.SDK_INT >= 14) {
                    V14.install(loader, files, optDir);
                }

            }
        }
    }

    /**
     * Searches the instance's runtime class and then each superclass for a declared field and
     * makes it accessible; the exception message names the runtime class, not the class where the
     * search ended.
     */
    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        Field field = null;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            field = (Field)$ipChange.ipc$dispatch("findField.(Ljava/lang/Object;Ljava/lang/String;)Ljava/lang/reflect/Field;",
                new Object[]{instance, name});
        } else {
            Class<?> clazz = instance.getClass();
            while (clazz != null) {
                try {
                    field = clazz.getDeclaredField(name);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }

                    return field;
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }

            throw new NoSuchFieldException(
                "Field " + name + " not found in " + instance.getClass());
        }

        return field;
    }

    /**
     * Same walk as findField for declared methods; the parameter types must equal the declared
     * ones exactly, because getDeclaredMethod does not match subtypes.
     */
    private static Method findMethod(Object instance, String name,
        Class<?>... parameterTypes) throws NoSuchMethodException {
        Method method = null;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            method = (Method)$ipChange.ipc$dispatch("findMethod.(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Class;)Ljava/lang/reflect/Method;",
                new Object[]{instance, name, parameterTypes});
        } else {
            Class<?> clazz = instance.getClass();
            while (clazz != null) {
                try {
                    method = clazz.getDeclaredMethod(name, parameterTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }

                    return method;
                } catch (NoSuchMethodException e) {
                    clazz = clazz.getSuperclass();
                }
            }

            throw new NoSuchMethodException("Method " + name + " with parameters " +
                Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
        }

        return method;
    }

    /**
     * Replaces the array in the named field with a new one of the same component type, original
     * elements first and extras after; for example 1 original and 2 extras give length 3 with the
     * extras at indices 1 and 2. A null current array throws NullPointerException.
     */
    private static void expandFieldArray(Object instance, String fieldName,
        Object[] extraElements)
        throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(instance, fieldName);
        Object[] original = (Object[])jlrField.get(instance);
        Object[] combined = (Object[])Array.newInstance(
            original.getClass().getComponentType(), original.length + extraElements.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(extraElements, 0, combined, original.length, extraElements.length);
        jlrField.set(instance, combined);
    }

    /**
     * The cast to T is erased, so the given Throwable is thrown unchanged even if checked, without
     * the caller declaring it; the RuntimeException return type lets a call site be written as a
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
        Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class V14 {

        public static transient volatile IpChange $ipChange;

        private V14() {
        }

        /**
         * Reads the loader's pathList field and appends the elements made by its two-argument
         * makeDexElements to pathList's dexElements; the list is copied into an ArrayList because
         * the method is looked up with ArrayList as its parameter type.
         */
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Field pathListField = findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            DDMultiDex.expandFieldArray(dexPathList, "dexElements",
                makeDexElements(dexPathList, new ArrayList<File>(additionalClassPathEntries), optimizedDirectory));
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files,
            File optimizedDirectory)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = findMethod(dexPathList, "makeDexElements",
                new Class[]{ArrayList.class, File.class});
            return (Object[])makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory});
        }
    }

    public static final class V19 {

        public static transient volatile IpChange $ipChange;

        private V19() {
        }

        /**
         * Same as V14 but through the three-argument makeDexElements, which collects IOExceptions
         * in a list; any collected ones are merged into the loader's
         * dexElementsSuppressedExceptions.
         */
        private static void install(ClassLoader loader, List<File> additionalClassPathEntries, File optimizedDirectory)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
            Field pathListField = DDMultiDex.findField(loader, "pathList");
            Object dexPathList = pathListField.get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            DDMultiDex.expandFieldArray(dexPathList, "dexElements",
                makeDexElements(dexPathList, new ArrayList<File>(additionalClassPathEntries), optimizedDirectory, suppressedExceptions));
            if (suppressedExceptions.size() > 0) {
                Field suppressedExceptionsField = DDMultiDex.findField(loader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[])suppressedExceptionsField.get(loader);
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // New exceptions come first and existing ones after: 2 new and 3 existing give
                    // length 5 with the existing ones at indices 2 to 4.
                    IOException[] combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    // This copy has to follow toArray, because toArray into a longer array sets
                    // the slot just past the list's elements to null, which is where the first
                    // existing exception goes.
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(loader, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files,
            File optimizedDirectory, ArrayList<IOException> suppressedExceptions)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            Method makeDexElements = DDMultiDex.findMethod(dexPathList, "makeDexElements",
                new Class[]{ArrayList.class, File.class, ArrayList.class});
            return (Object[])makeDexElements.invoke(dexPathList, new Object[]{files, optimizedDirectory, suppressedExceptions});
        }
    }
}

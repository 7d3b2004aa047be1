/*
 * Loads native libraries by first trying downloaded copies under a hot-update directory and then a
 * dynamic directory, and otherwise falling back to the given path or to TOCSoLoadLocal. Both load
 * and loadLibrary go through loadHotAndDynamic, which calls loadForDirectoryFile once per config
 * type. That method reads the shared state map from TOCSoGroupConfigManager, checks the signature
 * again right before Runtime.load, and reports each step as a listener code.
 * appendDynamicSoDirToNativeLibraryDirectories separately adds a directory to the app class
 * loader's native search path by reflection, and records each success in sSuccessList so that path
 * is not added again. Each static method first offers its call to $ipChange and skips its own body
 * when that dispatch is supported.
 */
package com.calteno.open.so.dynamic.sdk.impl;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;
import com.calteno.open.so.dynamic.sdk.util.TOCAbiUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCCheckUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCFilePatchUtil;
import com.calteno.open.so.dynamic.sdk.util.TOCUtil;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * so load
 */
public class TOCSoLoader {
    /**
     * When AndroidInstantRuntime.support accepts a method's key for this hook, the method passes
     * its arguments here and returns the hook's result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "TOCSoLoader";

    /**
     * Holds directories already added by appendDynamicSoDirToNativeLibraryDirectories; stays null
     * until the first addSuccess, and the loop in isSuccess iterates over a copy-on-write
     * snapshot.
     */
    private static CopyOnWriteArrayList<String> sSuccessList;

    TOCSoLoader() {}

    public static void addSuccess(String path){
        if (AndroidInstantRuntime.support($ipChange,"7163")){
            $ipChange.ipc$dispatch("7163",new Object[]{path});
            return;
        }
        // Created lazily on first use; duplicates are not filtered here, since the caller returns
        // early through isSuccess for a path already recorded.
        if (sSuccessList == null){
            sSuccessList = new CopyOnWriteArrayList<>();
        }
        sSuccessList.add(path);
    }

    /**
     * 将下载后的动态so 插到系统的so的路径数组中
     *
     * @param path so 的所在所在路径文件
     */
    public static boolean appendDynamicSoDirToNativeLibraryDirectories(String path) {
        if (AndroidInstantRuntime.support($ipChange,"7222")){
            return (boolean) $ipChange.ipc$dispatch("7222",new Object[]{path});
        }
        // The class loader is taken from the context's class, so without a context there is
        // nothing to modify.
        if (TOCSoGroupConfigManager.getContext() == null) {
            return false;
        }

        if (TOCUtil.isEmpty(path)) {
            return false;
        }

        // A path recorded earlier returns true without touching the class loader, so the same
        // directory is not inserted twice.
        if (isSuccess(path)){
            return true;
        }
        TOCLogger.i(TAG, "appendDynamicSoDirToNativeLibraryDirectories  path =" + path);
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 14 the method returns false and changes nothing.
        if (sdkVersion < 14) {
            TOCLogger.e(TAG,
                    "appendDynamicSoDirToNativeLibraryDirectories  sdk version < 14  VERSION.SDK_INT = "
                            + sdkVersion);
            return false;
        }
        try {
            // The fields read below belong to BaseDexClassLoader; if this loader is not one,
            // Field.get throws and the catch at the end returns false.
            ClassLoader loader = TOCSoGroupConfigManager.getContext().getClass().getClassLoader();
            //1.首先通过反射拿到BaseDexClassLoader类对象
            Class<?> baseDexClassLoaderClass =
                    Class.forName("dalvik.system.BaseDexClassLoader");
            // 2.然后拿到对象的中的pathList
            Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
            pathListField.setAccessible(true);

            // 3.获取 pathList成员对应的Object
            Object pathListObj = pathListField.get(loader);
            if (pathListObj == null) {
                TOCLogger.e(TAG,
                        "appendDynamicSoDirToNativeLibraryDirectories  get pathList fail");
                return false;
            }
            //4.获取nativeLibraryDirectories
            Class<?> dexPathListObjClass =
                    Class.forName("dalvik.system.DexPathList");
            Field pathElementField = dexPathListObjClass
                    .getDeclaredField("nativeLibraryDirectories");
            pathElementField.setAccessible(true);
            Object obEntryValue = pathElementField.get(pathListObj);
            if (obEntryValue == null) {

                TOCLogger.e(TAG,
                        "appendDynamicSoDirToNativeLibraryDirectories  get nativeLibraryDirectories fail");

                return false;
            }
            // Depending on the platform the field is either a mutable List<File> or a File[]. The
            // list is prepended in place, while the array is replaced by a new one from
            // appendToArray; either way the new directory comes first.
            if (obEntryValue instanceof List) {
                @SuppressWarnings("unchecked")
                List<File> pathElements = (List) obEntryValue;
                pathElements.add(0, new File(path));
            } else if (obEntryValue instanceof File[]) {
                File[] pathElements = (File[]) obEntryValue;
                pathElementField.set(pathListObj, appendToArray(pathElements,
                        new File(path), File.class));
            } else {

                TOCLogger.e(TAG,
                        "appendDynamicSoDirToNativeLibraryDirectories  !(nativeLibraryDirectories instanceof File[])");
                return false;
            }

            // 将path添加到dexPathList的nativeLibraryPathElements变量中
                Field dexElemetsField;
                // nativeLibraryPathElements may not exist; its absence is not treated as failure,
                // and only nativeLibraryDirectories is changed then.
                try {
                    dexElemetsField = dexPathListObjClass.getDeclaredField("nativeLibraryPathElements");
                } catch (Exception e) {
                    e.printStackTrace();
                    dexElemetsField = null;
                }
                if (dexElemetsField != null) {
                        dexElemetsField.setAccessible(true);
                        Object dexElements =dexElemetsField.get(pathListObj);
                        if (dexElements ==null){
                            TOCLogger.e(TAG,
                                    "appendDynamicSoDirToNativeLibraryDirectories  get nativeLibraryPathElements fail");
                            return false;
                        }
                    Class<?> elementClass ;
                    Object obElementValue = null ;
                    // From API 26 (O) the element type is NativeLibraryElement, built from the
                    // directory alone; earlier it is Element, built from the directory, true and
                    // two nulls.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        elementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                        Constructor<?> elementConstructor = elementClass.getConstructor(File.class);
                        elementConstructor.setAccessible(true);
                        obElementValue = elementConstructor.newInstance(new File(path));
                    }else {
                        elementClass = Class.forName("dalvik.system.DexPathList$Element");
                        Constructor<?> elementConstructor = elementClass.getConstructor(File.class , boolean.class , File.class , Class.forName("dalvik.system.DexFile"));
                        elementConstructor.setAccessible(true);
                        obElementValue = elementConstructor.newInstance(new File(path),true , null , null);
                    }
                        // The element array is replaced by a copy typed as elementClass, with the
                        // new element at index 0, so the field accepts the assignment.
                        dexElemetsField.set(pathListObj , appendToArray((Object[]) dexElements , obElementValue , elementClass));
                    }
            // Recorded only after every step above has succeeded; an exception earlier leaves the
            // path unrecorded, so a later call tries again.
            addSuccess(path);

            TOCLogger.i(TAG,
                    "appendDynamicSoDirToNativeLibraryDirectories  success sSuccessList = " + sSuccessList.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();

                // Any reflection failure is logged and the method returns false.
                TOCLogger.e(TAG, "appendDynamicSoDirToNativeLibraryDirectories  Exception  ", e);

        }
        return false;
    }

    /**
     * Builds a new array one slot longer than array, with value at index 0. A null array gives
     * just [value], and a null componentType yields a plain Object[] instead of a typed array.
     */
    @SuppressWarnings("unchecked")
    private static Object[] appendToArray(Object[] array, Object value,
            Class componentType) {
        if (AndroidInstantRuntime.support($ipChange,"7399")){
            return (Object[]) $ipChange.ipc$dispatch("7399",new Object[]{array,value,componentType});
        }
        Object[] newValues;
        if (componentType == null) {
            newValues = new Object[array != null ? array.length + 1 : 1];
        } else {
            newValues = (Object[]) Array
                    .newInstance(componentType, array != null ? array.length + 1
                            : 1);
        }
        if (array == null) {
            newValues[0] = value;
        } else {
            // 新元素放到首位, 原首位元素移到末尾
            System.arraycopy(array, 0, newValues, 0, array.length);
            // The old first element is copied to the last slot before index 0 is overwritten, so
            // none is lost: [a, b, c] becomes [a, b, c, null], then [a, b, c, a], then [value, b,
            // c, a].
            newValues[array.length] = newValues[0];
            newValues[0] = value;
        }
        return newValues;
    }

    public static boolean isSuccess(String path){
        if (AndroidInstantRuntime.support($ipChange,"7522")){
            return (boolean) $ipChange.ipc$dispatch("7522",new Object[]{path});
        }
        // The match is an exact string comparison by linear scan; the result is false when
        // TOCUtil.isEmpty reports the path or the recorded list as empty.
        if (TOCUtil.isEmpty(path)||TOCUtil.isEmpty(sSuccessList)){
            return false;
        }
        for (String item:sSuccessList) {
            if (path.equals(item)){
                return true;
            }
        }
        return false;
    }

    /**
     * load  so
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void load(String path) {
        if (AndroidInstantRuntime.support($ipChange,"7623")){
            $ipChange.ipc$dispatch("7623",new Object[]{path});
            return;
        }
        // The start event is sent with the raw path before validation, so listeners see it even
        // for an empty path.
        TOCCodeEnum codeEnum = TOCCodeEnum.SO_START_LOAD_FOR_LOAD;
        TOCSoGroupConfigManager.notifyListener(path, codeEnum.getCode(),
                codeEnum.getMessage());
        if (TOCUtil.isEmpty(path)) {
            codeEnum = TOCCodeEnum.SO_LOAD_FAIL_FOR_NAME_IS_NULL;
            TOCSoGroupConfigManager.notifyListener(path, codeEnum.getCode(),
                    codeEnum.getMessage());
            return;
        }
        // Only the file name is used to look up downloaded copies; stateInfo describes the given
        // path with type UNDEFINED and is used only to report the fallback load.
        String fileName = TOCFilePatchUtil.getFileName(path);
        TOCSoStateInfo stateInfo = new TOCSoStateInfo();
        stateInfo.setName(fileName);
        stateInfo.setFilePath(path);
        stateInfo.setAbi(TOCAbiUtil.getAbiType().getName());
        stateInfo.setType(TOCConfigTypeEnum.UNDEFINED);
        // If a hot or dynamic copy loaded now or earlier, the given path is not loaded at all.
        if (loadHotAndDynamic(fileName)) {
            return;
        }
        try {
            Runtime.getRuntime().load(path);
            codeEnum = TOCCodeEnum.SO_LOAD_SUCCESS_FOR_LOAD;
            TOCSoGroupConfigManager
                    .notifyListener(stateInfo, codeEnum.getCode(), codeEnum.getMessage());
        } catch (Exception | UnsatisfiedLinkError exception) {
            codeEnum = TOCCodeEnum.SO_LOAD_FAIL_FOR_LOAD;
            TOCSoGroupConfigManager.notifyListener(stateInfo, codeEnum.getCode(),
                    codeEnum.getMessage() + " exception = " + exception.getMessage());
        }
    }

    /**
     * load  so
     *
     * @return true 动态包中已经拿到, false 动态包中没有so, 程序继续往后走
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static boolean loadForDirectoryFile(String fileName, TOCConfigTypeEnum configType) {
        // Returns true only when the library loads now or had already loaded; every other outcome
        // returns false, so the caller moves on to the next type or to its fallback.
        if (AndroidInstantRuntime.support($ipChange,"7732")){
            return (boolean) $ipChange.ipc$dispatch("7732",new Object[]{fileName,configType});
        }
        if (TOCUtil.isEmpty(fileName) || configType == null) {
            return false;
        }

        if (!TOCSoGroupConfigManager.isEnable(configType)) {
            return false;
        }

        String filePath = TOCFilePatchUtil.getFilePath(configType, fileName);
        if (TOCUtil.isEmpty(filePath)) {
            return false;
        }

        Map<String, TOCSoStateInfo> map = TOCSoGroupConfigManager.getSoStateInfoMap();

        if (TOCUtil.isEmpty(map)) {
            return false;
        }

        // The state map is keyed by the full path under this type's directory, so a library with
        // no entry for this type falls through.
        TOCSoStateInfo stateInfo = map.get(filePath);
        if (stateInfo == null) {
            return false;
        }

        // LOAD_HAVE_DYNAMIC is reported once an entry exists, before its state is examined.
        notifyListener(stateInfo, TOCCodeEnum.LOAD_HAVE_DYNAMIC);
        if (TOCStateEnum.STATE_FILE_LOAD_SUCCESS == stateInfo.getState()) {
            notifyListener(stateInfo, TOCCodeEnum.SO_ALREADY_LOAD);
            return true;
        }

        // A download or check in progress is not waited for; returning false lets the caller use
        // another source.
        if (TOCStateEnum.STATE_FILE_DOWNLOAD_OR_CHECK == stateInfo.getState()) {

            notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_FAIL_FOR_DOWNLOADING_OR_CHECKING);
            return false;
        }

        // Even in the checked state, the file is verified again against the stored md5 and
        // signature with the configured public key just before loading. The elapsed uptime is
        // saved as the check time, and a mismatch reports SO_LOAD_CHECK_FAIL without loading.
        if (TOCStateEnum.STATE_FILE_SIGNATURE_CHECK_SUCCESS == stateInfo.getState()) {
            try {
                // 加载前校验签名并上报结果
                long startTime = SystemClock.uptimeMillis();
                boolean signMatched = TOCCheckUtil
                        .checkSign(filePath, stateInfo.getMd5(), stateInfo.getSignature(),
                                TOCSoGroupConfigManager.getPublicKey());
                stateInfo.setCheckTime(SystemClock.uptimeMillis() - startTime);
                if (!signMatched) {
                    notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_CHECK_FAIL);
                    return false;
                }
                notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_CHECK_SUCCESS);

                Runtime.getRuntime().load(filePath);
                // Marking the state as loaded sends later calls to the early SO_ALREADY_LOAD
                // return instead of loading again.
                stateInfo.setState(TOCStateEnum.STATE_FILE_LOAD_SUCCESS);
                notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_SUCCESS_FOR_DYNAMIC);

                return true;
            } catch (UnsatisfiedLinkError error) {
                TOCLogger.e(TAG, "loadForDirectoryFile error " + error);
                notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_FAIL_FOR_DYNAMIC);
                return false;
            } catch (Exception ex) {

                TOCLogger.e(TAG, "loadForDirectoryFile exception ", ex);
                notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_FAIL_FOR_DYNAMIC);
                return false;
            }
        } else {

            // Any other state is reported as a failure and handed to
            // TOCDownloadManager.downLoadSoPro; this call still returns false.
            TOCLogger.i(TAG, "load fail for undefine  info简单数据 =" + stateInfo.toSimpleString());
            notifyListener(stateInfo, TOCCodeEnum.SO_LOAD_FAIL_FOR_DYNAMIC);
            TOCDownloadManager.downLoadSoPro(stateInfo);
        }
        return false;
    }

    /**
     * 依次尝试从热更新目录和动态目录加载
     */
    private static boolean loadHotAndDynamic(@NonNull String fileName) {
        if (AndroidInstantRuntime.support($ipChange,"7871")){
            return (boolean) $ipChange.ipc$dispatch("7871",new Object[]{fileName});
        }
        // Nothing is tried unless TOCSoDynamic has started and the config is enabled overall; each
        // type's own switch is checked in loadForDirectoryFile.
        if (!TOCSoDynamic.isStart()){
            return false;
        }
        if (!TOCSoGroupConfigManager.isEnable()) {
            return false;
        }

        // HOT is tried before DYNAMIC and the first success ends the loop, so a hot copy wins over
        // a dynamic one.
        CopyOnWriteArrayList<TOCConfigTypeEnum> list = new CopyOnWriteArrayList<>();
        list.add(TOCConfigTypeEnum.HOT);
        list.add(TOCConfigTypeEnum.DYNAMIC);
        for (TOCConfigTypeEnum configType : list) {
            if (loadForDirectoryFile(fileName, configType)) {
                return true;
            }
        }
        return false;
    }

    public static void loadLibrary(String name) {
        if (AndroidInstantRuntime.support($ipChange,"7928")){
            $ipChange.ipc$dispatch("7928",new Object[]{name});
            return;
        }

        // Works like load, except the name goes to the lookup unchanged and the fallback is
        // TOCSoLoadLocal.loadLibrary instead of Runtime.load.
        TOCCodeEnum codeEnum = TOCCodeEnum.SO_START_LOAD_FOR_LOAD_LIBRARY;
        TOCSoGroupConfigManager.notifyListener(name, codeEnum.getCode(),
                codeEnum.getMessage());
        if (TOCUtil.isEmpty(name)) {
            codeEnum = TOCCodeEnum.SO_LOAD_FAIL_FOR_NAME_IS_NULL;
            TOCSoGroupConfigManager.notifyListener(name, codeEnum.getCode(),
                    codeEnum.getMessage());
            return;
        }
        if (loadHotAndDynamic(name)) {
            return;
        }
        TOCSoLoadLocal.loadLibrary(name);
    }

    public static void notifyListener(TOCSoStateInfo stateInfo, @NonNull TOCCodeEnum codeEnum) {
        if (AndroidInstantRuntime.support($ipChange,"7999")){
            $ipChange.ipc$dispatch("7999",new Object[]{stateInfo,codeEnum});
            return;
        }
        // Unpacks the enum into its code and message for the manager's listener call.
        TOCSoGroupConfigManager.notifyListener(stateInfo, codeEnum.getCode(), codeEnum.getMessage());
    }
}

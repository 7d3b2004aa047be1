/*
 * Builds and maintains state records for dynamically delivered native libraries. createSoState
 * turns a group config into a map keyed by local file path, keeping only entries that have a name,
 * an ABI entry for this device, a file path and a URL, and notifies listeners of each kept entry.
 * checkOldFileAndUpdateSoStateInfo then walks the files in the type's directory against that map
 * and updates its records in place: unknown files are deleted, files with a matching MD5 are
 * marked verified, and the rest are deleted and marked as not present.
 */
package com.calteno.open.so.dynamic.sdk.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.calteno.open.so.dynamic.sdk.constant.TOCCodeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.impl.TOCSoGroupConfigManager;
import com.calteno.open.so.dynamic.sdk.model.TOCSoAbiInfo;
import com.calteno.open.so.dynamic.sdk.model.TOCSoGroupConfig;
import com.calteno.open.so.dynamic.sdk.model.TOCSoInfo;
import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class TOCSoStateUtil {
    /**
     * 检查本地文件是否已经下载的存在, 清理remove状态的文件
     *
     * @param type                config
     * @param soLocalLoadedCache  defaultCache
     */
    public static LinkedHashMap<String, TOCSoStateInfo> checkOldFileAndUpdateSoStateInfo(@NonNull TOCConfigTypeEnum type, LinkedHashMap<String, TOCSoStateInfo> soLocalLoadedCache) {
        // With no records there is nothing to match files against, so the type's directory goes to
        // deterDirectory and null is returned instead of a map.
        if (TOCUtil.isEmpty(soLocalLoadedCache)) {
            TOCFilePatchUtil.deterDirectory(type);
            return null;
        }

        TOCFilePatchUtil.checkDirectory(type, file -> {
            if (null == file) {
                return;
            }

            // Lookup is by absolute path, so a file is kept only if its path equals a key stored
            // by createSoState from getFilePath.
            TOCSoStateInfo info = soLocalLoadedCache.get(file.getAbsolutePath());
            if (null == info) {
                //so file不存在 直接清除
                TOCFilePatchUtil.deleteFile(file);
                return;
            }

            //校验本地so文件的MD5
            long start = SystemClock.uptimeMillis();
            // Check time comes from uptimeMillis, a monotonic clock, and is recorded whether the
            // check passes or fails.
            boolean checkLocalSoFile = TOCCheckUtil.checkMD5(file, info.getMd5());
            if (checkLocalSoFile) {
                info.setCheckTime(SystemClock.uptimeMillis() - start);
                info.setState(TOCStateEnum.STATE_FILE_SIGNATURE_CHECK_SUCCESS);
                TOCCodeEnum code = TOCCodeEnum.SO_LOCAL_FILE_CHECK_SUCCESS;
                TOCSoGroupConfigManager.notifyListener(info, code.getCode(), code.getMessage());
            } else {
                //删除本地已经存在的so文件
                info.setCheckTime(SystemClock.uptimeMillis() - start);
                // The record is marked as having no local file before the file itself is deleted,
                // then listeners get the failure code.
                info.setState(TOCStateEnum.STATE_NO_LOCAL_FILE);
                TOCFilePatchUtil.deleteFile(file);
                TOCCodeEnum code = TOCCodeEnum.SO_LOCAL_FILE_CHECK_FAIL;
                TOCSoGroupConfigManager.notifyListener(info, code.getCode(), code.getMessage());
            }
        });

        // The same map instance is returned; records whose file was never seen by the callback
        // keep their earlier state.
        return soLocalLoadedCache;
    }

    /**
     * 根据config创建state数据
     *
     * @param config SoGroupConfig
     * @return SoState
     */
    public static LinkedHashMap<String, TOCSoStateInfo> createSoState(@NonNull TOCSoGroupConfig config) {
        TOCConfigTypeEnum type = config.getType();
        List<TOCSoInfo> infoList = config.getSoInfoList();
        // A missing type or empty list yields null, while a list whose entries are all skipped
        // yields an empty map.
        if (null == type || TOCUtil.isEmpty(infoList)) {
            return null;
        }

        // Both limits are stored one above the configured value, e.g. a configured 2 becomes 3 and
        // a configured 0 becomes 1.
        int reloadMaxNumber = config.getReloadMaxNumber() + 1;
        int onceReloadMaxNumber = config.getOnceReloadMaxNumber() + 1;
        LinkedHashMap<String, TOCSoStateInfo> soLocalLoadedCache = new LinkedHashMap<>();
        for (TOCSoInfo soInfo : infoList) {
            if (null == soInfo || TOCUtil.isEmpty(soInfo.getName())) {
                continue;
            }

            List<TOCSoAbiInfo> abiList = soInfo.getAbiList();
            if (TOCUtil.isEmpty(abiList)) {
                continue;
            }

            //创建默认的state对象
            TOCSoStateInfo info = new TOCSoStateInfo();
            info.setName(soInfo.getName());
            info.setType(type);
            info.setOnceReloadMaxNumber(onceReloadMaxNumber);
            info.setReloadMaxNumber(reloadMaxNumber);
            info.setState(TOCStateEnum.STATE_INIT);
            String filePath = TOCFilePatchUtil.getFilePath(type, soInfo.getName());
            if (TOCUtil.isEmpty(filePath)) {
                continue;
            }

            info.setFilePath(filePath);
            // Only the entry for the device's current ABI is used; a library without one is
            // skipped entirely.
            TOCSoAbiInfo abiInfo = getSoAbiInfo(abiList);
            if (abiInfo == null) {
                continue;
            }

            info.setUrl(abiInfo.getUrl());
            info.setMd5(abiInfo.getMd5());
            info.setSignature(abiInfo.getSign());
            info.setAbi(TOCAbiUtil.getAbiType().getName());
            //如果url或者filePath空则抛弃掉
            if (TOCUtil.isEmpty(info.getUrl()) || TOCUtil.isEmpty(info.getFilePath())) {
                continue;
            }

            TOCCodeEnum code = TOCCodeEnum.SO_INIT;
            // Listeners hear SO_INIT only for entries that passed every check above.
            TOCSoGroupConfigManager.notifyListener(info, code.getCode(), code.getMessage());
            // The key depends only on type and name, so two entries with the same name share a key
            // and the later one replaces the earlier.
            soLocalLoadedCache.put(info.getFilePath(), info);
        }

        return soLocalLoadedCache;
    }

    /**
     * Returns the first non-null entry whose ABI equals the current ABI name, or null if none
     * does; since equals is called on the current name, an entry with a null ABI simply fails to
     * match.
     */
    private static TOCSoAbiInfo getSoAbiInfo(List<TOCSoAbiInfo> aiblist) {
        if (TOCUtil.isEmpty(aiblist)) {
            return null;
        }

        for (TOCSoAbiInfo abiInfo : aiblist) {
            if (null == abiInfo) {
                continue;
            }

            String abi = abiInfo.getAbi();
            String currnetAbi = TOCAbiUtil.getAbiType().getName();
            if (currnetAbi.equals(abi)) {
                return abiInfo;
            }
        }

        return null;
    }
}

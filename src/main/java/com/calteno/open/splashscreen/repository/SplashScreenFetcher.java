/*
 * Builds the splash-screen file list from a downloaded config resource. The list is parsed from
 * the resource path and kept only for files present in the resource's data directory whose
 * computed MD5 matches the declared one. Accepted entries get their absolute path filled in and
 * are stored in a map under KEY. getResource reads a list back from the base class's mMemCache by
 * key.
 */
package com.calteno.open.splashscreen.repository;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.fetcher.BaseResourceFetcher;
import com.alibaba.android.agua.util.Md5Utils;
import com.alibaba.android.agua.util.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.splashscreen.ISplashContext;
import com.calteno.open.splashscreen.model.SourceFileInfo;
import com.calteno.open.splashscreen.utils.LogHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreenFetcher extends BaseResourceFetcher<String, List<SourceFileInfo>> {
    public static final String KEY = "files";
    public static final String OP_ID = "file.config";

    private final String namespace;
    private final ISplashContext splashContext;

    public SplashScreenFetcher(String namespace, ISplashContext splashContext) {
        this.namespace = namespace;
        this.splashContext = splashContext;
    }

    @Override
    protected Map<String, List<SourceFileInfo>> doBuildResourceInBackground(AguaInfo aguaInfo) {
        // A TypeToken is needed so the parser keeps the generic element type SourceFileInfo rather
        // than raw maps.
        Type type = new TypeToken<List<SourceFileInfo>>(){}.getType();
        Map<String, List<SourceFileInfo>> resource = new HashMap<>();
        List<SourceFileInfo> list = mParser.parse(getResourcePath(aguaInfo), type);
        // A null parse result yields an empty map with no KEY entry, so readers looking up KEY get
        // no list.
        if (list != null) {
            List<SourceFileInfo> filteredList = new ArrayList<>();
            for (SourceFileInfo info : list) {
                // The path is the data directory plus the entry's file name, e.g. data "/d" and
                // fileName "a.png" give "/d/a.png".
                String absolutePath = aguaInfo.getData() + "/" + info.fileName;
                File targetFile = new File(absolutePath);
                // Entries whose file is absent are dropped silently, with no trace or error code.
                if (targetFile.exists()) {
                    String originMd5 = info.md5;
                    String trueMd5 = Md5Utils.byteToHexString(Md5Utils.getMD5Byte(targetFile));
                    // A checksum mismatch skips only this entry; the remaining files are still
                    // checked and kept.
                    if (!StringUtil.equals(originMd5, trueMd5)) {
                        LogHelper.trace(String.format("md5 error! true_md5: %s, false_md5: %s", originMd5, trueMd5));
                        splashContext.getTechStatistics().setErrorCode(10002);
                        continue;
                    }
                    info.localPath = absolutePath;
                    filteredList.add(info);
                }
            }
            resource.put(KEY, filteredList);
        }
        return resource;
    }

    @Override
    protected String getNameSpace() {
        return namespace;
    }

    @Override
    public List<SourceFileInfo> getResource(String s) {
        return mMemCache.get(s);
    }

    @Override
    protected String getOpId() {
        return OP_ID;
    }
}

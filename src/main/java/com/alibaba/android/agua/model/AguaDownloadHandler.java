/*
 * Tracks the resource downloads still pending for each namespace. For each finished download it
 * verifies the file's signature, unzips zip-format items, copies the result into the namespace's
 * CDN directory and records timing and traffic stats. addPendingItems registers the expected signs
 * per namespace, and onDownloadFinished removes one sign per call. When a namespace has no signs
 * left, it reports NAMESPACE_UPDATED through the async result. Once no namespace is pending, it
 * deletes resource files no longer referenced by the cache data and reports ALL_DONE. pendingSigns
 * and resourcePaths are state shared across these calls, and both entry methods first call
 * AguaModelHelper.checkThreadOnIo.
 */
package com.alibaba.android.agua.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.export.base.adapter.ICompressAdapter;
import com.alibaba.android.agua.export.base.adapter.IVerifyAdapter;
import com.alibaba.android.agua.model.bean.AguaDataTransfer;
import com.alibaba.android.agua.model.bean.AguaFetchResult;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.alibaba.android.agua.model.bean.cache.CacheCandidate;
import com.alibaba.android.agua.model.bean.cache.CacheItem;
import com.alibaba.android.agua.model.bean.cache.CacheNamespace;
import com.alibaba.android.agua.model.utils.AguaFileBizHelper;
import com.alibaba.android.agua.model.utils.AguaModelHelper;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.stat.AguaMonitorRecord;
import com.alibaba.android.agua.stat.StatResourceDownloadRecord;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.agua.util.HashArrayMap;
import com.alibaba.android.agua.util.TraceUtil;
import com.alibaba.android.stream.action.AsyncAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AguaDownloadHandler {

    /**
     * Namespace mapped to the signs whose download result has not arrived yet; a namespace key is
     * removed once its list is empty, so an empty map means every namespace is finished.
     */
    private final HashArrayMap<String, String> pendingSigns = new HashArrayMap<>();
    /**
     * Resource key (built from namespace and sign by getResourceKey) mapped to the CDN path
     * already prepared by this handler; a hit makes onDownloadFinished skip verifying and copying
     * that namespace and sign again.
     */
    private final Map<String, String> resourcePaths = new HashMap<>();

    AguaDownloadHandler() {
    }

    /**
     * Outcome of one download as handed to onDownloadFinished; the setters return this so the
     * fields can be filled in one chained expression.
     */
    public static class DownloadParams {
        private AguaDataTransfer dataParams;
        private DownloadItem downloadItem;
        private AsyncAction.Result<AguaDataTransfer> result;
        private String errorCode;
        private boolean success;
        /**
         * SystemClock.uptimeMillis() value taken when the download started; onDownloadFinished and
         * recordDownloadStat subtract it from the current uptime to get their costs.
         */
        private long startDownloadMillion;

        public AguaDataTransfer getDataParams() {
            return dataParams;
        }

        public DownloadItem getDownloadItem() {
            return downloadItem;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public AsyncAction.Result<AguaDataTransfer> getResult() {
            return result;
        }

        public long getStartDownloadMillion() {
            return startDownloadMillion;
        }

        public boolean isSuccess() {
            return success;
        }

        public DownloadParams setDataParams(AguaDataTransfer dataParams) {
            this.dataParams = dataParams;
            return this;
        }

        public DownloadParams setDownloadItem(DownloadItem downloadItem) {
            this.downloadItem = downloadItem;
            return this;
        }

        public DownloadParams setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public DownloadParams setResult(AsyncAction.Result<AguaDataTransfer> result) {
            this.result = result;
            return this;
        }

        public DownloadParams setStartDownloadMillion(long startDownloadMillion) {
            this.startDownloadMillion = startDownloadMillion;
            return this;
        }

        public DownloadParams setSuccess(boolean success) {
            this.success = success;
            return this;
        }
    }
    /**
     * One resource to fetch: type is the config type that selects the CDN and temp directories,
     * the cache item's sign is used as the md5 for verification and file naming, and its data is
     * logged and reported as the URL.
     */
    public static class DownloadItem {
        String namespace;
        CacheItem cacheItem;
        String format;
        public int type;

        DownloadItem(String namespace, String format, int type, CacheItem cacheItem) {
            this.namespace = namespace;
            this.format = format;
            this.type = type;
            this.cacheItem = cacheItem;
        }

        @Override
        public String toString() {
            String string;
            // Outside debug builds this falls back to Object.toString, so the item's data is not
            // printed.
            if (AguaEnv.getInstance().isDebug()) {
                string = "[" + namespace + ", " + format + ", " + type + ", " + cacheItem.getData() + "]";
            } else {
                string = super.toString();
            }
            return string;
        }
    }

    /**
     * unzipPath is the downloaded archive file and targetPath the directory it is unpacked into.
     * Formats other than URI_ZIP return true without touching any file. For zip items the archive
     * is deleted after decompressing, and the result is true only if both steps succeed; since &=
     * does not short-circuit, the delete runs even when decompress fails.
     */
    private boolean unzipResource(DownloadItem downloadItem, String targetPath, String unzipPath) {
        boolean result = true;
        if (TextUtils.equals(downloadItem.format, AguaFormat.URI_ZIP.formatName())) { // zip资源
            File unzipFile = new File(unzipPath);
            result = ServiceManager.getService(ICompressAdapter.class).decompress(unzipFile.getAbsolutePath(), targetPath);
            result &= FileUtils.delete(unzipFile);
        }
        return result;
    }

    /**
     * Uses its own local map of files found on disk under the type-0 CDN root, plus the type-1
     * root when configType is 2. It does not use the resourcePaths field. Every file whose key is
     * absent from the current cache keys is deleted, and its parent directory is removed if that
     * leaves it empty.
     */
    private void cleanUnusedFiles(int configType, Map<String, CacheNamespace> namespaces) {
        Map<String, String> resourcePaths = new HashMap<>(AguaFileBizHelper.getResourcesPath(
                AguaFileBizHelper.getCdnPath(0)));
        if (configType == 2) {
            resourcePaths.putAll(AguaFileBizHelper.getResourcesPath(
                    AguaFileBizHelper.getCdnPath(1)));
        }
        // A plain list, so each contains check is a linear scan over all referenced keys.
        List<String> newSource = collectResourceKeys(namespaces);
        if (!CollectionUtil.isEmpty(resourcePaths)) {
            for (Map.Entry<String, String> entry : resourcePaths.entrySet()) {
                if (newSource.contains(entry.getKey())) {
                    continue;
                }
                File file = new File(entry.getValue());
                FileUtils.delete(file);
                File parent = file.getParentFile();
                if (parent != null) {
                    String[] files = parent.list();
                    if (files == null || files.length == 0) {
                        FileUtils.delete(parent);
                    }
                }
            }
        }
    }

    /**
     * Builds one key per resource-format namespace item, and one per candidate, whose path is
     * non-empty. Items without a path are left out, and their files count as unused. A null or
     * empty map yields an empty list, which makes cleanUnusedFiles delete every resource file it
     * finds.
     */
    private List<String> collectResourceKeys(Map<String, CacheNamespace> namespaces) {
        List<String> newSource = new ArrayList<>();
        if (CollectionUtil.isEmpty(namespaces)) {
            return newSource;
        }
        for (CacheNamespace namespace : namespaces.values()) {
            if (!AguaFormat.isResource(namespace.getFormat())) {
                continue;
            }
            if (!TextUtils.isEmpty(namespace.getItem().getPath())) {
                newSource.add(AguaFileBizHelper.getResourceKey(namespace.getId(), AguaFileBizHelper.getCdnFilePathName(namespace.getItem().getSign())));
            }
            if (CollectionUtil.isEmpty(namespace.getCandidates())) {
                continue;
            }
            for (CacheCandidate candidate : namespace.getCandidates()) {
                if (TextUtils.isEmpty(candidate.getItem().getPath())) {
                    continue;
                }
                newSource.add(AguaFileBizHelper.getResourceKey(namespace.getId(), AguaFileBizHelper.getCdnFilePathName(candidate.getItem().getSign())));
            }
        }
        return newSource;
    }

    /**
     * Copies the whole temp directory tree into the formal path. Any Throwable is traced, sent to
     * monitoring and passed to AssertUtil.fail, and the method then returns false instead of
     * rethrowing.
     */
    private boolean copyTempToFormal(String targetPath, String tempPath, boolean checkResource) {
        boolean result = true;
        try {
            FileUtils.copyDirectory(new File(tempPath), new File(targetPath));
        } catch (Throwable throwable) {
            result = false;
            TraceUtil.errorAndMonitor("moveResourceToFormalPath",
                    "path:" + targetPath + " tempPath" + tempPath, throwable);
            AssertUtil.fail(throwable);
        }
        return result;
    }

    /**
     * Runs verify, then unzip, then copy, each only if the step before succeeded. Verify stats are
     * always recorded, and unzip stats only when verification passed. Returns true only when all
     * three steps succeed.
     */
    private boolean prepareResource(DownloadItem downloadItem,
                                    String namespace, String md5, String cdnPath, StatResourceDownloadRecord statResourceRecord) {
        String tempFilePath = AguaFileBizHelper.getCdnTempFile(downloadItem.type, namespace, md5);
        String unzipTempPath = AguaFileBizHelper.getCdnTempPath(downloadItem.type, namespace, md5);
        long verifyStart = SystemClock.uptimeMillis();
        // The downloaded temp file is checked against the cache item's sign passed in as md5.
        boolean result = ServiceManager.getService(IVerifyAdapter.class).checkSignOfFile(tempFilePath, md5);
        recordVerifyStat(statResourceRecord, downloadItem, namespace, tempFilePath, verifyStart, result);
        if (result) {
            long unzipStart = SystemClock.uptimeMillis();
            // Argument order matters: the unzip temp directory is the destination and the temp
            // file is the archive.
            result = unzipResource(downloadItem, unzipTempPath, tempFilePath);
            recordUnzipStat(downloadItem, namespace, statResourceRecord, unzipStart, result);
        }
        if (result) {
            result = copyTempToFormal(cdnPath, unzipTempPath, false);
            // 在save方法之前，提前记录下文件路径
            if (result) {
                // Only a fully successful preparation is remembered, so a failed attempt for the
                // same namespace and sign will be prepared again on the next finished download.
                resourcePaths.put(AguaFileBizHelper.getResourceKey(namespace, md5), cdnPath);
            }
        }
        return result;
    }

    /**
     * totalCost is measured at the end of onDownloadFinished, so unlike downloadCost it also
     * covers verify, unzip and copy time.
     */
    private void recordDownloadStat(DownloadParams params,
                                    StatResourceDownloadRecord statResourceRecord, CacheItem cacheItem) {
        statResourceRecord.nameSpace = params.downloadItem.namespace;
        statResourceRecord.url = cacheItem.getData();
        statResourceRecord.downloadSuccess = params.isSuccess();
        statResourceRecord.netErrorCode = params.getErrorCode();
        long downloadCost = SystemClock.uptimeMillis() - params.getStartDownloadMillion();
        statResourceRecord.totalCost = downloadCost;
        AguaMonitorRecord.instance()
                .recordResource(statResourceRecord);
    }

    /**
     * Traffic is the size of the downloaded temp file (0 if the file is absent). It is stored on
     * the record and also added to the global totals together with the verify duration.
     */
    private void recordVerifyStat(StatResourceDownloadRecord statResourceRecord,
                                  DownloadItem downloadItem,
                                  String namespace, String tempFilePath,
                                  long verifyStart, boolean result) {
        if (!result) {
            TraceUtil.error("verify_failed",
                    String.format("namespace:%s, url:%s", namespace, downloadItem.cacheItem.getData()));
        }
        long traffic = new File(tempFilePath).length();
        statResourceRecord.verifySuccess = result;
        long verifyCost = SystemClock.uptimeMillis() - verifyStart;
        statResourceRecord.verifyCost = verifyCost;
        statResourceRecord.traffic = traffic;

        AguaMonitorRecord.instance()
                .addTraffic(traffic)
                .addVerifyDuration(verifyCost);
    }

    /**
     * Records the unzip cost even for non-zip items, where unzipResource did no file work.
     */
    private void recordUnzipStat(DownloadItem downloadItem,
                                 String namespace,
                                 StatResourceDownloadRecord statResourceRecord,
                                 long unzipStart, boolean result) {
        if (!result) {
            TraceUtil.error("zip_failed",
                    String.format("namespace:%s, url:%s", namespace, downloadItem.cacheItem.getData()));
        }
        statResourceRecord.unZipSuccess = result;
        long unZipEnd = SystemClock.uptimeMillis() - unzipStart;
        statResourceRecord.unZipCost = unZipEnd;

        AguaMonitorRecord.instance()
                .addUnZipDuration(unZipEnd);
    }


    /**
     * Must run before the matching onDownloadFinished calls. A download finishing for a namespace
     * with no registered signs finds an empty list and reports that namespace as updated at once.
     */
    void addPendingItems(HashArrayMap<String, DownloadItem> items) {
        AguaModelHelper.checkThreadOnIo();
        for (Map.Entry<String, List<DownloadItem>> model : items.entrySet()) {
            List<DownloadItem> downloadItems = model.getValue();
            for (DownloadItem downloadItem : downloadItems) {
                pendingSigns.putElement(model.getKey(), downloadItem.cacheItem.getSign());
            }
        }
    }

    /**
     * Handles one finished download. Each call removes one sign from pendingSigns, whether the
     * download succeeded or not. The result callback fires only when the namespace's last sign is
     * handled, and fires a second time, with ALL_DONE, when the last pending namespace completes.
     */
    void onDownloadFinished(DownloadParams params) {
        AguaModelHelper.checkThreadOnIo();
        DownloadItem downloadItem = params.getDownloadItem();
        AguaDataTransfer dataParams = params.getDataParams();
        AsyncAction.Result<AguaDataTransfer> result = params.getResult();

        StatResourceDownloadRecord statResourceRecord = new StatResourceDownloadRecord();
        statResourceRecord.downloadCost = SystemClock.uptimeMillis() - params.getStartDownloadMillion();
        AguaMonitorRecord.instance()
                .addDownloadDuration(statResourceRecord.downloadCost);

        String namespace = downloadItem.namespace;
        CacheItem cacheItem = downloadItem.cacheItem;
        String md5 = cacheItem.getSign();
        boolean saveResult = params.isSuccess();
        int configType = downloadItem.type;

        statResourceRecord.downloadSuccess = params.isSuccess();

        String cdnPath = AguaFileBizHelper.getCdnPath(configType, namespace, md5);
        // Prepares files only for a successful download whose namespace and sign were not already
        // prepared. On a hit, saveResult stays true and the existing cdnPath is reused. On a
        // failed download, saveResult is false and the path is left unset.
        if (params.isSuccess() && TextUtils.isEmpty(resourcePaths.get(AguaFileBizHelper.getResourceKey(namespace, md5)))) { // 下载成功
            saveResult = prepareResource(downloadItem, namespace, md5, cdnPath, statResourceRecord);
        }

        if (saveResult) { // 所有资源文件保存成功
            cacheItem.setPath(cdnPath);
        }

        // Removed even on failure, so a failed item does not keep its namespace from completing.
        pendingSigns.removeElement(namespace, md5);

        recordDownloadStat(params, statResourceRecord, cacheItem);

        // Other signs of this namespace are still outstanding, so it is not reported yet.
        List<String> unPrepared = pendingSigns.get(namespace);
        if (!CollectionUtil.isEmpty(unPrepared)) {
            return;
        }
        pendingSigns.remove(namespace);

        // The namespace's temp directory is deleted only after all of its downloads have been
        // handled.
        FileUtils.delete(AguaFileBizHelper.getCdnTempPath(configType, namespace));

        // The same dataParams object is reused for both callbacks. For example, with namespaces A
        // and B pending, finishing A sends only NAMESPACE_UPDATED for A. Finishing B later sends
        // NAMESPACE_UPDATED for B and then ALL_DONE.
        dataParams.putFetchResult(AguaFetchResult.FetchStatus.NAMESPACE_UPDATED).setNamespaceId(namespace);
        result.result(dataParams);
        if (!CollectionUtil.isEmpty(pendingSigns)) { // 还有其它的namespace没有更新完
            return;
        }

        // Cleanup uses the config type and namespace map carried in dataParams, not the type of
        // the item that just finished.
        cleanUnusedFiles(dataParams.configType, dataParams.cacheData.items);

        dataParams.putFetchResult(AguaFetchResult.FetchStatus.ALL_DONE);
        result.result(dataParams);
    }
}

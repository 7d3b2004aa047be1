/*
 * Decides, for each template id the server reports, whether a usable template exists and what must
 * be downloaded. loadTemplates resolves a server-side Template from each id's parameter string and
 * compares it with the stored copy through one of two checkTplStatus overloads. If the server sent
 * the data inline, it is saved at once; otherwise a DownloadItem is queued. The queue is
 * downloaded afterwards, and any ADD or FORCE item that fails turns its entry false. oldTpl and
 * newTpl record the last stored template seen and the last one fetched by getTemplate(String),
 * which isTplUpdated compares.
 */
package com.alipay.android.app.cctemplate;

import android.text.TextUtils;

import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.api.ITplTransport;
import com.alipay.android.app.cctemplate.api.TemplateService;
import com.alipay.android.app.cctemplate.log.LogTracer;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.transport.TemplateManager;
import com.alipay.android.app.cctemplate.transport.TemplateManager.DownloadItem;
import com.alipay.android.app.cctemplate.transport.TemplateManager.TemplateStatus;
import com.alipay.android.app.cctemplate.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CdynamicTemplateEngine {
    private ITplProvider mProvider;
    private TemplateManager tplMgr;
    /**
     * Set in loadTemplates whenever a stored copy exists and never reset, so it holds the last
     * such template across calls.
     */
    private Template oldTpl;
    /**
     * Set by getTemplate(String) on every call, including to null; birdParams(String) goes through
     * that method too.
     */
    private Template newTpl;

    public CdynamicTemplateEngine(ITplProvider provider) {
        mProvider = provider;
        tplMgr = new TemplateManager(provider);
    }

    /**
     * Only a Boolean value counts, so a string "true" leaves deferral off, as do a null map and a
     * missing key.
     */
    private boolean isDeferDownload(Map<String, Object> options) {
        boolean isDeferDownload = false;
        if (options != null && options.containsKey("opt_defer_download")) {
            Object deferDownload = options.get("opt_defer_download");
            if (deferDownload instanceof Boolean) {
                isDeferDownload = (Boolean) deferDownload;
            }
        }
        return isDeferDownload;
    }

    /**
     * Returns null for a null or empty input; otherwise returns a map from each template id to
     * whether that template is usable.
     */
    public Map<String, Boolean> loadTemplates(Map<String, String> tplResult , Map<String, Object> options, ITplTransport transport) {
        Map<String, Boolean> resultMap = null;
        if (tplResult != null && !tplResult.isEmpty()) {
            boolean isDeferDownload = isDeferDownload(options);
            resultMap = new HashMap<String, Boolean>();
            List<DownloadItem> itemList = new ArrayList<DownloadItem>();
            for (Map.Entry<String, String> entry : tplResult.entrySet()) {
                String tplId = entry.getKey();
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::handleBirdResponse", "tplId:" + tplId);
                // An empty or null id is recorded as false under that same key; HashMap accepts
                // the null key.
                if (TextUtils.isEmpty(tplId)) {
                    resultMap.put(tplId, false);
                    LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::handleBirdResponse", "tplId is null for " + entry.getValue());
                    continue;
                }

                String birdParams = buildBirdParams(tplId, entry.getValue());
                Template serverTpl = buildServerTpl(tplId, birdParams);

                boolean result = false;
                Template localTpl = tplMgr.getStorage().getTemplate(tplId);
                if (localTpl == null) {
                    result = checkTplStatus(tplId, serverTpl, itemList);
                } else {
                    // Overwritten in each iteration that finds a stored copy, so after the loop it
                    // holds the last one.
                    oldTpl = localTpl;
                    result = checkTplStatus(tplId, serverTpl, localTpl, itemList);
                }

                resultMap.put(tplId, result);
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::handleBirdResponse", "serverTpl: " + serverTpl + " localTpl: " + localTpl + " status: " + result);
            }

            Map<String, Boolean> downloadResultMap = new HashMap<String, Boolean>();
            if (!itemList.isEmpty()) {
                if (isDeferDownload) {
                    // Deferred mode passes only the first queued item to the downloader. Entries
                    // for the other queued items keep the flags checkTplStatus gave them unless
                    // the returned map names their ids.
                    downloadResultMap = tplMgr.downloadTemplateCheckOverTime(itemList.get(0), transport);
                } else {
                    downloadResultMap = tplMgr.downloadTemplate(itemList, options, transport);
                }
            }

            for (DownloadItem item : itemList) {
                String key = item.mTplId;
                if (downloadResultMap.containsKey(key)) {
                    // A failed UPDATE keeps true because the stored copy is still usable. A failed
                    // ADD or FORCE becomes false. For example, an id with no stored copy that is
                    // queued as ADD and downloads as false is reported false.
                    if (!downloadResultMap.get(key) && (item.mStatus == TemplateStatus.ADD || item.mStatus == TemplateStatus.FORCE)) {
                        resultMap.put(key, false);
                    }
                }
            }

        } else {
            LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::handleBirdResponse", "response is null or empty");
        }
        return resultMap;
    }

    private String buildBirdParams(String tplId, String birdParams) {
        LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::buildBirdParams", "ori birdParams:" + birdParams);
        // Empty parameters are replaced with ones built from the id, and the substitution is
        // traced as an exception event.
        if (TextUtils.isEmpty(birdParams)) {
            birdParams = birdParams(tplId);
            LogTracer.getInstance().traceException("template" , "TplManagerBirdParamsNull" , "birdParams is null. tplId=" + tplId + ", birdParams=" + birdParams);
        }
        return birdParams;
    }

    private Template buildServerTpl(String tplId, String birdParams) {
        // If the trimmed parameters yield no template, it retries with parameters built from the
        // id; that call also overwrites newTpl.
        Template serverTpl = tplMgr.getTemplateItem(birdParams.trim());
        if (serverTpl == null) {
            serverTpl = tplMgr.getTemplateItem(birdParams(tplId));
            LogTracer.getInstance().traceException("template" , "TplManagerBirdParamsIllegal" , "birdParams is Illegal. tplId=" + tplId + ", birdParams=" + birdParams);
        }
        return serverTpl;
    }

    /**
     * Path for an id with no stored copy. Inline data is saved and the method returns true
     * whatever the save result was. Without data, an ADD download is queued and true is returned
     * only if whetherNeedUpdate says so; otherwise false. Any Throwable, such as a null serverTpl,
     * gives false.
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, List<DownloadItem> itemList) {
        String birdParams;
        boolean result = true;
        try {
            if (!TextUtils.isEmpty(serverTpl.data)) {
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_1", "serverTpl.data is not empty");
                serverTpl.data = serverTpl.data.trim();
                boolean success = saveTemplate(serverTpl);
                // For instance, id "a", publishVersion "3" and time "100" give "a-NULL-3100";
                // "NULL" stands where the stored version would go.
                String tplVersion = tplId + "-NULL-" + serverTpl.publishVersion + serverTpl.time;
                LogTracer.getInstance().traceTemplate(tplVersion, "", TemplateManager.TemplateStatus.ADD.mFlag, success?"T":"F", DateUtil.format());
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_1", "save serverTpl, result:" + success);
            } else {
                if (TemplateManager.whetherNeedUpdate(serverTpl, null)) {
                    LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_1", "need update serverTpl");
                    if (TextUtils.isEmpty(serverTpl.publishVersion)) {
                        birdParams = birdParams(tplId);
                    } else {
                        birdParams = tplMgr.createBirdParamsFromTemplate(serverTpl);
                    }
                    itemList.add(new DownloadItem(tplId, birdParams, TemplateStatus.ADD));
                    result = true;
                } else {
                    result = false;
                    LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_1", "don't need update serverTpl");
                }
            }
        } catch (Throwable e) {
            result = false;
            LogTracer.getInstance().traceException("template" , "TplManagerCheckTpl_1_Ex" , e);
        }
        return result;
    }

    /**
     * Same decisions as the overload for a missing copy, but queued items are UPDATE, or FORCE
     * when comparePublishVersion returns false.
     */
    private boolean checkTplStatus(String tplId, Template serverTpl, Template localTpl, List<DownloadItem> itemList) {
        String birdParams;
        try {
            if (!TextUtils.isEmpty(serverTpl.data)) {
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_2", "serverTpl.data is not empty");
                serverTpl.data = serverTpl.data.trim();
                boolean success = saveTemplate(serverTpl);
                String tplVersion = tplId + "-" + localTpl.publishVersion + localTpl.time + "-" + serverTpl.publishVersion + serverTpl.time;
                LogTracer.getInstance().traceTemplate(tplVersion, "", TemplateManager.TemplateStatus.UPDATE.mFlag, success?"T":"F", DateUtil.format());
                LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_2", "save serverTpl, result:" + success);
            } else {
                if (TemplateManager.whetherNeedUpdate(serverTpl, localTpl)) {
                    LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_2", "need update serverTpl");
                    if (TextUtils.isEmpty(serverTpl.publishVersion)) {
                        birdParams = birdParams(tplId);
                    } else {
                        birdParams = tplMgr.createBirdParamsFromTemplate(serverTpl);
                    }
                    TemplateStatus status = TemplateStatus.UPDATE;
                    if (!TemplateManager.comparePublishVersion(serverTpl, localTpl)) {
                        status = TemplateStatus.FORCE;
                    }
                    itemList.add(new DownloadItem(tplId, birdParams, status));
                } else {
                    LogTracer.getInstance().traceInfo("CdynamicTemplateEngine::checkTplStatus_2", "don't need update serverTpl");
                }
            }
        } catch (Throwable e) {
            LogTracer.getInstance().traceException("template" , "TplManagerCheckTpl_2_Ex" , e);
        }
        // A local template already exists, so the status is always reported as available
        return true;
    }

    /**
     * Each call starts a new thread. The provider is notified in finally, so onComplated runs even
     * when the download fails, and its own exceptions are traced.
     */
    public void triggerTemplateUpdate(final ITplTransport transport) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    tplMgr.downloadFromCacheList(transport);
                } catch (Throwable e) {
                    LogTracer.getInstance().printExceptionStackTrace(e);
                } finally {
                    if (mProvider != null) {
                        try {
                            mProvider.onComplated();
                        } catch (Throwable e) {
                            LogTracer.getInstance().traceException("template" , "TplTriggerOnComplatedEx" , e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Uses parameters derived from the stored template when one loads. Otherwise it falls back to
     * a JSON string holding the bird nest version and platform "android".
     */
    public String birdParams(String tplId) {
        if (!TextUtils.isEmpty(tplId)) {
            Template tpl = getTemplate(tplId);
            if (tpl != null) {
                return tplMgr.createBirdParamsFromTemplate(tpl);
            }
        }
        return "{\"tplVersion\":\"" + TemplateService.getBirdNestVersion() + "\", \"platform\":\"android\"}";
    }

    public boolean saveTemplate(Template tpl) {
        return tplMgr.getStorage().saveTemplate(tpl);
    }

    /**
     * Loads with resources and records the result in newTpl, which isTplUpdated reads.
     */
    public Template getTemplate(String tplId) {
        Template tpl = null;
        tpl = getTemplate(tplId, true);
        newTpl = tpl;
        return tpl;
    }

    public Template getTemplate(String tplId, boolean isLoadRes) {
        Template result = null;
        try {
            // Exceptions from storage become a null result; only Exception is caught, not Error.
            result = tplMgr.getStorage().getTemplate(tplId, isLoadRes);
        } catch (Exception e) {
            LogTracer.getInstance().traceException("template", "GetTemplate", e);
        }
        return result;
    }

    public String readAssets(String assetPath) {
        return tplMgr.getStorage().readAssets(assetPath);
    }

    /**
     * True when a template was fetched but no stored copy was ever seen, or when both share an id
     * and the fetched time is larger as an integer, e.g. stored "100" and fetched "120".
     */
    public boolean isTplUpdated() {
        boolean result = false;
        if (oldTpl == null && newTpl != null) {
            result = true;
        }
        if (oldTpl != null && newTpl != null && oldTpl.tplId.equals(newTpl.tplId) && Integer.valueOf(oldTpl.time) < Integer.valueOf(newTpl.time)) {
            result = true;
        }
        return result;
    }
}

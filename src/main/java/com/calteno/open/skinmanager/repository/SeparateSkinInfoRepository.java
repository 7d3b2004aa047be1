/*
 * Loads the standalone skin config group and passes the first usable skin it finds to the
 * IDataSource, or null if there is none. When no skin is applied yet, loadSkinInfoConfig fetches
 * the group asynchronously with this object as the callback. Otherwise it fetches the group
 * synchronously and feeds it straight to onDataReceived. The pending flag ties each delivery to an
 * earlier load call.
 */
package com.calteno.open.skinmanager.repository;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.model.bean.AguaFormat;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.model.SkinResourceConfig;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.util.List;

/**
 * 独立化皮肤配置管理 作为单独皮肤信息来进行加载和管理
 */
public class SeparateSkinInfoRepository implements IDataCallback<List<AguaInfo>> {

    public interface IDataSource {
        void onDataUpdate(@Nullable SkinInfo skinInfo);
    }

    public static final String GROUP_NAME = "app_theme_config";
    private final IDataSource dataSource;
    /**
     * Set by loadSkinInfoConfig and cleared after one delivery, so a callback that arrives with no
     * load outstanding is ignored.
     */
    private boolean pending = false;

    public SeparateSkinInfoRepository(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void loadSkinInfoConfig() {
        pending = true;
        SkinInfo currentSkinInfo = SkinThemeManager.instance().getCurrentSkinInfo();
        if (currentSkinInfo == null) {
            SkinLoggerTracer.traceLog("get group data asyn");
            AguaEntry.getInstance().getGroup(GROUP_NAME, this);
        } else {
            SkinLoggerTracer.traceLog("get group data sync");
            List<AguaInfo> group = AguaEntry.getInstance().getGroup(GROUP_NAME);
            onDataReceived(group);
        }
    }

    @Override
    public void onDataReceived(List<AguaInfo> list) {
        if (!pending) {
            return;
        }
        SkinInfo skinInfo = null;
        if (list != null && list.size() > 0) {
            for (AguaInfo info : list) {
                // Only valid entries that are not resources are considered. Each entry's namespace
                // is read as a SkinResourceConfig whose skin field holds SkinInfo JSON, and
                // entries without such a config are skipped.
                if (info.getFormat() != null && info.isValid() && !AguaFormat.isResource(info.getFormat().formatName())) {
                    SkinResourceConfig resourceConfig = AguaEntry.getInstance().getValue(info.getNamespace(),
                                    SkinResourceConfig.class);
                    if (resourceConfig == null) continue;
                    SkinInfo temp = GsonUtil.parse(resourceConfig.skin, SkinInfo.class);
                    // The first entry that has its theme enabled and a useful skin wins, so list
                    // order decides between several candidates.
                    if (temp != null && resourceConfig.isThemeEnable() && temp.isUseful()) {
                        skinInfo = temp;
                        break;
                    }
                }
            }
        }

        // Logs true when no skin was found.
        SkinLoggerTracer.traceLog("get skin theme group data" + (skinInfo == null));
        // Null is also delivered when the list is null or empty, or when no entry qualifies.
        dataSource.onDataUpdate(skinInfo);

        pending = false;
    }

}

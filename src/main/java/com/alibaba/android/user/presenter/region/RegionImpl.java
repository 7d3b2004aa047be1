/*
 * Loads a region table of key, code, parent code and display name into a map keyed by code, either
 * from RegionManager or from a raw resource, and derives a tree from the parent codes.
 * getTopRegionEntries walks each entry's ancestor chain with getAllParentRegionEntries, attaches
 * every non-top entry to its direct parent, records its depth as level, and returns the top
 * entries in Chinese collation order. getAdapterRegion runs that step first and then converts the
 * tree to RegionUtils.Region nodes down to maxLevel. getFullKeyOfRegion joins keys from root to
 * leaf with underscores and caches the result on the entry.
 */
package com.alibaba.android.user.presenter.region;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.bizframework.Preconditions;
import com.alibaba.android.dingtalkbase.utils.RegionUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.profile.util.RegionManager;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class RegionImpl
implements IRegion {
    private static transient IpChange $ipChange;
    /**
     * Holds the application context taken in the constructor; it is used only to open the raw
     * region files.
     */
    Context context;
    /**
     * Depth limit for toRegion: only entries whose level is below this get their subregions
     * converted.
     */
    int maxLevel;
    /**
     * Every loaded region keyed by its code; LinkedHashMap keeps load order, which is the order
     * children are attached in getTopRegionEntries.
     */
    Map<String, RegionV2> regionMap;

    public RegionImpl(Context context, int level) {
        this(context, level, false);
    }

    /**
     * With loadFromFile, RegionManager fills the map first and the regions_v3 resource is read
     * only if the map is still empty; otherwise regions_v2 is read.
     */
    public RegionImpl(Context context, int level, boolean loadFromFile) {
        this.context = Preconditions.checkNotNull(context);
        this.context = this.context.getApplicationContext();
        // 6500 is only the initial capacity; the map grows past it if needed.
        this.regionMap = new LinkedHashMap<String, RegionV2>(6500);
        this.maxLevel = level;
        if (loadFromFile) {
            RegionManager.getInstance().loadRegions(this.regionMap);
            if (this.regionMap.isEmpty()) {
                this.loadRegionsFromRaw(true);
            }
        } else {
            this.loadRegionsFromRaw(false);
        }
    }

    /**
     * Drops null entries and those with empty display names, sorts the names with a
     * simplified-Chinese Collator, then maps each sorted name back to its region.
     */
    private List<RegionV2> sortByDisplayName(List<RegionV2> regions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72490")) {
            return (List) change.ipc$dispatch("72490", new Object[]{this, regions});
        }
        List<RegionV2> sortedRegions = new ArrayList<RegionV2>();
        HashMap<String, RegionV2> regionMap = new HashMap<String, RegionV2>();
        ArrayList<String> displayNames = new ArrayList<String>();
        if (regions != null && regions.size() > 0) {
            for (RegionV2 region : regions) {
                if (region == null || TextUtils.isEmpty(region.getDisplayName())) continue;
                regionMap.put(region.getDisplayName(), region);
                displayNames.add(region.getDisplayName());
            }
        }
        Collections.sort(displayNames, Collator.getInstance(Locale.SIMPLIFIED_CHINESE));
        for (String displayName : displayNames) {
            sortedRegions.add(regionMap.get(displayName));
        }
        return sortedRegions;
    }

    void loadRegionsFromRaw(boolean isV3File) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72484")) {
            change.ipc$dispatch("72484", new Object[]{this, isV3File});
            return;
        }
        // Clearing first makes the resource fully replace whatever RegionManager may have put in
        // the map.
        this.regionMap.clear();
        int rawFileId = isV3File ? R.raw.regions_v3 : R.raw.regions_v2;
        Resources resources = this.context.getResources();
        InputStream stream = resources.openRawResource(rawFileId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            String line;
            // Each line: key|code|parentCode|displayName
            while ((line = reader.readLine()) != null) {
                // String.split drops trailing empty strings, so a line with an empty display name
                // such as "a|1|0|" yields three items and is skipped; an empty parent code in the
                // middle is kept as "".
                String[] items = line.split("\\|");
                if (items.length != 4) continue;
                String key = items[0];
                String code = items[1];
                String parentCode = items[2];
                String displayName = items[3];
                RegionV2 regionEntry = new RegionV2(key, code, parentCode, displayName);
                // A repeated code replaces the earlier entry but keeps that entry's original
                // position in the LinkedHashMap.
                this.regionMap.put(code, regionEntry);
            }
        }
        catch (IOException e2) {
            // A read error is printed and ends the loop, leaving the entries read so far in the
            // map.
            e2.printStackTrace();
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        finally {
            try {
                // Closing the reader also closes the raw resource stream beneath it.
                reader.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Copies key, code and display name; with maxLevel 2, a top entry at level 1 gets its children
     * converted but those level-2 children get no list. Levels are set only by
     * getTopRegionEntries, so before that every level is 0.
     */
    RegionUtils.Region toRegion(RegionV2 sourceRegion) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72492")) {
            return (RegionUtils.Region) change.ipc$dispatch("72492", new Object[]{this, sourceRegion});
        }
        if (sourceRegion == null) {
            return null;
        }
        RegionUtils.Region targetRegion = new RegionUtils.Region();
        targetRegion.code = sourceRegion.getCode();
        targetRegion.key = sourceRegion.getKey();
        targetRegion.displayName = sourceRegion.getDisplayName();
        List<RegionV2> subRegionList = sourceRegion.getSubRegionList();
        if (subRegionList != null && sourceRegion.getLevel() < this.maxLevel) {
            List<RegionUtils.Region> list = this.toRegionList(subRegionList);
            targetRegion.list = list;
        }
        return targetRegion;
    }

    /**
     * Returns null for null input and skips entries that convert to null, so the result may be
     * shorter than the input.
     */
    List<RegionUtils.Region> toRegionList(List<RegionV2> sourceRegionList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72496")) {
            return (List) change.ipc$dispatch("72496", new Object[]{this, sourceRegionList});
        }
        if (sourceRegionList == null) {
            return null;
        }
        ArrayList<RegionUtils.Region> targetRegionList = new ArrayList<RegionUtils.Region>();
        for (RegionV2 sourceRegion : sourceRegionList) {
            RegionUtils.Region targetRegion = this.toRegion(sourceRegion);
            if (targetRegion == null) continue;
            targetRegionList.add(targetRegion);
        }
        return targetRegionList;
    }

    @Override
    public RegionUtils.Region getAdapterRegion() throws IOException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72466")) {
            return (RegionUtils.Region) change.ipc$dispatch("72466", new Object[]{this});
        }
        RegionUtils.Region parent = new RegionUtils.Region();
        List<RegionV2> regionEntries = this.getTopRegionEntries();
        List<RegionUtils.Region> topRegions = this.toRegionList(regionEntries);
        parent.list = topRegions;
        return parent;
    }

    @Override
    public Stack<RegionV2> getAllParentRegionEntries(RegionV2 regionEntry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72469")) {
            return (Stack) change.ipc$dispatch("72469", new Object[]{this, regionEntry});
        }
        if (regionEntry == null) {
            return null;
        }
        Stack<RegionV2> stack = new Stack<RegionV2>();
        RegionV2 current = regionEntry;
        while (current != null) {
            stack.push(current);
            current = this.regionMap.get(current.getParentCode());
        }
        return stack;
    }

    @Override
    public String getFullKeyOfRegion(RegionV2 regionEntry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72472")) {
            return (String) change.ipc$dispatch("72472", new Object[]{this, regionEntry});
        }
        RegionV2 parentRegion = regionEntry;
        if (regionEntry == null) {
            return "";
        }
        if (!TextUtils.isEmpty(regionEntry.getFullKey())) {
            return regionEntry.getFullKey();
        }
        Stack<RegionV2> stack = this.getAllParentRegionEntries(regionEntry);
        if (stack.size() == 1) {
            return regionEntry.getKey();
        }
        // The top-level region is popped first, so the key is built root to leaf.
        DDStringBuilder sb2 = DDStringBuilderProxy.getDDStringBuilder();
        while (!stack.isEmpty()) {
            parentRegion = stack.pop();
            sb2.append(parentRegion.getKey());
            if (stack.isEmpty()) continue;
            sb2.append("_");
        }
        // The last entry popped is regionEntry itself, so the joined key, e.g. "a_b" for ancestor
        // key "a" and own key "b", is cached on the entry that was asked for.
        parentRegion.setFullKey(sb2.toString());
        return parentRegion.getFullKey();
    }

    @Override
    public List<RegionV2> getSubRegionEntries(RegionV2 regionEntry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72476")) {
            return (List) change.ipc$dispatch("72476", new Object[]{this, regionEntry});
        }
        ArrayList<RegionV2> subRegions;
        if (regionEntry == null || TextUtils.isEmpty(regionEntry.getCode())) {
            return null;
        }
        subRegions = new ArrayList<RegionV2>();
        Collection<RegionV2> allRegions = this.regionMap.values();
        for (RegionV2 region : allRegions) {
            if (region == null || TextUtils.isEmpty(region.getParentCode()) || !TextUtils.equals(regionEntry.getCode(), region.getParentCode())) continue;
            subRegions.add(region);
        }
        return subRegions;
    }

    @Override
    public List<RegionV2> getTopRegionEntries() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72481")) {
            return (List) change.ipc$dispatch("72481", new Object[]{this});
        }
        ArrayList<RegionV2> topRegions = new ArrayList<RegionV2>();
        Collection<RegionV2> regionEntries = this.regionMap.values();
        for (RegionV2 regionEntry : regionEntries) {
            if (regionEntry == null) continue;
            Stack<RegionV2> parentRegionStack = this.getAllParentRegionEntries(regionEntry);
            if (parentRegionStack == null) continue;
            if (parentRegionStack.size() == 1) {
                topRegions.add(regionEntry);
            } else {
                // Index 1 holds the direct parent of this entry.
                RegionV2 topRegion = parentRegionStack.get(1);
                if (topRegion != null) {
                    topRegion.addSubRegion(regionEntry);
                }
            }
            // Level counts from 1 at the top, which is the value toRegion compares with maxLevel.
            regionEntry.setLevel(parentRegionStack.size());
        }
        return this.sortByDisplayName(topRegions);
    }
}

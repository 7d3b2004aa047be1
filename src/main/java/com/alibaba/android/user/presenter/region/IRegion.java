package com.alibaba.android.user.presenter.region;

import com.alibaba.android.dingtalkbase.utils.RegionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

/**
 * Region tree source used by the city selector: top regions, children, parent chain and the
 * adapter tree.
 */
public interface IRegion {

    RegionUtils.Region getAdapterRegion() throws IOException;

    Stack<RegionV2> getAllParentRegionEntries(RegionV2 regionEntry);

    String getFullKeyOfRegion(RegionV2 regionEntry);

    List<RegionV2> getSubRegionEntries(RegionV2 regionEntry);

    List<RegionV2> getTopRegionEntries();
}

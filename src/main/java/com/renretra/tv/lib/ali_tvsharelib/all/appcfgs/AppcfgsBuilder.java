/*
 * Collects the asset name and file path that Appcfgs reads its JSON from. Each setter asserts a
 * non-empty value and returns the builder so calls can be chained.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.appcfgs;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

public class AppcfgsBuilder {

    String filePath;
    String assetName;

    public AppcfgsBuilder setAssetName(String assetName) {
        AssertEx.logic(StrUtil.isValidStr(assetName));
        this.assetName = assetName;
        return this;
    }

    public AppcfgsBuilder setFilePath(String filePath) {
        AssertEx.logic(StrUtil.isValidStr(filePath));
        this.filePath = filePath;
        return this;
    }
}

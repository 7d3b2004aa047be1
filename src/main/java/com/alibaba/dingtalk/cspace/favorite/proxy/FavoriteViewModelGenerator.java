/*
 * Parses a favorite's JSON content into a FavContentViewModel, then replaces its untyped extend
 * field with a type-specific model chosen by the favorite's type code. Gson leaves a JSON object
 * in an Object field as a LinkedTreeMap, and each typed model is built from that map.
 */
package com.alibaba.dingtalk.cspace.favorite.proxy;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavAudioModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavContentViewModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavFileModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavGisModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavLinkModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavNameCardModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavOAModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavSpaceModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.google.gson.internal.LinkedTreeMap;

/**
 * 收藏数据转换类
 */
public class FavoriteViewModelGenerator {
    /**
     * Returns null for null or empty json; otherwise it returns whatever GsonProxy parses, which
     * the code allows to be null.
     */
    public static FavContentViewModel generate(String json, int type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        FavContentViewModel model = GsonProxy.fromJson(GsonTools.getGsonInstance(), json, FavContentViewModel.class);
        // Only an extend that is a LinkedTreeMap is converted; a missing extend, or one of any
        // other type, is returned unchanged.
        if (model != null && model.getExtend() != null && (model.getExtend() instanceof LinkedTreeMap)) {
            LinkedTreeMap map = ((LinkedTreeMap) model.getExtend());
            // Each listed code builds its own model from the same map; for example, type 5 wraps
            // it in FavFileModel. A code with no case, such as 1 or 7, keeps the raw LinkedTreeMap
            // as extend.
            switch (type) {
                case 4:
                    model.setExtend(new FavLinkModel(map));
                    break;
                case 3:
                    model.setExtend(new FavPicModel(map));
                    break;
                case 11:
                    model.setExtend(new FavGisModel(map));
                    break;
                case 6:
                    model.setExtend(new FavSpaceModel(map));
                    break;
                case 9:
                    model.setExtend(new FavOAModel(map));
                    break;
                case 2:
                    model.setExtend(new FavAudioModel(map));
                    break;
                case 8:
                    model.setExtend(new FavNameCardModel(map));
                    break;
                case 10:
                    model.setExtend(new FavVideoModel(map));
                    break;
                case 5:
                    model.setExtend(new FavFileModel(map));
                    break;
                case 12:
                    model.setExtend(new FavCommonVideoModel(map));
                    break;

                default:
                    break;
            }
        }

        return model;
    }
}

/*
 * Holds one recommended-emotion entry, a name plus media ids, copied from its IDL model.
 * fromIdlList maps a list and skips null items. filterEmptyAndTrim cleans the id list, and isValid
 * checks that a name and at least one id are present. Calling filterEmptyAndTrim first lets a list
 * of only blank ids count as invalid.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.pnf.dex2jar6;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.alibaba.android.dingtalkim.models.idl.RecommendEmotionDetailModel;

/**
 * 表情推荐详情
 */
public class RecommendEmotionDetailObject implements Serializable {
    private static final long serialVersionUID = 8414524950820754541L;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "mediaIds")
    public List<String> mediaIds;

    public static RecommendEmotionDetailObject fromIdl(RecommendEmotionDetailModel idlModel) {
        if (idlModel == null) {
            return null;
        }

        RecommendEmotionDetailObject object = new RecommendEmotionDetailObject();
        object.name = idlModel.name;
        // The list is shared with the IDL model, not copied, until filterEmptyAndTrim swaps in a
        // new list.
        object.mediaIds = idlModel.mediaIds;

        return object;
    }

    public static List<RecommendEmotionDetailObject> fromIdlList(List<RecommendEmotionDetailModel> idlModelList) {
        // Null or empty input gives null rather than an empty list, while a list holding only null
        // items gives an empty list.
        if (idlModelList == null || idlModelList.isEmpty()) {
            return null;
        }

        List<RecommendEmotionDetailObject> dataList = new ArrayList<>(idlModelList.size());
        for (RecommendEmotionDetailModel model : idlModelList) {
            RecommendEmotionDetailObject data = fromIdl(model);
            if (data != null) {
                dataList.add(data);
            }
        }

        return dataList;
    }

    /**
     * Kept out of fastjson output so the check does not become a serialized "valid" property.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        if (TextUtils.isEmpty(name) || mediaIds == null || mediaIds.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 去掉mediaIds中为空的mediaId，并去除首尾空格
     */
    public void filterEmptyAndTrim() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if (mediaIds != null && !mediaIds.isEmpty()) {
            Iterator<String> it = mediaIds.iterator();
            List<String> filteredIdList = new ArrayList<>();
            while (it.hasNext()) {
                String mediaId = it.next();
                if (mediaId != null) {
                    mediaId = mediaId.trim();
                }
                if (TextUtils.isEmpty(mediaId)) {
                    continue;
                }
                filteredIdList.add(mediaId);
            }

            // The old list is replaced rather than edited. For example, [" a ", null, "  "]
            // becomes ["a"], and an all-blank list becomes empty, which makes isValid return
            // false.
            mediaIds = filteredIdList;
        }
    }
}

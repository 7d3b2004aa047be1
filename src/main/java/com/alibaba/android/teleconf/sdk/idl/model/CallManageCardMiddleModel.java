/*
 * Holds the middle of a call-management card: a media id, a jump target and a list of detail
 * blocks, which decode fills from ids 1 to 3. toJsonStr writes the media id and each detail's JSON
 * string into a middle_detail array. fromJsonStr rebuilds the list from that array, and the jump
 * target stays out of the JSON form both ways.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selrovel.idl.Marshal;

/**
 * 卡片中部模型
 */
public final class CallManageCardMiddleModel implements Marshal {
    /**
     * 媒资id
     */
    @FieldId(1)
    public String mediaId;
    /**
     * 跳转链接
     */
    @FieldId(2)
    public CallManageJumpModel jumpModel;
    /**
     * 详细信息
     */
    @FieldId(3)
    public List<CallManageCardMiddleDetailModel> details;
    private static final String KEY_MIDDLE_DETAIL = "middle_detail";
    private static final String KEY_MIDDLE_MEDIA = "middle_media";

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.mediaId = (String) value;
                break;
            case 2:
                this.jumpModel = (CallManageJumpModel) value;
                break;
            case 3:
                this.details = (List) value;
                break;
            default:
                break;
        }
    }

    public final String toJsonStr() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("middle_media", this.mediaId);
            // Null or empty details leave out middle_detail entirely instead of writing an empty
            // array.
            if (!(this.details == null || this.details.isEmpty())) {
                JSONArray detailArray = new JSONArray();
                for (CallManageCardMiddleDetailModel detailModel : this.details) {
                    if (detailModel != null) {
                        // Each element is the detail's JSON text stored as a string. Null entries
                        // are skipped, so a list of two details with one null gives an array of
                        // one.
                        detailArray.put(detailModel.toJsonStr());
                    }
                }
                jsonObj.put("middle_detail", detailArray);
            }
            result = jsonObj.toString();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    public final CallManageCardMiddleModel fromJsonStr(String jsonText) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                this.mediaId = jsonObj.optString("middle_media");
                if (jsonObj.has("middle_detail")) {
                    // getJSONArray throws if the value is not an array. The catch below then
                    // leaves mediaId already replaced but details unchanged.
                    JSONArray detailArray = jsonObj.getJSONArray("middle_detail");
                    // An empty array keeps the existing details list, which is null on a fresh
                    // model.
                    if (detailArray.length() > 0) {
                        this.details = new ArrayList();
                        for (int i = 0; i < detailArray.length(); i++) {
                            Object item = detailArray.opt(i);
                            if (item != null) {
                                // toString yields the JSON text whether the element is a string
                                // written by toJsonStr or a nested object. The child catches its
                                // own parse errors, so a bad element still adds a model.
                                this.details.add(new CallManageCardMiddleDetailModel().fromJsonStr(item.toString()));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}

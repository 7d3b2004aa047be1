/*
 * Carries out page-side navigation requests given as JSON params (hide the bar, set the title, go
 * back) by forwarding them to a HsNavigationModel. It remembers the hidden flag and the title
 * alignment so that onResume can reapply them. A title that arrives while getModel returns null is
 * kept in pendingTitle and applied on the next onResume. A missing or wrongly typed JSON field is
 * reported through AssertUtil.fail and a trace entry instead of being thrown to the caller.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom.hs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONException;
import org.json.JSONObject;

public class HsNavigation {

    private HsNavigationModel model;
    private boolean barHidden = false;
    private boolean titleAlignLeft = false;
    private String pendingTitle;

    public HsNavigation(@NonNull HsNavigationModel model) {
        this.model = model;
    }

    /**
     * The assert gets the call name and message joined together, while the trace records them as
     * separate fields.
     */
    private void reportError(String invokeInfo, String msg) {
        AssertUtil.fail(invokeInfo + msg);
        TraceUtilsV2
                .webInfo("HsNavigation", TOCTrackerMsgBean.builder().setInvokeInfo(invokeInfo).setMsg(msg).build());
    }

    private HsNavigationModel getModel() {
        return model;
    }

    private void applyBarHidden() {
        HsNavigationModel model = getModel();
        if (model != null) {
            model.hideActionBar(barHidden);
        }
    }

    private void applyTitle(String title, boolean alignLeft) {
        HsNavigationModel model = getModel();
        if (model != null) {
            model.setActionBarTitle(title, alignLeft);
        }
    }

    public void goBack() {
        HsNavigationModel model = getModel();
        if (model != null) {
            model.goBack();
        }
    }

    public void hideBar(JSONObject params) {
        try {
            // getBoolean throws JSONException when "hidden" is absent or not a boolean. In that
            // case barHidden keeps its old value.
            this.barHidden = params.getBoolean("hidden");
            HsNavigationModel model = getModel();
            if (model != null) {
                model.hideActionBar(barHidden);
            }
        }catch (JSONException e) {
            reportError("hideBar",e.getMessage());
        }
    }

    public void onResume() {
        // The pending title is cleared after use, so it is applied only once. The hidden state, by
        // contrast, is reapplied on every resume.
        if (!TextUtils.isEmpty(pendingTitle)) {
            applyTitle(pendingTitle,titleAlignLeft);
            pendingTitle = "";
        }
        applyBarHidden();
    }
    
    public void setTitle(JSONObject params) {
        try {
            // "title" is required, while alignment is optional and defaults to centered.
            String title = params.getString("title");
            this.titleAlignLeft = params.optBoolean("isTitleAlignLeft", false);
            HsNavigationModel model = getModel();
            if (model != null) {
                // Any older pending title is discarded, so a later onResume cannot overwrite this
                // one.
                pendingTitle = "";
                applyTitle(title,titleAlignLeft);
            } else {
                pendingTitle = title;
            }
        } catch (JSONException e) {
            reportError("setTitle",e.getMessage());
        }
    }
}

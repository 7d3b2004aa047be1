/*
 * Plain serializable form of an action model, converted from the network model with fromModelIDL
 * and back with toModelIDL. fromModelIDL always returns an object and turns a null model or absent
 * boxed numbers into zeros and nulls.
 */
package com.alibaba.android.dingtalkim.models;

import com.pnf.dex2jar6;

import java.io.Serializable;

import com.alibaba.android.dingtalkim.models.idl.ActionModel;
import unnamed.ValueUtils;

public final class ActionObject implements Serializable {
    public static final int ACTION_UNCLICK = 0;

    public long id;
    public int type;
    public String text;
    public int status;
    public int textColor;
    public int frameColor;
    public int backgroundColor;
    public String action;
    public long orgId;
    public String link;

    /**
     * Never returns null: a null model gives an ActionObject whose id, type, status, colors and
     * orgId are 0 and whose strings are null.
     */
    public static ActionObject fromModelIDL(final ActionModel model) {
        final ActionObject ret = new ActionObject();
        if (model != null) {
            ret.id = ValueUtils.longValue(model.id, 0L);
            ret.type = ValueUtils.intValue(model.type, 0);
            ret.text = model.text;
            ret.status = ValueUtils.intValue(model.status, 0);
            ret.textColor = ValueUtils.intValue(model.textColor, 0);
            ret.frameColor = ValueUtils.intValue(model.frameColor, 0);
            ret.backgroundColor = ValueUtils.intValue(model.backgroundColor, 0);
            ret.action = model.action;
            ret.orgId = ValueUtils.longValue(model.orgId, 0L);
            ret.link = model.link;
        }
        return ret;
    }

    /**
     * Builds a fresh model from the current fields on each call. The numeric fields are autoboxed,
     * so a value that was absent in the original model comes back as 0.
     */
    public final ActionModel toModelIDL() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        ActionModel ret = new ActionModel();
        ret.id = this.id;
        ret.type = this.type;
        ret.text = this.text;
        ret.status = this.status;
        ret.textColor = this.textColor;
        ret.frameColor = this.frameColor;
        ret.backgroundColor = this.backgroundColor;
        ret.action = this.action;
        ret.orgId = this.orgId;
        return ret;
    }
}

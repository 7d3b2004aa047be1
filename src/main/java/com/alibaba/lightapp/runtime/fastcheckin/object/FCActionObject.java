/*
 * Holds one action's title, url and type string copied from an ActionModel; the type is meant to
 * be compared against the ACTION_TYPE_ string codes declared here.
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

import java.io.Serializable;

import unnamed.ActionEntity;
import unnamed.ActionModel;

public class FCActionObject implements Serializable {
    // 导航
    public static final String ACTION_TYPE_NAV = "1";
    // 已废弃
    @Deprecated
    public static final String ACTION_TYPE_RPC_CONFIRM = "2";
    public static final String ACTION_TYPE_RPC_CHECK_IN = "3";
    // 延迟提醒
    public static final String ACTION_TYPE_REMIND_DELAY = "4";

    private static final long serialVersionUID = 4658224647299429411L;

    public String title;

    public String url;

    public String type;

    /**
     * Returns null for a null model, which lets list builders drop the entry; otherwise the three
     * fields are copied as they are, with no check of the type code.
     */
    public static FCActionObject from(ActionModel actionModel) {
        FCActionObject object = null;
        if (actionModel != null) {
            object = new FCActionObject();
            object.title = actionModel.title;
            object.url = actionModel.url;
            object.type = actionModel.type;
        }
        return object;
    }

    public static FCActionObject adapt(ActionEntity actionEntity) {
        FCActionObject object = null;
        if (actionEntity != null) {
            object = new FCActionObject();
            object.title = null;
            object.url = null;
            object.type = null;
        }
        return object;
    }

    /**
     * Adds no members, so it differs from FCActionObject only by its runtime type.
     */
    public final static class HiddenActionObject extends FCActionObject {
    }
}

/*
 * Holds a user-rights entry's title, content, action title and action URL, copied one to one from
 * the IDL model by fromIDLModel.
 */
package com.alibaba.android.search.model.idl.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import unnamed.UserRightsVOModel;

public class UserRightsVOObject implements Serializable {
    /**
     * title
     */
    @Expose
    public String title;

    /**
     * content
     */
    @Expose
    public String content;

    /**
     * actionTitle
     */
    @Expose
    public String actionTitle;

    /**
     * actionUrl
     */
    @Expose
    public String actionUrl;

    /**
     * from idl
     * @param model idl
     * @return obj
     */
    public static UserRightsVOObject fromIDLModel(UserRightsVOModel model) {
        // A null model yields null. Otherwise all four strings are copied as references with no
        // defaults, so null fields stay null.
        UserRightsVOObject result = null;
        if (model != null) {
            result = new UserRightsVOObject();
            result.title = model.title;
            result.content = model.content;
            result.actionTitle = model.actionTitle;
            result.actionUrl = model.actionUrl;
        }
        return result;
    }
}

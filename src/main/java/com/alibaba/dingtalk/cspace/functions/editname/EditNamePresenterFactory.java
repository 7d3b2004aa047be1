/*
 * Builds the presenter that drives a name-editing view from the parcelled argument type; it
 * returns null if the view, context or arguments are missing, or if the type is not handled.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.content.Context;
import android.os.Parcelable;

public final class EditNamePresenterFactory {

    EditNamePresenterFactory() {

    }

    static SpaceEditNameContract.Presenter createPresenter(SpaceEditNameContract.View view, Context context, Parcelable args) {
        if (view == null || context == null || args == null) {
            return null;
        }
        // Only folder creation and rename are matched, so SpaceCreateFileArgs falls through to
        // null here.
        if (args instanceof SpaceCreateFolderArgs) {
            return new SpaceCreateFolderPresenter(view, context, (SpaceCreateFolderArgs) args);
        } else if (args instanceof SpaceRenameDentryArgs) {
            return new SpaceRenameDentryPresenter(view, context, (SpaceRenameDentryArgs) args);
        }
        return null;
    }

}

/*
 * Chooses the fragment for a parcelled editing argument: file creation gets the fragment that logs
 * cancellation, folder creation and rename get the base fragment, and null or unknown arguments
 * yield null.
 */
package com.alibaba.dingtalk.cspace.functions.editname;

import android.os.Parcelable;

public final class EditNameFragmentFactory {

    EditNameFragmentFactory() {

    }

    static SpaceEditNameFragment createFragment(Parcelable args) {
        if (null == args) {
            return null;
        }
        if (args instanceof SpaceCreateFileArgs) {
            return new SpaceCreateFileFragment();
        } else if (args instanceof SpaceCreateFolderArgs) {
            return new SpaceEditNameFragment();
        } else if (args instanceof SpaceRenameDentryArgs) {
            return new SpaceEditNameFragment();
        }
        return null;
    }
}

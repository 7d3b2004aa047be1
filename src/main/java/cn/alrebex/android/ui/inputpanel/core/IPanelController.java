/*
 * Gives plugins the panel's three containers, the edit plugin, soft input manager, panel view and
 * lifecycle owner, plus keyboard show and hide calls tagged with a caller id. Through its parent
 * interfaces it also carries show status, open status, and openById and closeById.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public interface IPanelController extends
        ShowStatus.ExOwner, OpenStatus.ExOwner {

    @NonNull
    BarContainer getBarContainer();

    @NonNull BoardContainer getBoardContainer();

    @NonNull IEditPlugin getEditPlugin();

    LifecycleOwner getOwner();

    @NonNull
    RoofContainer getRoofContainer();

    @NonNull SoftInputManager getSoftInputManager();

    void hideKeyboard(@NonNull String id);

    boolean isDestroyed();

    @NonNull IPanelView getPanel();

    void setTypeface(Typeface typeface);

    void showKeyboard(@NonNull String id);

}

/*
 * Contract for a panel plugin: a string id, roof, bar and board element getters, onBind with the
 * controller, and lifecycle callbacks.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

public interface IPlugin {


    String getId();

    BarElement getBarElement();

    BoardElement getBoardElement();

    RoofElement getRoofElement();

    void onBind(@NonNull IPanelController controller);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    void onViewCreated();
}

/*
 * Configures a PanelViewManager in builder style. Each setter forwards its value to that manager,
 * or to its plugin or soft-input manager, and returns this for chaining. into ends the chain: it
 * checks that an edit plugin was added, binds the lifecycle owner and panel view, and returns the
 * same PanelViewManager as the panel controller. The constructor is package-private, so instances
 * come from InputPanel.with.
 */
package cn.alrebex.android.ui.inputpanel;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import cn.alrebex.android.ui.inputpanel.core.IEditPlugin;
import cn.alrebex.android.ui.inputpanel.core.IPanelController;
import cn.alrebex.android.ui.inputpanel.core.IPanelView;
import cn.alrebex.android.ui.inputpanel.core.IPlugin;
import cn.alrebex.android.ui.inputpanel.core.PanelViewManager;
import cn.alrebex.android.ui.inputpanel.core.SoftInputManager;
import cn.alrebex.android.ui.inputpanel.core.Sure;

public class InputPanelManager {

    private final LifecycleOwner lifecycleOwner;
    private final PanelViewManager panelViewManager;

    /**
     * The PanelViewManager is created here and held by this builder. The controller handed out by
     * into is this same object.
     */
    InputPanelManager(LifecycleOwner lifecycleOwner) {
        this.panelViewManager = new PanelViewManager();
        this.lifecycleOwner = lifecycleOwner;
    }

    public InputPanelManager addEditPlugin(IEditPlugin editPlugin) {
        panelViewManager.getPluginManager().addEditPlugin(editPlugin);
        return this;
    }

    public InputPanelManager addPlugin(IPlugin plugin) {
        panelViewManager.getPluginManager().addPlugin(plugin);
        return this;
    }

    /**
     * 把以上配置组合到一起传为 PanelView，并返回 PanelController
     */
    public IPanelController into(IPanelView panelView) {
        // Edit plugins must be added before into. Sure.sure is given the message "No EditPlugin!"
        // when none was added.
        Sure.sure(panelViewManager.getPluginManager().hasEditPlugin(), "No EditPlugin!");
        panelViewManager.bind(lifecycleOwner, panelView);
        return panelViewManager;
    }

    public InputPanelManager setActivityView(View activityView) {
        panelViewManager.setActivityView(activityView);
        return this;
    }

    public InputPanelManager setHoldBottom(boolean holdBottom) {
        panelViewManager.setHoldBottom(holdBottom);
        return this;
    }

    public InputPanelManager setKeyboardHeightSaver(SoftInputManager.KeyboardHeightSaver keyboardHeightSaver) {
        panelViewManager.getSoftInputManager().setKeyboardHeightSaver(keyboardHeightSaver);
        return this;
    }

    public InputPanelManager setKeyboardMinHeight(int keyboardMinHeight) {
        panelViewManager.getSoftInputManager().setKeyboardMinHeight(keyboardMinHeight);
        return this;
    }


}

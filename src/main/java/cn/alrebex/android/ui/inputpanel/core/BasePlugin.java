/*
 * Gives plugins a default IPlugin implementation. Each instance gets a fresh plugin id. onBind
 * caches the controller's containers, soft input manager and edit plugin, and stamps that id onto
 * whichever roof, bar or board element the subclass returns. onViewCreated then reads the edit
 * plugin's bar element and EditText, calls initView, and runs the watch hooks for soft input,
 * roof, bar, board and edit in that order. Here the element getters return null and every hook and
 * lifecycle method is empty, so subclasses override only what they need. onBind must come before
 * onViewCreated, because onViewCreated reads mEditPlugin, which onBind sets.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

public abstract class BasePlugin implements IPlugin {
    /**
     * Built once per instance from a random UUID with the plugin prefix, so two plugin instances
     * get distinct ids.
     */
    protected final String mId = PanelID.createPluginId();
    protected Context mContext;
    protected IPanelController mController = null;
    protected IEditPlugin mEditPlugin;
    protected EditText mEditText;

    protected RoofContainer mRoofContainer;
    protected BarContainer mBarContainer;
    protected BarElement mEditBarElement;
    protected BoardContainer mBoardContainer;
    protected SoftInputManager mSoftInputManager;


    @Override
    public String getId() {
        return mId;
    }

    /**
     * True when id belongs to someone else, e.g. an open event raised by a different plugin rather
     * than this one.
     */
    protected boolean isNotSelf(@NonNull String id) {
        return !id.equals(mId);
    }

    @Override
    public void onBind(@NonNull IPanelController controller) {
        mController = controller;
        mContext = controller.getPanel().getView().getContext();
        mRoofContainer = controller.getRoofContainer();
        mBarContainer = controller.getBarContainer();
        mBoardContainer = controller.getBoardContainer();
        mSoftInputManager = controller.getSoftInputManager();
        mEditPlugin = controller.getEditPlugin();
        // Each getter is called twice here, so an override should return the same element on every
        // call or the tagged element may differ from the one later used.
        if (getRoofElement() != null) {
            getRoofElement().setId(mId);
        }
        if (getBarElement() != null) {
            getBarElement().setId(mId);
        }
        if (getBoardElement() != null) {
            getBoardElement().setId(mId);
        }
    }

    @Override
    public void onDestroy() {
        // Only the context is released; the controller, container and edit references stay set.
        mContext = null;
    }


    @Override
    public void onViewCreated() {
        // Depends on onBind having run first; otherwise mEditPlugin is still null and this line
        // throws.
        mEditBarElement = mEditPlugin.getBarElement();
        mEditText = mEditPlugin.getEditText();
        initView();
        watchSoftInput();
        watchRoof();
        watchBar();
        watchBoard();
        watchEdit();
    }

    @Override
    public BarElement getBarElement() {
        return null;
    }

    @Override
    public BoardElement getBoardElement() {
        return null;
    }

    @Override
    public RoofElement getRoofElement() {
        return null;
    }

    protected void initView() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    protected void watchBar() {

    }

    protected void watchBoard() {
    }

    protected void watchEdit() {
    }

    protected void watchRoof() {
    }

    protected void watchSoftInput() {
    }
}

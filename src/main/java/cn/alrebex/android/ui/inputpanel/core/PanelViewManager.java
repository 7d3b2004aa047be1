/*
 * Coordinates an input panel made of roof, bar and board layers plus the soft keyboard, driven by
 * a set of plugins. bind must run before most other calls: it stores the panel, gives the plugins
 * this controller, hooks the keyboard and board listeners, then builds the layer views from the
 * elements each plugin supplies. The listeners share two state objects: showStatus tracks whether
 * the panel's root view is visible, and openStatus tracks whether the keyboard or the board is up.
 * Lifecycle events from the owner are forwarded to every plugin, and a pause also hides the
 * keyboard.
 */
package cn.alrebex.android.ui.inputpanel.core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class PanelViewManager implements IPanelController, LifecycleObserver {

    private final RoofContainer roofContainer = new RoofContainer();
    private final BarContainer barContainer = new BarContainer();
    private final BoardContainer boardContainer = new BoardContainer();
    private final SoftInputManager softInputManager = new SoftInputManager();
    private final PluginManager pluginManager = new PluginManager();
    /**
     * Used when the manager acts on its own rather than for a caller, as when it hides all board
     * elements at start and hides the keyboard on pause.
     */
    private final String panelId = PanelID.createControllerId();//此mPanelController的唯一id

    private final ShowStatus showStatus = new ShowStatus();//输入空间收起和展开的状态 （输入控件显示状态）
    /**
     * Stays open while switching between keyboard and board; the listeners in bindListeners close
     * it only once both are down.
     */
    private final OpenStatus openStatus = new OpenStatus();//键盘或者控件展开状态 （键盘显示状态）

    private boolean holdBottom = true;//控件始终在底部 （false：如果打开控件，不需要隐藏键盘， 始终把控件放在键盘上面）

    private LifecycleOwner owner = null;
    private IPanelView panel = null; //输入控件 Panel View 的代理包装  ( 在bind()中传入的 IPanelView)
    private View view = null;                   //  输入控件的 根节点view
    private IEditPlugin editPlugin = null;      //  文本输入
    private EditText editText = null;
    /**
     * Takes effect only if set through setActivityView before bind; otherwise the panel's own view
     * is handed to SoftInputManager.
     */
    private View activityView = null;           //  root view



    //# Construction

    private void bindPlugins() {
        // Every plugin, the edit plugin included, receives this controller before any layer view
        // exists.
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onBind(this);
        }
    }

    /**
     * Each plugin adds one element to each container, in plugin order, and the containers then
     * inflate into the panel's matching sub-views. The panel starts with only the bar layer
     * visible and every board element hidden.
     */
    private void initViews() {
        IPanelView panel = this.panel;
        Sure.notNull(panel, "mPanelView is null!");
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            roofContainer.addElement(plugin.getRoofElement());
            barContainer.addElement(plugin.getBarElement());
            boardContainer.addElement(plugin.getBoardElement());
        }

        LayoutInflater inflater = LayoutInflater.from(panel.getView().getContext());
        roofContainer.createViews(inflater, panel.getRoofView());
        barContainer.createViews(inflater, panel.getBarView());
        boardContainer.createViews(inflater, panel.getBoardView());

        roofContainer.getView().setVisibility(View.GONE);
        barContainer.getView().setVisibility(View.VISIBLE);
        boardContainer.getView().setVisibility(View.GONE);
        boardContainer.hideAllElement(panelId);

        // setShow matches the flag to the view's actual visibility without notifying any listener.
        showStatus.setShow(view.getVisibility() == View.VISIBLE);

        // editText is set only here, so showKeyboard, hideKeyboard and the pause handler cannot
        // use it until bind finishes.
        editText = editPlugin.getEditText();

        // Plugins get onViewCreated last, after their views and the edit text exist.
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onViewCreated();
        }
    }

    /**
     * The root view goes to SoftInputManager first because the saved height and the screen
     * listeners depend on it. A saved height above zero is applied to the board at once; zero or
     * less leaves the panel's own height.
     */
    private void bindListeners() {
        IPanelView panel = this.panel;
        Sure.notNull(panel, "mPanelView is null!");

        if (activityView != null) {
            softInputManager.setActivityView(activityView);
        } else {
            softInputManager.setActivityView(panel.getView()); // 获取rootView
        }

        int saveHeight = softInputManager.getSaveHeight();
        if (saveHeight > 0) {
            panel.setBoardHeight(saveHeight);
        }

        softInputManager.setSoftInputModeAdjustResize();

        //监听屏幕的变化 （分别在屏幕压缩和恢复时调用）
        softInputManager.addOnScreenChangedListener(new SoftInputManager.OnScreenChangedListener() {
            @Override
            public void onSquish() {
                // With holdBottom the keyboard replaces the board: board elements are hidden under
                // the keyboard's id, so the panel is never stacked above the keyboard.
                if (holdBottom) {
                    // 键盘弹起时收起控件
                    boardContainer.hideById(softInputManager.getId());
                    softInputManager.setSoftInputModeAdjustResize();
                }

                if (!openStatus.isOpen()) {
                    // 打开键盘状态
                    openStatus.onOpenById(softInputManager.getId());
                }
            }

            @Override
            public void onRecover() {
                // Keyboard went down: open is cleared only if the board is not showing, so
                // switching from keyboard to board keeps the panel open.
                if (openStatus.isOpen()) {
                    // 键盘收回
                    if (!boardContainer.isShow()) {
                        openStatus.onCloseById(softInputManager.getId());
                    }
                }
            }
        });

        // 监听 show 状态
        boardContainer.addShowStatusChangedListener(new ShowStatus.OnChangedListener() {
            @Override
            public void onShowById(@NonNull String id) {
                if (!openStatus.isOpen()) {
                    // 展开控件状态
                    openStatus.onOpenById(id);
                }
            }

            // For example, tapping the input while the board is up raises the keyboard, and
            // onSquish hides the board; because the screen is still squished, this check keeps
            // openStatus open.
            @Override
            public void onHideById(@NonNull String id) {
                if (openStatus.isOpen()) {
                    if (!softInputManager.isSquish()) {
                        // 收回控件，
                        // 因为展开键盘的同时也会收回控件
                        // 收键盘敢不更新状态，避免状态错误
                        openStatus.onCloseById(id);
                    }
                }
            }
        });

        //键盘高度发生变化
        softInputManager.addOnKeyboardHeightChangedListener(new SoftInputManager.OnKeyboardHeightChangedListener() {
            // Every keyboard height reported later is copied to the board height, so the board
            // opens at the keyboard's size.
            @Override
            public void onChanged(int height) {
                if (PanelViewManager.this.panel != null) {
                    PanelViewManager.this.panel.setBoardHeight(height);
                }
            }
        });
    }

    /**
     * Plugins must be added first, because the edit plugin is fetched here through PluginManager's
     * check. Registering as a lifecycle observer is what routes the owner's events to the methods
     * below. The order is plugins, then listeners, then views, and initViews relies on editPlugin
     * being set above.
     */
    public void bind(@NonNull LifecycleOwner owner, @NonNull IPanelView panel) {
        this.owner = owner;
        owner.getLifecycle().addObserver(this);
        this.panel = panel;
        this.view = panel.getView();
        this.editPlugin = pluginManager.getEditPlugin();

        bindPlugins();
        bindListeners();
        initViews();
    }

    /**
     * Acts only while open: it hides the board and then the keyboard. The keyboard's recovery
     * reaches onRecover, which clears openStatus because the board is already hidden.
     */
    @Override
    public void closeById(String id) {
        Sure.notNull(view, "mView is null!");
        if (openStatus.isOpen()) {
            // 展开状态
            boardContainer.hideById(id);
            softInputManager.setSoftInputModeAdjustResize();
            hideKeyboard(id);// 会触发方法onRecover()
        }
    }

    @NonNull
    @Override
    public BarContainer getBarContainer() {
        return barContainer;
    }

    @NonNull
    @Override
    public BoardContainer getBoardContainer() {
        return boardContainer;
    }

    @NonNull
    @Override
    public IEditPlugin getEditPlugin() {
        Sure.notNull(editPlugin, "Can not call getEditInputPlugin() before onViewCreated()!");
        return editPlugin;
    }

    @NonNull
    @Override
    public OpenStatus getOpenStatus() {
        return openStatus;
    }

    @Override
    public LifecycleOwner getOwner() {
        Sure.notNull(owner, "Can not call getLifecycleOwner() before bind()!");
        return owner;
    }

    @NonNull
    @Override
    public IPanelView getPanel() {
        Sure.notNull(panel, "Can not call getPanelView() before bind()!");
        return panel;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @NonNull
    @Override
    public RoofContainer getRoofContainer() {
        return roofContainer;
    }

    @NonNull
    @Override
    public ShowStatus getShowStatus() {
        return showStatus;
    }

    @NonNull
    @Override
    public SoftInputManager getSoftInputManager() {
        return softInputManager;
    }

    /**
     * Acts only on a real visibility change, so repeated hides notify showStatus listeners once.
     */
    @Override
    public void hideById(@NonNull String id) {
        Sure.notNull(view, "mView is null!");
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
            showStatus.onHideById(id);
        }
    }

    @Override
    public void hideKeyboard(@NonNull String id) {
        Sure.notNull(editText, "Can not call hideKeyboard() before onViewCreated()!");
        softInputManager.hideKeyboard(editText, id);
    }

    @Override
    public boolean isDestroyed() {
        return owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }


    //# Life cycle

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The containers drop their views before the plugins get onDestroy.
        roofContainer.onDestroyView();
        barContainer.onDestroyView();
        boardContainer.onDestroyView();
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onDestroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // editText stays null until bind has built the views, so a pause before then only notifies
        // the plugins.
        if (editText != null) {
            softInputManager.onPauseHideKeyboard(editText, panelId);
        }
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onPause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onStart();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        for (IPlugin plugin : pluginManager.getInputPlugins()) {
            plugin.onStop();
        }
    }

    /**
     * Only the keyboard is shown here; openStatus turns open later, in onSquish, when the screen
     * actually shrinks.
     */
    @Override
    public void openById(String id) {
        Sure.notNull(view, "mView is null!");
        if (!openStatus.isOpen()) {
            // 展示键盘
            showKeyboard(id);//引起 onSquish
        }
    }

    public void setActivityView(View activityView) {
        this.activityView = activityView;
    }

    /**
     * Read on every keyboard squish, so a change after bind applies from the next keyboard
     * opening.
     */
    public void setHoldBottom(boolean holdBottom) {
        this.holdBottom = holdBottom;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        roofContainer.setTypeface(typeface);
        barContainer.setTypeface(typeface);
        boardContainer.setTypeface(typeface);
    }

    /**
     * Like hideById, notifies listeners only when the view was not already visible.
     */
    @Override
    public void showById(@NonNull String id) {
        Sure.notNull(view, "mView is null!");
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            showStatus.onShowById(id);
        }
    }

    @Override
    public void showKeyboard(@NonNull String id) {
        Sure.notNull(editText, "Can not call showKeyboard() before onViewCreated()!");
        softInputManager.showKeyboard(editText, id);
    }

}

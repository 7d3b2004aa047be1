/*
 * Base activity whose action bar can be driven through a NavigationModel that it hands out from
 * provideDelegateModel. The model's active calls (goBack, title, left, right, help icon) store
 * values in fields and apply them to the action bar through runOnUiThread. onCreateOptionsMenu
 * builds a help item (id 3) and a more item (id 2) from those fields. setMoreMenuVisible
 * invalidates the menu so the more item is rebuilt with the latest text, icon and visibility,
 * while help icon changes are pushed straight into the existing help item. Selecting the more item
 * goes to the model's onRightClick when setRight enabled it, otherwise to the subclass's
 * onRightMenuClick.
 */
package com.alibaba.lightapp.runtime.activity;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 可以使用 jsapi 调整actionBar
 */
public abstract class JSPluginActivity extends DingtalkBaseActivity implements INuvaContext {
    /**
     * When AndroidInstantRuntime.support accepts this for a method's key, that method hands its
     * arguments to ipc$dispatch and skips its own body; the anonymous classes hold their own copy
     * of this field.
     */
    private static transient IpChange $ipChange;
    /**
     * Visibility of the help item; false until applyHelpIcon sets it, and updateHelpMenuItem
     * copies it onto the item.
     */
    protected boolean mHelpIconMenuVisible;
    /**
     * Read by addMoreMenuItem each time the menu is built, so a change takes effect only after the
     * menu is rebuilt.
     */
    protected boolean mMoreMenuVisible;
    /**
     * Last non-empty title shown; a later empty title request shows this again.
     */
    private String currentTitle = "";
    /**
     * Help drawable id; -1 until applyHelpIcon picks one, and updateHelpMenuItem ignores values of
     * 0 or below.
     */
    private int helpIconRes;
    /**
     * Action view of the help item, created in addHelpMenuItem; it stays null until the options
     * menu is first built.
     */
    private ImageView helpIconView;
    private final int helpMenuId;
    private MenuItem helpMenuItem;
    private boolean leftEnabled;
    private final int moreMenuId;
    private MenuItem moreMenuItem;
    /**
     * Title of the more item; any non-empty text makes addMoreMenuItem drop the icon.
     */
    private String moreMenuText;
    private NavigationModel navigationModel;
    /**
     * Icon for the more item; -1 until setMoreMenuText runs, then the overflow drawable for empty
     * text and -1 otherwise.
     */
    private int settingIconRes;
    /**
     * Set by applyRight; when true, selecting the more item goes to navigationModel.onRightClick
     * instead of onRightMenuClick.
     */
    private boolean rightEnabled = false;
    /**
     * Order value given to the next added item; addHelpMenuItem uses and then increments it, so on
     * the first build the help item gets order 0 and the more item order 1.
     */
    private int menuOrder = 0;

    /**
     * Defaults: the more item is visible with no text and no icon, the help item is hidden, and
     * the model for JavaScript-driven calls is built here once.
     */
    public JSPluginActivity() {
        this.leftEnabled = false;
        this.rightEnabled = false;
        this.moreMenuId = 2;
        this.helpMenuId = 3;
        this.moreMenuText = "";
        this.settingIconRes = -1;
        this.helpIconRes = -1;
        this.mMoreMenuVisible = true;
        this.mHelpIconMenuVisible = false;
        // Only goBack, setActionBarTitle, setHelpIcon, setLeft and setRight do work in this model;
        // the other overrides do nothing unless the ipc$dispatch check takes them.
        this.navigationModel = new NavigationModel() {
            private static transient IpChange $ipChange;

            @Override
            public void goBack() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51165")) {
                    ipChange.ipc$dispatch("51165", new Object[]{this});
                } else {
                    // finish goes through runOnUiThread, which runs it at once on the UI thread
                    // and posts it from any other thread.
                    JSPluginActivity.this.runOnUiThread(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "51156")) {
                                ipChange.ipc$dispatch("51156", new Object[]{this});
                            } else {
                                JSPluginActivity.this.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void hideActionBar(boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51167")) {
                    ipChange.ipc$dispatch("51167", new Object[]{this, Boolean.valueOf(z)});
                }
            }

            @Override
            public void setActionBarSubTitle(String str, String str2, boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51169")) {
                    ipChange.ipc$dispatch("51169", new Object[]{this, str, str2, Boolean.valueOf(z)});
                }
            }

            @Override
            public void setActionBarTitle(String str, boolean z, boolean z2, boolean z3, boolean z4) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51172")) {
                    ipChange.ipc$dispatch("51172", new Object[]{this, str, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3), Boolean.valueOf(z4)});
                    return;
                }
                // Only the title text is used; the four flags have no effect here.
                JSPluginActivity.this.setActionBarTitle(str);
            }

            @Override
            public void setActions(List<Navigation.ItemModel> list, boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51176")) {
                    ipChange.ipc$dispatch("51176", new Object[]{this, list, Boolean.valueOf(z)});
                }
            }

            @Override
            public void setHelpIcon(boolean z, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51181")) {
                    ipChange.ipc$dispatch("51181", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
                } else {
                    JSPluginActivity.this.applyHelpIcon(z, i);
                }
            }

            @Override
            public void setLeft(boolean z, boolean z2, boolean z3, String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51185")) {
                    ipChange.ipc$dispatch("51185", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3), str});
                    return;
                }
                JSPluginActivity.this.applyLeft(z, z2, z3, str);
            }

            @Override
            public void setMenu(List<Navigation.ItemModel> list, String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51203")) {
                    ipChange.ipc$dispatch("51203", new Object[]{this, list, str, str2});
                }
            }

            @Override
            public void setPullGesture(boolean z) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51204")) {
                    ipChange.ipc$dispatch("51204", new Object[]{this, Boolean.valueOf(z)});
                }
            }

            @Override
            public void setRight(boolean z, boolean z2, boolean z3, String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51206")) {
                    ipChange.ipc$dispatch("51206", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3), str});
                    return;
                }
                // z3 is not passed on; applyRight receives the visibility z, the enable flag z2
                // and the text str.
                JSPluginActivity.this.applyRight(z, z2, str);
            }

            @Override
            public void setTitleIcon(boolean z, int i, String str) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51209")) {
                    ipChange.ipc$dispatch("51209", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i), str});
                }
            }

            @Override
            public void showTitleDropListMenu(List<Navigation.ItemModel> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51210")) {
                    ipChange.ipc$dispatch("51210", new Object[]{this, list});
                }
            }
        };
    }

    /**
     * Uses an ImageView as the item's action view so the chosen drawable is shown and clicks go to
     * navigationModel.onHelpIconClick instead of onOptionsItemSelected.
     */
    private void addHelpMenuItem(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51332")) {
            ipChange.ipc$dispatch("51332", new Object[]{this, menu});
            return;
        }
        this.helpIconView = new ImageView(this);
        // Padding is given in raw pixels, not density-scaled units.
        this.helpIconView.setPadding(23, 0, 23, 0);
        this.helpIconView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51152")) {
                    ipChange.ipc$dispatch("51152", new Object[]{this, view});
                } else if (JSPluginActivity.this.navigationModel != null) {
                    JSPluginActivity.this.navigationModel.onHelpIconClick();
                }
            }
        });
        this.helpMenuItem = menu.add(0, 3, this.menuOrder, "");
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping the icon in the bar rather than the
        // overflow.
        this.helpMenuItem.setShowAsAction(2);
        this.helpMenuItem.setActionView(this.helpIconView);
        // Applies any visibility and icon that applyHelpIcon stored before the menu existed.
        updateHelpMenuItem();
        this.menuOrder++;
    }

    /**
     * Builds the more item with id 2, the id that onOptionsItemSelected routes; it runs on every
     * menu build, including rebuilds after setMoreMenuVisible.
     */
    private void addMoreMenuItem(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51336")) {
            ipChange.ipc$dispatch("51336", new Object[]{this, menu});
            return;
        }
        this.moreMenuItem = menu.add(0, 2, this.menuOrder, this.moreMenuText);
        // An icon is set only when a positive setting icon exists and the text is empty: after
        // setMoreMenuText("") the overflow drawable is used, while text "Edit" or the initial -1
        // leaves no icon.
        if (getSettingIcon() <= 0 || !TextUtils.isEmpty(this.moreMenuText)) {
            this.moreMenuItem.setIcon(null);
        } else {
            this.moreMenuItem.setIcon(getSettingIcon());
        }
        this.moreMenuItem.setShowAsAction(2);
        this.moreMenuItem.setVisible(this.mMoreMenuVisible);
    }

    /**
     * Stores the visibility, then maps the icon type on the UI thread: 2 selects
     * ic_actbar_help_new, 3 ic_actbar_help_hot, 101 ic_actbar_guide, and 1 or any other value
     * attendance_detail_help.
     */
    private void applyHelpIcon(final boolean z, final int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51387")) {
            ipChange.ipc$dispatch("51387", new Object[]{this, Boolean.valueOf(z), Integer.valueOf(i)});
        } else {
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51323")) {
                        ipChange.ipc$dispatch("51323", new Object[]{this});
                        return;
                    }
                    JSPluginActivity.this.mHelpIconMenuVisible = z;
                    int iconType = i;
                    if (iconType != 1) {
                        if (iconType != 2) {
                            if (iconType != 3) {
                                if (iconType != 101) {
                                    JSPluginActivity.this.helpIconRes = R.drawable.attendance_detail_help;
                                } else {
                                    JSPluginActivity.this.helpIconRes = R.drawable.ic_actbar_guide;
                                }
                            } else {
                                JSPluginActivity.this.helpIconRes = R.drawable.ic_actbar_help_hot;
                            }
                        } else {
                            JSPluginActivity.this.helpIconRes = R.drawable.ic_actbar_help_new;
                        }
                    } else {
                        JSPluginActivity.this.helpIconRes = R.drawable.attendance_detail_help;
                    }
                    // Before the options menu exists there is no item to update; addHelpMenuItem
                    // applies the stored values when it runs.
                    if (JSPluginActivity.this.helpIconView != null) {
                        JSPluginActivity.this.updateHelpMenuItem();
                    }
                }
            });
        }
    }

    /**
     * z3 is stored at once on the calling thread, while the home-as-up flag z and the show-home
     * flag z2 are applied on the UI thread.
     */
    private void applyLeft(final boolean z, final boolean z2, boolean z3, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51389")) {
            ipChange.ipc$dispatch("51389", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3), str});
            return;
        }
        this.leftEnabled = z3;
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51215")) {
                    ipChange.ipc$dispatch("51215", new Object[]{this});
                    return;
                }
                JSPluginActivity.this.setDisplayHomeAsUp(z);
                JSPluginActivity.this.setShowHomeEnabled(z2);
            }
        });
    }

    /**
     * rightEnabled is set at once, so a click routes correctly even before the UI update. The text
     * is applied before visibility because setMoreMenuVisible rebuilds the menu, and the rebuilt
     * item reads moreMenuText and settingIconRes.
     */
    private void applyRight(final boolean z, boolean z2, final String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51398")) {
            ipChange.ipc$dispatch("51398", new Object[]{this, Boolean.valueOf(z), Boolean.valueOf(z2), str});
            return;
        }
        this.rightEnabled = z2;
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "51218")) {
                    ipChange.ipc$dispatch("51218", new Object[]{this});
                    return;
                }
                JSPluginActivity.this.setMoreMenuText(str);
                JSPluginActivity.this.setMoreMenuVisible(z);
            }
        });
    }

    /**
     * Needs both helpMenuItem and helpIconView, so it may run only after addHelpMenuItem. The
     * image changes only when the item is visible and the resource is above 0; otherwise the
     * previous image stays.
     */
    private void updateHelpMenuItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51342")) {
            ipChange.ipc$dispatch("51342", new Object[]{this});
            return;
        }
        this.helpMenuItem.setVisible(this.mHelpIconMenuVisible);
        if (this.mHelpIconMenuVisible && getIconResource() > 0) {
            this.helpIconView.setImageResource(getIconResource());
            this.helpIconView.invalidate();
        }
    }

    private void setDisplayHomeAsUp(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51385")) {
            ipChange.ipc$dispatch("51385", new Object[]{this, Boolean.valueOf(z)});
        } else {
            this.mActionBar.setDisplayHomeAsUpEnabled(z);
        }
    }

    /**
     * Text decides the icon. "Save" sets settingIconRes to -1, giving a text-only item. Empty or
     * null text selects menu_overflow. The change shows only when the menu is next built.
     */
    private void setMoreMenuText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51379")) {
            ipChange.ipc$dispatch("51379", new Object[]{this, str});
            return;
        }
        this.moreMenuText = str;
        if (!TextUtils.isEmpty(str)) {
            this.settingIconRes = -1;
        } else {
            this.settingIconRes = R.drawable.menu_overflow;
        }
    }

    private void setMoreMenuVisible(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51373")) {
            ipChange.ipc$dispatch("51373", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.mMoreMenuVisible = z;
        // Asks for the options menu to be rebuilt so addMoreMenuItem picks up the new visibility,
        // text and icon.
        supportInvalidateOptionsMenu();
    }

    private void setShowHomeEnabled(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51369")) {
            ipChange.ipc$dispatch("51369", new Object[]{this, Boolean.valueOf(z)});
        } else {
            this.mActionBar.setDisplayShowHomeEnabled(z);
        }
    }

    /**
     * updateHelpMenuItem reads the help drawable only through this getter, so an override replaces
     * the value chosen by applyHelpIcon.
     */
    protected int getIconResource() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "51338") ? ((Integer) ipChange.ipc$dispatch("51338", new Object[]{this})).intValue() : this.helpIconRes;
    }

    /**
     * addMoreMenuItem reads the more item's icon only through this getter, so an override replaces
     * the value set by setMoreMenuText.
     */
    protected int getSettingIcon() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "51341") ? ((Integer) ipChange.ipc$dispatch("51341", new Object[]{this})).intValue() : this.settingIconRes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51343")) {
            return ((Boolean) ipChange.ipc$dispatch("51343", new Object[]{this, menu})).booleanValue();
        }
        // The help item is added first, so the menuOrder it increments places the more item after
        // it.
        addHelpMenuItem(menu);
        addMoreMenuItem(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51353")) {
            return ((Boolean) ipChange.ipc$dispatch("51353", new Object[]{this, menuItem})).booleanValue();
        }
        // Id 2 is the more item and the home id finishes the activity; any other id does nothing,
        // yet true is returned for every id, marking it handled.
        int itemId = menuItem.getItemId();
        if (itemId != 2) {
            if (itemId == android.R.id.home) {
                finish();
            }
        } else if (this.rightEnabled) {
            this.navigationModel.onRightClick();
        } else {
            onRightMenuClick();
        }
        return true;
    }

    /**
     * Handles a tap on the more item whenever the JavaScript side has not enabled the right button
     * through setRight.
     */
    protected abstract void onRightMenuClick();

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> cls) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51360")) {
            return (Component.DelegateModel) ipChange.ipc$dispatch("51360", new Object[]{this, cls});
        } else if (cls.equals(NavigationModel.class)) {
            return this.navigationModel;
        } else {
            return null;
        }
    }

    protected void setActionBarBackground(Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51365")) {
            ipChange.ipc$dispatch("51365", new Object[]{this, drawable});
            return;
        }
        this.mActionBar.setBackgroundDrawable(drawable);
    }

    /**
     * On the UI thread, a non-empty str becomes the title and is remembered, while an empty or
     * null str shows the remembered one again; "Home" followed by "" keeps "Home" shown.
     */
    protected void setActionBarTitle(final String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51380")) {
            ipChange.ipc$dispatch("51380", new Object[]{this, str});
        } else {
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51325")) {
                        ipChange.ipc$dispatch("51325", new Object[]{this});
                    } else if (!TextUtils.isEmpty(str)) {
                        JSPluginActivity.this.mActionBar.setTitle(str);
                        JSPluginActivity.this.currentTitle = str;
                    } else {
                        JSPluginActivity.this.mActionBar.setTitle(JSPluginActivity.this.currentTitle);
                    }
                }
            });
        }
    }
}

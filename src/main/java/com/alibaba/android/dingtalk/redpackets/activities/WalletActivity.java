/*
 * Shows the user's wallet: a list header with either the bound Alipay account (name, avatar,
 * account, balance) or an unbound prompt, a list of section titles, entries and ads, and a footer
 * whose placeholder view is pushed down to fill any empty list height. onCreate builds the views,
 * creates the presenter and calls start; the presenter reports back through showWalletInfo, which
 * stores walletInfo, redraws the header, replaces the adapter items and rebuilds the options menu.
 * The Alipay account is read from walletInfo when present, otherwise from a per-user preference,
 * so the header and the unbind menu item can show a binding before any data arrives. Balance
 * visibility is toggled by the eye icon and kept in a preference.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.models.DingWalletInfoObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialogV3;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds2;
import unnamed.StringUtils2;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.WalletAdapter;
import unnamed.WalletContract;
import unnamed.WalletItem;
import unnamed.WalletPresenter;

public class WalletActivity extends DingtalkBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        WalletContract.View {
    private WalletAdapter walletAdapter;
    private WalletContract.Presenter presenter;
    private View bindLayout;
    private View unbindLayout;
    private TextView walletMoneyText;
    private TextView accountText;
    private AvatarImageView avatarView;
    private TextView nameText;
    private TextView moneyEyeText;
    /**
     * True shows the balance, false shows a mask; persisted under "key_wallet_money_eye_on".
     */
    private boolean moneyEyeOn;

    @Override // WalletContract.View
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException if handed any other BasePresenter. This is the only
        // assignment to presenter, so the presenter.start() at the end of onCreate relies on the
        // WalletPresenter constructor having called it.
        this.presenter = (WalletContract.Presenter) basePresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.activity_wallet);
        new WalletPresenter(this);
        // Defaults to showing the balance when the preference was never written.
        this.moneyEyeOn = PreferenceHelper.getBoolean("key_wallet_money_eye_on", true);
        if (this.mActionBar != null) {
            this.mActionBar.setTitle(ResourceIds2.string.dt_pay_wallet);
        }

        final ListView listView = (ListView) findViewById(ResourceIds2.id.list_view);
        // Passing the list as parent with attach=false gives the header list layout params without
        // adding it; addHeaderView below does the attaching.
        View header = getLayoutInflater().inflate(ResourceIds2.layout.layout_header_wallet, listView, false);

        listView.addHeaderView(header);
        this.bindLayout = header.findViewById(ResourceIds2.id.layout_bind);
        this.unbindLayout = header.findViewById(ResourceIds2.id.layout_unbind);
        this.nameText = (TextView) header.findViewById(ResourceIds2.id.tv_name);
        this.accountText = (TextView) header.findViewById(ResourceIds2.id.tv_account);
        this.moneyEyeText = (TextView) header.findViewById(ResourceIds2.id.tv_money_eye);
        this.avatarView = (AvatarImageView) header.findViewById(ResourceIds2.id.iv_avatar);
        this.walletMoneyText = (TextView) header.findViewById(ResourceIds2.id.tv_wallet_money);
        this.moneyEyeText.setOnClickListener(this);
        header.findViewById(ResourceIds2.id.fl_bind_alipay).setOnClickListener(this);

        View footer = getLayoutInflater().inflate(ResourceIds2.layout.layout_footer_wallet, listView, false);
        listView.addFooterView(footer);
        // Assigned before the scroll listener is installed, since that listener reads it on every
        // scroll callback.
        this.placeHolderView = footer.findViewById(ResourceIds2.id.view_place_holder);
        footer.findViewById(ResourceIds2.id.tv_issues).setOnClickListener(this);

        // walletInfo is still null here, so the header uses the stored account and the balance
        // shows "0.00" or the mask; refreshBalance also covers the unbound case, where
        // refreshAccountViews returns early.
        refreshAccountViews();
        refreshBalance();
        this.walletAdapter = new WalletAdapter(this);
        listView.setAdapter(this.walletAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // True when the last adapter position is off screen, e.g. first 0, visible 8,
                // total 10: the content overflows, so the placeholder needs no margin.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    // "空白填充区"隐藏
                    ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                        // onScroll fires repeatedly, so layout is requested only when the margin
                        // actually changes.
                        if (marginLayoutParams.topMargin != 0) {
                            marginLayoutParams.topMargin = 0;
                            placeHolderView.requestLayout();
                        }
                    }
                } else {
                    try {
                        // "空白填充区"填满列表剩余的高度
                        int index = view.getChildCount() - 1;
                        View lastItem = view.getChildAt(index);

                        int currentMarginTop = 0;
                        ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            currentMarginTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                        }

                        // The footer's bottom already includes the current margin, so adding it
                        // back measures from the unpadded position, e.g. list height 1000, footer
                        // bottom 800, margin 50 gives 250 and the footer ends at 1000.
                        int newMarginTop = (listView.getHeight() - lastItem.getBottom()) + currentMarginTop;
                        // Content taller than the list gives a negative gap, which becomes no
                        // margin.
                        if (newMarginTop < 0) {
                            newMarginTop = 0;
                        }

                        ViewGroup.LayoutParams layoutParams1 = placeHolderView.getLayoutParams();
                        if (layoutParams1 instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams1;
                            if (marginLayoutParams.topMargin != newMarginTop) {
                                marginLayoutParams.topMargin = newMarginTop;
                                placeHolderView.requestLayout();
                            }
                        }
                    } catch (Exception e) {
                        AppLogger2.log("redpackets", null, StringUtils2.join(new String[]{"refreshSpace error", e.getMessage()}));
                    }
                }
            }
        });

        // Called last so the adapter and header views exist before the presenter can call back.
        this.presenter.start();
    }

    @Override
    public void onAttachedToWindow() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onAttachedToWindow();
        // The flag is cleared before the dialog is shown, so the intro appears at most once per
        // preference store even if the dialog is never confirmed.
        if (PreferenceHelper.getBoolean("key_wallet_intro", true)) {
            PreferenceHelper.putBoolean("key_wallet_intro", false);
            final CustomDialogV3 dialog = new CustomDialogV3(this);
            dialog.setImage(ResourceIds2.drawable.desktop_launch_icon);
            dialog.setTitle(ResourceIds2.string.dt_pay_intro_title);
            dialog.setMessage(ResourceIds2.string.dt_pay_intro_message);
            dialog.setPositiveButton(ResourceIds2.string.dt_common_i_know, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        SubMenu subMenu = menu.addSubMenu(0, 2, 1, ResourceIds2.string.redpackets_more);
        // 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM.
        subMenu.getItem().setShowAsAction(1);
        // showWalletInfo invalidates the menu, so this check runs again once the real account is
        // known.
        if (!TextUtils.isEmpty(getAlipayAccount())) {
            subMenu.add(0, this.unbindMenuId, 1, ResourceIds2.string.redpackets_unbind);
        }
        subMenu.add(0, this.feedbackMenuId, 2, ResourceIds2.string.redpackets_menu_feedback);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        switch (item.getItemId()) {
            case unbindMenuId:
                this.presenter.unbindAlipay();
                break;
            // Other ids, including feedbackMenuId, only reach the super call.
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Distinct from the submenu's id 2 so the switch can tell the items apart.
     */
    private final int unbindMenuId = 3;
    private final int feedbackMenuId = 4;

    @Override
    public void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        int id = v.getId();
        if (id == ResourceIds2.id.fl_bind_alipay) {
            // Decides from walletInfo alone, not the stored account, so before the first
            // showWalletInfo a click always starts binding.
            if (this.walletInfo == null || TextUtils.isEmpty(this.walletInfo.alipayAccount)) {
                this.presenter.bindAlipay();
                return;
            } else {
                this.presenter.unbindAlipay();
                return;
            }
        } else if (id == ResourceIds2.id.tv_money_eye) {
            // Icon and balance are redrawn before the new state is persisted.
            this.moneyEyeOn = !this.moneyEyeOn;
            refreshMoneyEye();
            refreshBalance();
            PreferenceHelper.putBoolean("key_wallet_money_eye_on", this.moneyEyeOn);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts header and footer positions; they carry no WalletItem, so the
        // instanceof check skips them.
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof WalletItem) {
            WalletItem walletItem = (WalletItem) obj;
            if (!TextUtils.isEmpty(walletItem.url)) {
                UrlRouter.getInstance().open(this, walletItem.url, null);
            }
        }
    }

    /**
     * Shows the unbound layout when no account is known; otherwise fills name, account and avatar
     * from the current user and redraws eye and balance.
     */
    private void refreshAccountViews() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        final String account = getAlipayAccount();
        if (TextUtils.isEmpty(account)) {
            this.bindLayout.setVisibility(View.GONE);
            this.unbindLayout.setVisibility(View.VISIBLE);
            return;
        }

        final String name = UserInfoManager.getInstance().getNick();
        final String avatar = UserInfoManager.getInstance().getMediaId();

        this.bindLayout.setVisibility(View.VISIBLE);
        this.unbindLayout.setVisibility(View.GONE);
        this.nameText.setText(name);
        this.accountText.setText(account);
        this.avatarView.loadAvatar(name, avatar, null);
        refreshMoneyEye();
        refreshBalance();
    }

    private void refreshMoneyEye() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.moneyEyeText.setText(this.moneyEyeOn ? ResourceIds2.string.icon_eye : ResourceIds2.string.icon_closeeye);
    }

    private void refreshBalance() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (this.moneyEyeOn) {
            String balance = "0.00";
            // Falls back to "0.00" when no info has arrived or totalBalance is empty.
            if (this.walletInfo != null && !TextUtils.isEmpty(this.walletInfo.totalBalance)) {
                balance = this.walletInfo.totalBalance;
            }
            this.walletMoneyText.setText(balance);
        } else {
            this.walletMoneyText.setText("****");
        }
    }

    private String getAlipayAccount() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Prefers the account from walletInfo; otherwise reads the app preference keyed by
        // StringUtils2.join of the user id and "binded_alipay".
        return (this.walletInfo == null || TextUtils.isEmpty(this.walletInfo.alipayAccount)) ?
                PreferenceHelper.getString(AppContextHolder.getInstance().getPreferenceName(),
                        StringUtils2.join(new String[]{String.valueOf(UserInfoManager.getInstance().getUserId()), "binded_alipay"}))
                : this.walletInfo.alipayAccount;
    }

    @Nullable
    private DingWalletInfoObject walletInfo;

    @Override // WalletContract.View
    public final Activity getActivity() {
        return this;
    }

    @Override // WalletContract.View
    public final void showWalletInfo(DingWalletInfoObject walletInfo) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A null result is logged but still applied: the header falls back to the stored account
        // and the list is emptied.
        if (walletInfo == null) {
            AppLogger2.log("redpackets", null, "queryWalletInfo return object is null");
        }
        this.walletInfo = walletInfo;
        refreshAccountViews();
        // Items are ordered entry title, entries, ads title, ads; a title is added only when
        // non-empty.
        List<WalletItem> items = new ArrayList();
        if (walletInfo != null) {
            if (!TextUtils.isEmpty(walletInfo.entrySectionTitle)) {
                items.add(WalletItem.createSection(walletInfo.entrySectionTitle));
            }
            items.addAll(WalletItem.createEntries(walletInfo.entryList));
            if (!TextUtils.isEmpty(walletInfo.adsSectionTitle)) {
                items.add(WalletItem.createSection(walletInfo.adsSectionTitle));
            }
            items.addAll(WalletItem.createAds(walletInfo.adsList));
        }
        WalletAdapter adapter = this.walletAdapter;
        // The adapter's list is replaced wholesale, then the change is announced so the list
        // redraws.
        adapter.items = items;
        adapter.notifyDataSetChanged();
        // Rebuilds the menu so the unbind item matches the account now known.
        supportInvalidateOptionsMenu();
    }

    @Override // WalletContract.View
    public final void reloadWalletInfo() {
        this.presenter.start();
    }

    @Override
    public final void finishIfAlive() {
        if (DisplayUtils.isActive(this)) {
            finish();
        }
    }

    @Override
    public final void showError(String errorCode, String errorMessage) {
        if (DisplayUtils.isActive(this)) {
            DisplayUtils.showError(errorCode, errorMessage);
        }
    }

    @Override
    public final boolean isActive() {
        return DisplayUtils.isActive(this);
    }

    @Override // WalletContract.View
    public final void onResumeRefresh() {
        if (DisplayUtils.isActive(this)) {
            this.presenter.start();
        }
    }

    @Override
    public final void retryWalletInfo() {
        this.presenter.start();
    }

    /**
     * Footer view whose top margin the scroll listener adjusts to fill leftover list height.
     */
    View placeHolderView;
}

/*
 * Settings screen for automatic downloading of mail details, with three choices whose values 0, 1
 * and 2 are both the stored status and the list position. onCreate builds the list with a footer
 * text view, reads the current status from SettingApi and preselects the matching row. The adapter
 * reports each pick to onChoiceSelected, which changes the footer explanation. The chosen value is
 * written back to SettingApi only in onDestroy.
 */
package com.alibaba.alimei.mail.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.alimei.sdk.api.SettingApi;

import unnamed.AccountProvider;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ChoiceData;
import unnamed.ChoiceItem;
import unnamed.SingleChoiceAdapter;
import unnamed.ViewFinder;

public class CMailDownloadDetailConfigActivity extends MailBaseActivity implements SingleChoiceAdapter.OnChoiceListener {
    private ListView listView;
    private TextView footerView;
    private SingleChoiceAdapter<ChoiceItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.cmail_activity_download_detail_config);
        listView = (ListView) ViewFinder.find(this, AppResources.IdRes.list_view);
        adapter = new SingleChoiceAdapter<ChoiceItem>(this, AppResources.LayoutRes.cmail_single_choice_item, listView);
        // The footer is built in code and added before setAdapter, which older ListView versions
        // require for footers.
        footerView = new TextView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        int padding16 = getResources().getDimensionPixelSize(AppResources.DimenRes.cmail_dimen_16_dp);
        int padding8 = getResources().getDimensionPixelSize(AppResources.DimenRes.cmail_dimen_8_dp);
        footerView.setPadding(padding16, padding8, padding16, padding8);
        int textColorAlpha28 = getResources().getColor(AppResources.ColorRes.ui_common_content_fg_color_alpha_28);
        footerView.setTextColor(textColorAlpha28);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(AppResources.DimenRes.alm_cmail_font_size_s12));
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // Assigned before setSelectedPosition below, so the listener is already in place when the
        // first selection is set.
        adapter.listener = this;
        if (mActionBar != null) {
            mActionBar.setTitle(AppResources.StringRes2.dt_cmail_settings_mail_detail_download);
        }

        Resources resources = getResources();
        // The ids 0, 1 and 2 match both the status values from SettingApi and the list positions,
        // so selectedValue can be saved directly.
        ChoiceItem item0 = ChoiceItem.create(0, resources.getString(AppResources.StringRes2.dt_cmail_only_wifi));
        ChoiceItem item1 = ChoiceItem.create(1, resources.getString(AppResources.StringRes2.dt_cmail_wifi_and_mobile_net));
        ChoiceItem item2 = ChoiceItem.create(2, resources.getString(AppResources.StringRes2.dt_cmail_never));
        adapter.setItems(new ChoiceItem[]{item0, item1, item2});
        SettingApi settingApi = AccountProvider.getSettingApi(null);
        int downloadMailStatus = 0;
        if (settingApi != null) {
            downloadMailStatus = settingApi.getAutoDownloadMailDetailStatus();
        } else {
            AppLogger.info("CMailDownloadDetailConfigActivity", "getAutoDownloadMailDetailStatus fail for settingApi is null");
            // Without a SettingApi the screen falls back to status 2, the "never" row.
            downloadMailStatus = 2;
        }

        int position;
        // Any status other than 0 or 1, for example 5, selects position 2.
        switch (downloadMailStatus) {
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            default:
                position = 2;
                break;
        }

        adapter.setSelectedPosition(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving happens on destroy, so every change made while the screen is open is written
        // once, as the adapter's final selectedValue, with a null callback.
        SettingApi settingApi = AccountProvider.getSettingApi(null);
        if (settingApi != null) {
            settingApi.setAutoDownloadMailDetail(adapter.selectedValue, null);
            AppLogger.info("CMailDownloadDetailConfigActivity", "setting auto download mail status: " + adapter.selectedValue);
        } else {
            AppLogger.info("CMailDownloadDetailConfigActivity", "setting auto download mail detail fail for settingApi is null");
        }
    }

    @Override
    public void onChoiceSelected(int which, Object selectedValue) {
        String footerText = null;
        Resources resources = getResources();
        // Maps the picked index to the footer explanation; any index other than 0 or 1 gets the
        // "never download" text.
        switch (which) {
            case 0:
                footerText = resources.getString(AppResources.StringRes2.dt_cmail_download_only_in_wifi);
                break;
            case 1:
                footerText = resources.getString(AppResources.StringRes2.dt_cmail_download_in_wifi_and_mobile_net);
                break;
            default:
                footerText = resources.getString(AppResources.StringRes2.dt_cmail_never_download);
                break;
        }
        footerView.setText(footerText);
    }

    @Override
    public boolean canSelectItem(ChoiceData itemChoiceData, Object newItem) {
        return false;
    }
}

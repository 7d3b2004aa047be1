package com.alibaba.alimei.mail.widget;

import java.util.List;

import unnamed.BannerManager;
import unnamed.BannerModel;

/**
 * The banner manager's listener of a MailListBannerView: shows the new list of banners.
 */
public final class MailListBannerView$1 implements BannerManager.BannerListener {

    final MailListBannerView view;

    public MailListBannerView$1(MailListBannerView view) {
        this.view = view;
    }

    @Override
    public void onBannersChanged(List<BannerModel> banners) {
        view.setAds(banners);
    }
}

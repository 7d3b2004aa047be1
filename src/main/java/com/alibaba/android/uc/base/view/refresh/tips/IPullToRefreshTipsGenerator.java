/*
 * Supplies the status texts a pull-to-refresh list shows after loading and after refreshing.
 */
package com.alibaba.android.uc.base.view.refresh.tips;

public interface IPullToRefreshTipsGenerator {

    String generateLoadFailure();

    String generateLoadNoMore();

    String generateLoading();

    String generateRefreshFailure();

    String generateRefreshNoMore();

    String generateRefreshSuccess();

}

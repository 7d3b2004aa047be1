/*
 * Declares one no-argument callback for when a site warning is dismissed.
 */
package com.alibaba.android.uc.service.web;

public interface ISiteWarningListener {

    void onSiteWarningDismiss();
}

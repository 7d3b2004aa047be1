/*
 * A package-private enum of four more-menu visibility states, grouped into INIT and URI pairs.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

enum MoreMenuVisibility {
    INIT_VISIBLE,
    INIT_INVISIBLE,
    URI_VISIBLE,
    URI_INVISIBLE
}

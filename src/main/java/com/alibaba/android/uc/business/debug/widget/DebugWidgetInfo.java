/*
 * Lists two debug actions for channels, updating channels and clearing channel articles, grouped
 * under the Channel section marker. The constants carry no data, so only their identity and order
 * matter.
 */
package com.alibaba.android.uc.business.debug.widget;

public enum DebugWidgetInfo {

    //==============================================================================================
    // =================================== Channel ==============================================
    //==============================================================================================

    // Update Channels
    UPDATE_CHANNELS,

    // Clear Channel Articles
    CLEAR_CHANNEL_ARTICLES,
}

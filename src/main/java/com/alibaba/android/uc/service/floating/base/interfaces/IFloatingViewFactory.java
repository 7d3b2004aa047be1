/*
 * Factory pairing a floating view with the FloatingConfig it is shown with; createView's return
 * type is inferred from the caller.
 */
package com.alibaba.android.uc.service.floating.base.interfaces;

import android.content.Context;

import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;

public interface IFloatingViewFactory {

    FloatingConfig createConfig();

    <T extends IFloatingView> T createView(Context context);

}

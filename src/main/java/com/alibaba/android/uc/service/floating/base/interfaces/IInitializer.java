/*
 * Callback that sets up floating views on a given manager with a Context.
 */
package com.alibaba.android.uc.service.floating.base.interfaces;

import android.content.Context;

public interface IInitializer {

    void init(IFloatingManager floatingManager, Context context);

}

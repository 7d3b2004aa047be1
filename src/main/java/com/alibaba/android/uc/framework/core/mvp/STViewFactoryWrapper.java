/*
 * Base for view factories that need an observer and a Bundle. Subclasses implement the
 * four-argument create, while the two-argument create only reports an assertion failure and
 * returns null unless it is overridden.
 */
package com.alibaba.android.uc.framework.core.mvp;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public abstract class STViewFactoryWrapper implements ISTViewFactory {
    @Override
    public <T extends ISTView> T create(Context context, Class<T> viewClass){
        AssertUtil.fail("don't call this create if you did't override this method");
        return null;
    }

    public abstract <T extends ISTView> T create(Context context, Class<T> viewClass, IObserver observer, @NonNull Bundle bundle);
}

/*
 * Abstract base for player cover views: it hands context, observer and player environment to
 * AbstractViewController and obliges every subclass to accept a default drawable.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

public abstract class BasePlayerCoverView extends AbstractViewController {

    public BasePlayerCoverView(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
    }

    public abstract void setDefaultDrawable(Drawable defaultDrawable);
}

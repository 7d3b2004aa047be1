/*
 * Base view for player function controllers: the constructor stores the context, player and
 * environment, reads the debug flag from Foundation and asserts that both the player and
 * environment are non-null, while release clears those references on the UI thread. Subclasses
 * supply interrupted and notifyStateChanged and may override getWeight and resetMultiScreenState.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.view.View;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.interfaces.IVideoInterrupter;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.interfaces.StateChangedListener;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.interfaces.IVideoEnv;

public abstract class AbstractFunctionController extends View implements StateChangedListener, IVideoInterrupter {
    protected IVideoView mPlayer;
    protected IVideoEnv mPlayerEnv;
    protected Context mContext;
    protected boolean mIsDebug = false;

    public AbstractFunctionController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context);
        mContext = context;
        mPlayer = player;
        mPlayerEnv = playerEnv;
        mIsDebug = Foundation.isDebug();
        AssertUtil.mustNotNull(mPlayer);
        AssertUtil.mustNotNull(mPlayerEnv);
    }

    public PlayerCallBack getPlayerCallBack() {
        // The environment is null after release, so callers then get null instead of a callback.
        if (mPlayerEnv != null) {
            return mPlayerEnv.getPlayerCallBack();
        }
        return null;
    }

    public void release() {
        AssertUtil.mustInUiThread();
        mPlayer = null;
        mPlayerEnv = null;
    }

    /**
     * Default weight of zero for subclasses that do not override it.
     */
    public int getWeight() {
        return 0;
    }

    public void resetMultiScreenState() {

    }
}

/*
 * A navigation factory bound by the @Navi annotation to "window/audio_album_window". Each create
 * call converts the incoming Context into an STActivityContext via
 * STAppContext.getActivityContextSafe and returns a fresh STAudioAlbumWindow as the navigation
 * view.
 */
package com.alibaba.android.uc.business.audio.navigation;

import android.content.Context;

import com.alibaba.android.uc.business.audio.STAudioAlbumWindow;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;
import com.alibaba.android.uc.framework.core.navi.Navi;

@Navi(uri = "window/audio_album_window")
public class STAudioAlbumWindowNavigation implements ISTNavigationFactory {
    @Override
    public INaviView create(Context context) {
        STActivityContext stContext = STAppContext.instance().getActivityContextSafe(context);
        return new STAudioAlbumWindow(stContext);
    }
}

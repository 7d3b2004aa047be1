/*
 * Decodes like the base decoder, then makes the drawable repeat its bitmap on both axes, so bounds
 * larger than the bitmap are filled with tiles.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageInputStream;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TileImageDecoder extends ImageDecoder {

    private static transient /* synthetic */ IpChange $ipChange;

    public static final int            DISPLAY_MODE = 21;

    @Override
    public BitmapDrawable decode(ImageInputStream inputStream, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29984")) {
            return (BitmapDrawable) ipChange
                .ipc$dispatch("29984", new Object[] { this, inputStream, url });
        }
        BitmapDrawable mDrawable = super.decode(inputStream, url);
        // A failed decode passes its null result back unchanged.
        if (mDrawable != null) {
            mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return mDrawable;
    }

}

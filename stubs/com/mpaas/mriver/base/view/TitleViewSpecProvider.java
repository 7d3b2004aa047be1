/*
 * Stand-in for com.mpaas.mriver.base.view.TitleViewSpecProvider (mPaaS Mriver engine, the maker's
 * SDK; a host, not served): the title bar's colour presets, and the icon spec an app may set
 * (none here, so the views use their bundled glyphs).
 */
package com.mpaas.mriver.base.view;

import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;

public class TitleViewSpecProvider {

    private static final TitleViewSpecProvider INSTANCE = new TitleViewSpecProvider();

    private final TitleViewStyleSpec lightSpec = TitleViewStyleSpec.Builder.createLightSpecBuilder().build();
    private final TitleViewStyleSpec darkSpec = TitleViewStyleSpec.Builder.createDarkSpecBuilder().build();

    public static TitleViewSpecProvider getInstance() {
        return INSTANCE;
    }

    public TitleViewStyleSpec getLightSpec() {
        return lightSpec;
    }

    public TitleViewStyleSpec getDarkSpec() {
        return darkSpec;
    }

    public TitleViewIconSpec getIconSpec() {
        return null;
    }
}

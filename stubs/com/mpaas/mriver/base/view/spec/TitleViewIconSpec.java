/*
 * Stand-in for com.mpaas.mriver.base.view.spec.TitleViewIconSpec (mPaaS Mriver engine, the maker's
 * SDK; a host, not served): the typeface and glyph of the title bar's more and close buttons.
 */
package com.mpaas.mriver.base.view.spec;

import android.graphics.Typeface;

import java.util.Map;

public interface TitleViewIconSpec {

    Map.Entry<Typeface, String> getMenuMoreButton();

    Map.Entry<Typeface, String> getMenuCloseButton();
}

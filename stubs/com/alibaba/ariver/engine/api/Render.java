/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.ariver.app.api.Page;

/**
 * The view that draws a page (web view or native render).
 */
public interface Render {
    String getRenderId();

    Activity getActivity();

    String getUserAgent();

    View getView();

    default Page getPage() {
        return null;
    }

    default RVEngine getEngine() {
        return null;
    }

    default String getCurrentUri() {
        return getPage() == null ? null : getPage().getPageURI();
    }

    default Bundle getStartParams() {
        return getPage() == null ? null : getPage().getStartParams();
    }
}

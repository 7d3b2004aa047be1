/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served). The container itself (Mriver) is a host: these are its interfaces.
 */
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNode;

/**
 * One page of a mini-app.
 */
public interface Page extends DataNode {
    App getApp();

    Render getRender();

    String getPageURI();

    Bundle getStartParams();

    Bundle getSceneParams();

    /** The container's screen gives a shown page its context; a page that no screen shows has none. */
    default PageContext getPageContext() {
        return null;
    }

    /** How the page is embedded in another; a page of its own is not. */
    default EmbedType getEmbedType() {
        return EmbedType.NO;
    }
}

/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.h5container.api, the maker's web
 * container SDK; not served). Plain Java so the project's own H5 plugins can run.
 */
package com.alipay.mobile.h5container.api;

/**
 * A node of the container tree (service, session, page) that events travel through.
 */
public interface H5CoreNode {
    H5CoreNode getParent();
}

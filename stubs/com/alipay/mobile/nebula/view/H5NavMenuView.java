/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * the drop-down navigation menu of a container page (the host supplies none).
 */
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}

/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * colour scheme of a mini app's title bar.
 */
package com.mpaas.mriver.base.view;

public enum TitleBarTheme {
    LIGHT,
    DARK
}

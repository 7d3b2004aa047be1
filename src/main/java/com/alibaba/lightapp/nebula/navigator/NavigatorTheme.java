/*
 * Title bar theme: WHITE goes with black title text, BLACK with white.
 */
package com.alibaba.lightapp.nebula.navigator;

public enum NavigatorTheme {
    WHITE, BLACK
}

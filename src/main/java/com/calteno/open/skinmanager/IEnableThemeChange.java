/*
 * Lets a component report whether skin changing is enabled for it.
 */
package com.calteno.open.skinmanager;

public interface IEnableThemeChange {

    boolean isEnableChangeSkin();
}

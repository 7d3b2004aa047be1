/*
 * Declares one boolean query for whether gray-scale drawing is enabled.
 */
package com.calteno.open.theme.extra.widget;

public interface IDrawGrayScale
{
    boolean isEnableDrawGrayScale();
}

/*
 * Three layer positions: Background, Foreground and Center, with no values or behavior attached.
 */
package com.calteno.open.mediacore.interfaces;

public enum CustomLayer {
    Background,
    Foreground,
    Center
}

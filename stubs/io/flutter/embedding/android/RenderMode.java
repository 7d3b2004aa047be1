/*
 * Stand-in for io.flutter.embedding.android.RenderMode (Flutter engine, a host; not served here). Host stand-in: how Flutter UI is drawn.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}

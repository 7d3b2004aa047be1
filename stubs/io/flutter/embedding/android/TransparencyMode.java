/*
 * Stand-in for io.flutter.embedding.android.TransparencyMode (Flutter engine, a host; not served here). Host stand-in: whether Flutter UI is opaque.
 */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}

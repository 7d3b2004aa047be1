/*
 * Stand-in for io.flutter.plugin.platform.PlatformViewRegistry (Flutter engine, a host; not served here). Host stand-in: registered PlatformViewFactories by view type.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}

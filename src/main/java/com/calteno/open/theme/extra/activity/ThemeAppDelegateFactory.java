/*
 * Keeps one factory, created lazily when instance() first loads the holder class. It builds an
 * AppCompatDelegate for an activity by passing that activity as both arguments to
 * ThemeAppCompatDelegateImpl.get.
 */
package com.calteno.open.theme.extra.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ThemeAppCompatDelegateImpl;

public class ThemeAppDelegateFactory
{
    private static final class InstanceHolder
    {
        static final ThemeAppDelegateFactory instance = new ThemeAppDelegateFactory();
    }

    public static ThemeAppDelegateFactory instance()
    {
        return InstanceHolder.instance;
    }

    public AppCompatDelegate create(AppCompatActivity activity)
    {
        return ThemeAppCompatDelegateImpl.get(activity,activity);
    }

    private ThemeAppDelegateFactory()
    {
    }
}

/*
 * Callback that receives Glide's context, instance and Registry during component registration, so
 * it can append or replace loaders.
 */
package com.calteno.open.imageknife.glide.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public interface IModuleInjector {

    void inject (Context context, Glide glide, Registry registry);

}

/*
 * Contract for subsystems that SeerModule creates once and initialises with the app context and
 * config.
 */
package com.calteno.open.seer.service;

import android.content.Context;

import com.calteno.open.seer.port.SeerConfig;

public interface IModule {

    void init(Context context, SeerConfig seerConfig);

}

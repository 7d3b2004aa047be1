/*
 * Lets an object have its current Business value set and read.
 */
package com.calteno.open.audio.outer.listener;

import com.calteno.open.audio.outer.constant.Business;

public interface IBusiness {
    void setBusiness(Business business);

    Business getBusiness();
}

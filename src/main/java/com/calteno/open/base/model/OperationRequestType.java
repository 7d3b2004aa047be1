/*
 * String constants for which operation data to request, with TYPE_ALL given as the empty string
 * beside pop and splash.
 */
package com.calteno.open.base.model;

import androidx.annotation.StringDef;

@StringDef({OperationRequestType.TYPE_ALL, OperationRequestType.TYPE_POP, OperationRequestType.TYPE_SPLASH, })
public @interface OperationRequestType {
    String TYPE_ALL = "";
    String TYPE_POP = "pop";
    String TYPE_SPLASH = "splash";
}

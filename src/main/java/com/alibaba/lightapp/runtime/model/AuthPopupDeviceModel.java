/*
 * Serializable holder for one public title string, with no behaviour.
 */
package com.alibaba.lightapp.runtime.model;

import java.io.Serializable;

public class AuthPopupDeviceModel implements Serializable {

    public String title;
}

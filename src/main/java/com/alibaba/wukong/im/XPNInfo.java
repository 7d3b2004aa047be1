package com.alibaba.wukong.im;

import java.io.Serializable;
import java.util.Map;

/**
 * How the offline push of a sent message should look: alert text, sound, template and its
 * parameters, or no push at all.
 */
public class XPNInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String alertContent;
    public String sound;
    public Map<String, String> params;
    public boolean isXpnOff;
    public int templateId;
    public String msgText;
}

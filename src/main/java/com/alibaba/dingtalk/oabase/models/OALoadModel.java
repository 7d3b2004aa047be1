/*
 * Describes an OA load request by OA type, organisation id and an optional shortcut. Its toString
 * joins these into one readable line.
 */
package com.alibaba.dingtalk.oabase.models;

import java.io.Serializable;

import unnamed.StringJoiner;

public class OALoadModel  implements Serializable {

    public int oaType;

    public long orgId;

    public ShortcutObject shortcutObject;

    @Override
    public String toString() {
        // A null shortcutObject prints as empty text, for example "OALoadModel{oaType=1, orgId=42,
        // shortcutObject=}".
        return StringJoiner.concat("OALoadModel{", "oaType=", String.valueOf(oaType), ", orgId=", String.valueOf(orgId), ", shortcutObject=",
                (null != shortcutObject) ? shortcutObject.toString() : "", "}" );
    }
}

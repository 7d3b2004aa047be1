/*
 * A mutable model for one title-bar menu item, filled through chained setters and turned into JSON
 * by toJson. Each accessor first offers the call to the static IpChange hook and runs its own body
 * only when the hook does not support that id. toJson writes only non-empty strings plus two
 * numeric flags. Fields such as drawableId, iconName, control and rightDisable stay on the model
 * but are not written by toJson.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class MenuItemModel {
    private static transient IpChange $ipChange;
    /**
     * Written under badge when non-empty, independently of badgeJustRedDot. Both can appear
     * together.
     */
    private String badge;
    /**
     * Written as showRedDot, 1 when true and 0 when false.
     */
    private boolean badgeJustRedDot;
    /**
     * Written as status, 1 when checked and 0 otherwise.
     */
    private boolean checked;
    private boolean control;
    /**
     * Only readable through getDrawableId; toJson does not write it.
     */
    private int drawableId;
    private String id;
    private String iconId;
    private String iconName;
    private String mediaId;
    /**
     * Written by setDisable; there is no setter with this field's own name.
     */
    private boolean rightDisable = false;
    /**
     * Written twice, under both text and title.
     */
    private String text;
    private String url;

    /**
     * Package-private, so only this package creates items. The three flags start false, the same
     * values Java's field defaults would give.
     */
    MenuItemModel() {
        this.badgeJustRedDot = false;
        this.checked = false;
        this.rightDisable = false;
    }

    /**
     * Getters return the stored field, which is null, 0 or false until set, unless the hook
     * supplies the value instead.
     */
    public String getBadge() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103383")) {
            return (String) ipChange.ipc$dispatch("103383", new Object[]{this});
        }
        return this.badge;
    }

    public boolean getBadgeJustRedDot() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103384")) {
            return ((Boolean) ipChange.ipc$dispatch("103384", new Object[]{this})).booleanValue();
        }
        return this.badgeJustRedDot;
    }

    public int getDrawableId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103385")) {
            return ((Integer) ipChange.ipc$dispatch("103385", new Object[]{this})).intValue();
        }
        return this.drawableId;
    }

    public String getIconId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103386")) {
            return (String) ipChange.ipc$dispatch("103386", new Object[]{this});
        }
        return this.iconId;
    }

    public String getIconName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103387")) {
            return (String) ipChange.ipc$dispatch("103387", new Object[]{this});
        }
        return this.iconName;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103388")) {
            return (String) ipChange.ipc$dispatch("103388", new Object[]{this});
        }
        return this.id;
    }

    public String getMediaId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103389")) {
            return (String) ipChange.ipc$dispatch("103389", new Object[]{this});
        }
        return this.mediaId;
    }

    public String getText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103390")) {
            return (String) ipChange.ipc$dispatch("103390", new Object[]{this});
        }
        return this.text;
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103391")) {
            return (String) ipChange.ipc$dispatch("103391", new Object[]{this});
        }
        return this.url;
    }

    public boolean isChecked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103392")) {
            return ((Boolean) ipChange.ipc$dispatch("103392", new Object[]{this})).booleanValue();
        }
        return this.checked;
    }

    public boolean isControl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103393")) {
            return ((Boolean) ipChange.ipc$dispatch("103393", new Object[]{this})).booleanValue();
        }
        return this.control;
    }

    public boolean isRightDisable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103394")) {
            return ((Boolean) ipChange.ipc$dispatch("103394", new Object[]{this})).booleanValue();
        }
        return this.rightDisable;
    }

    /**
     * Each setter stores its argument without checks and returns this, so calls chain, e.g.
     * setId(a).setText(b). When the hook handles the call, the hook's result is returned and the
     * field is left unchanged.
     */
    public MenuItemModel setBadge(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103395")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103395", new Object[]{this, str});
        }
        this.badge = str;
        return this;
    }

    public MenuItemModel setBadgeJustRedDot(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103396")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103396", new Object[]{this, Boolean.valueOf(z)});
        }
        this.badgeJustRedDot = z;
        return this;
    }

    public MenuItemModel setChecked(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103397")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103397", new Object[]{this, Boolean.valueOf(z)});
        }
        this.checked = z;
        return this;
    }

    public MenuItemModel setControl(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103398")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103398", new Object[]{this, Boolean.valueOf(z)});
        }
        this.control = z;
        return this;
    }

    /**
     * Sets rightDisable, which is read back through isRightDisable.
     */
    public MenuItemModel setDisable(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103399")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103399", new Object[]{this, Boolean.valueOf(z)});
        }
        this.rightDisable = z;
        return this;
    }

    public MenuItemModel setDrawableId(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103400")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103400", new Object[]{this, Integer.valueOf(i)});
        }
        this.drawableId = i;
        return this;
    }

    public MenuItemModel setIconId(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103401")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103401", new Object[]{this, str});
        }
        this.iconId = str;
        return this;
    }

    public MenuItemModel setIconName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103402")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103402", new Object[]{this, str});
        }
        this.iconName = str;
        return this;
    }

    public MenuItemModel setId(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103403")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103403", new Object[]{this, str});
        }
        this.id = str;
        return this;
    }

    public MenuItemModel setMediaId(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103404")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103404", new Object[]{this, str});
        }
        this.mediaId = str;
        return this;
    }

    public MenuItemModel setText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103405")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103405", new Object[]{this, str});
        }
        this.text = str;
        return this;
    }

    public MenuItemModel setUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103406")) {
            return (MenuItemModel) ipChange.ipc$dispatch("103406", new Object[]{this, str});
        }
        this.url = str;
        return this;
    }

    /**
     * Builds a new JSONObject on each call. Example: id share, text Share, checked true, no badge
     * and no red dot give {id:share, text:Share, title:Share, status:1, showRedDot:0}.
     */
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103407")) {
            return (JSONObject) ipChange.ipc$dispatch("103407", new Object[]{this});
        }
        JSONObject jSONObject = new JSONObject();
        // If any put throws, filling stops and the object is returned with the keys added so far.
        try {
            // TextUtils.isEmpty is true for both null and empty strings, so an unset field leaves
            // its key out instead of writing null or an empty value.
            if (!TextUtils.isEmpty(this.id)) {
                jSONObject.put("id", this.id);
            }
            if (!TextUtils.isEmpty(this.text)) {
                jSONObject.put("text", this.text);
                jSONObject.put("title", this.text);
            }
            if (!TextUtils.isEmpty(this.iconId)) {
                jSONObject.put("iconId", this.iconId);
            }
            if (!TextUtils.isEmpty(this.mediaId)) {
                jSONObject.put("mediaId", this.mediaId);
            }
            if (!TextUtils.isEmpty(this.url)) {
                jSONObject.put("url", this.url);
            }
            // i serves as the showRedDot value. It starts at 1 and drops to 0 when badgeJustRedDot
            // is false.
            int i = 1;
            // status is always written, even for an unchecked item, unlike the string keys.
            jSONObject.put("status", this.checked ? 1 : 0);
            if (!TextUtils.isEmpty(this.badge)) {
                jSONObject.put("badge", this.badge);
            }
            if (!this.badgeJustRedDot) {
                i = 0;
            }
            jSONObject.put("showRedDot", i);
        } catch (Exception unused) {
        }
        return jSONObject;
    }
}

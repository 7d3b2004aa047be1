/*
 * Holds the description shown for one or more permission keys in a pre-request tip: a display
 * name, a description text, and an icon given as a URL or a drawable resource id. Keys, name and
 * description come in through the constructor, and the icon only through its setters. Equality and
 * hashing use the key array by content plus the name, description and icon URL. As a result, two
 * beans built from equal values match even when they hold different array instances. Each method
 * other than the constructor can first be routed through the static IpChange hook.
 */
package com.calteno.open.permission.pre.tips.sdk.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.Objects;

@Keep
public class PermissionPreTipDescriptionBean {
    /**
     * This field is static and transient, so all instances share it. When
     * AndroidInstantRuntime.support accepts it for a method's string key, that method passes this
     * and its arguments to ipc$dispatch, casts the result to its own return type and skips its
     * local body. Primitive values are boxed on the way in and unboxed on the way out.
     */
    private static transient IpChange $ipChange;
    /**
     * 权限key
     */
    private String[] permissionKey;
    /**
     * 展示名称
     */
    private String showPermissionName;
    /**
     * 描述信息
     */
    private String permissionDescription;
    /**
     * 权限图标 url
     */
    private String permissionIconUrl;
    /**
     * 权限图标Id
     */
    @DrawableRes
    private int permissionIconResId;

    /**
     * Because of varargs, a call with keys a and b stores a fresh two-element array, while passing
     * a String[] directly stores that same array. Passing no keys gives an empty array. The icon
     * URL stays null and the resource id stays 0 until their setters run.
     */
    public PermissionPreTipDescriptionBean(String showPermissionName,
                                           String permissionDescription,
                                           String... permissionKey) {
        this.permissionKey = permissionKey;
        this.showPermissionName = showPermissionName;
        this.permissionDescription = permissionDescription;
    }

    @Override
    public boolean equals(Object obj) {
        if (AndroidInstantRuntime.support($ipChange, "1506")) {
            IpChange ipc = $ipChange;
            return ((Boolean) ipc.ipc$dispatch("1506", new Object[]{this, obj})).booleanValue();
        } else if (this == obj) {
            return true;
        } else {
            if (!(obj instanceof PermissionPreTipDescriptionBean)) {
                return false;
            }
            PermissionPreTipDescriptionBean bean = (PermissionPreTipDescriptionBean) obj;
            // Arrays.equals compares element by element in order, so {a, b} and {b, a} differ, and
            // two null key arrays count as equal.
            if (!Arrays.equals(this.permissionKey, bean.permissionKey)) {
                return false;
            }
            if (!Objects.equals(this.showPermissionName, bean.showPermissionName)) {
                return false;
            }
            // Objects.equals treats two nulls as equal, so beans that have no icon URL can still
            // match on their other fields.
            return Objects.equals(this.permissionDescription, bean.permissionDescription) && Objects.equals(this.permissionIconUrl, bean.permissionIconUrl);
        }
    }

    public String getPermissionDescription() {
        if (AndroidInstantRuntime.support($ipChange, "1560")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("1560", new Object[]{this});
        }
        return this.permissionDescription;
    }

    @DrawableRes
    public int getPermissionIconResId() {
        if (AndroidInstantRuntime.support($ipChange, "1578")) {
            IpChange ipc = $ipChange;
            return ((Integer) ipc.ipc$dispatch("1578", new Object[]{this})).intValue();
        }
        return this.permissionIconResId;
    }

    public String getPermissionIconUrl() {
        if (AndroidInstantRuntime.support($ipChange, "1670")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("1670", new Object[]{this});
        }
        return this.permissionIconUrl;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this bean's equality
     * and hash.
     */
    public String[] getPermissionKey() {
        if (AndroidInstantRuntime.support($ipChange, "1748")) {
            IpChange ipc = $ipChange;
            return (String[]) ipc.ipc$dispatch("1748", new Object[]{this});
        }
        return this.permissionKey;
    }

    public String getShowPermissionName() {
        if (AndroidInstantRuntime.support($ipChange, "1759")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("1759", new Object[]{this});
        }
        return this.showPermissionName;
    }

    /**
     * Combines the same fields that equals compares, so beans that are equal by equals get the
     * same hash. Example with every field null: Objects.hash of three nulls gives 29791, times 31
     * is 923521, and adding Arrays.hashCode(null), which is 0, gives 923521.
     */
    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "1859")) {
            IpChange ipc = $ipChange;
            return ((Integer) ipc.ipc$dispatch("1859", new Object[]{this})).intValue();
        }
        return (Objects.hash(new Object[]{this.showPermissionName, this.permissionDescription, this.permissionIconUrl}) * 31) + Arrays.hashCode(this.permissionKey);
    }

    public void setPermissionDescription(String permissionDescription) {
        if (AndroidInstantRuntime.support($ipChange, "1871")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("1871", new Object[]{this, permissionDescription});
            return;
        }
        this.permissionDescription = permissionDescription;
    }

    public void setPermissionIconResId(@DrawableRes int permissionIconResId) {
        if (AndroidInstantRuntime.support($ipChange, "1920")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("1920", new Object[]{this, Integer.valueOf(permissionIconResId)});
            return;
        }
        this.permissionIconResId = permissionIconResId;
    }

    public void setPermissionIconUrl(String permissionIconUrl) {
        if (AndroidInstantRuntime.support($ipChange, "1933")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("1933", new Object[]{this, permissionIconUrl});
            return;
        }
        this.permissionIconUrl = permissionIconUrl;
    }

    /**
     * Stores the caller's array reference as it is. A null array is accepted; toString then prints
     * it as null and it hashes as 0.
     */
    public void setPermissionKey(String[] permissionKey) {
        if (AndroidInstantRuntime.support($ipChange, "2005")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2005", new Object[]{this, permissionKey});
            return;
        }
        this.permissionKey = permissionKey;
    }

    public void setShowPermissionName(String showPermissionName) {
        if (AndroidInstantRuntime.support($ipChange, "2198")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2198", new Object[]{this, showPermissionName});
            return;
        }
        this.showPermissionName = showPermissionName;
    }

    /**
     * Example: name n, description d, keys {k} and no URL give
     * PermissionPreTipDescriptionBean{permissionKey=[k], showPermissionName='n',
     * permissionDescription='d', permissionIconUrl='null'}.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "2250")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("2250", new Object[]{this});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("PermissionPreTipDescriptionBean{permissionKey=");
        sb.append(Arrays.toString(this.permissionKey));
        sb.append(", showPermissionName='");
        sb.append(this.showPermissionName);
        sb.append('\'');
        sb.append(", permissionDescription='");
        sb.append(this.permissionDescription);
        sb.append('\'');
        sb.append(", permissionIconUrl='");
        sb.append(this.permissionIconUrl);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}

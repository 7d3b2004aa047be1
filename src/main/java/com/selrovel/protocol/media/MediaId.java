/*
 * Holds the attributes of a media identifier behind getters and setters, including type, size,
 * random factor, idc, auth type and version, and can copy itself under another MediaType. clone
 * checks the requested type number, then copies through clonev2 when version is 2 and clonev1
 * otherwise. The two copy paths carry different field sets. Every method other than the
 * constructor first offers the call to a registered $ipChange handler.
 */
package com.selrovel.protocol.media;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;

public class MediaId {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, that method passes
     * its receiver and arguments through ipc$dispatch and returns the result without running its
     * own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Set by the constructor and setType. Its name supplies the extension fallback in
     * getFileExtension and the new extType in clonev2.
     */
    private MediaType type;
    private long sequence;
    /**
     * Copied by clonev1 and printed by toString, but ignored by clonev2.
     */
    @Deprecated
    private boolean burn = false;
    /**
     * Copied by both clone paths.
     */
    private int width, height;
    /**
     * Only getAngle and setAngle touch this field. Neither clone path copies it and toString
     * leaves it out.
     */
    @Deprecated
    private int angle;
    /**
     * Both clone paths hand this same array to the copy, so the original and the clone share it
     * and a byte changed in one shows in the other.
     */
    private byte[] randomFactor;
    private int idc;
    /**
     * Copied by both clone paths and returned as stored, without any range check.
     */
    private int authType;
    private String extType; // 自定义文件ext
    /**
     * A value of 2 routes clone to clonev2. Any other value, including the default 0, routes to
     * clonev1.
     */
    private int version;
    /**
     * Copied only by clonev2.
     */
    private long openId;
    /**
     * Copied only by clonev2 and omitted from toString.
     */
    private long expiredAt;//文件过期时间

    /**
     * Only the type is set here. Numbers start at 0, references at null and burn at false, so
     * clone uses clonev1 until setVersion(2) is called.
     */
    public MediaId(MediaType type) {
        this.type = type;
    }

    /**
     * 克隆对象，注意这里不是MediaId覆盖了Object的clone方法，虽然方法名是一样的。
     */
    public MediaId clone(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4354")) {
            return (MediaId) ipChange.ipc$dispatch("4354", new Object[]{this, type});
        } else if (type < 0 || type > MediaType.MAX_VALUE) {
            return null;
        } else {
            if (version == 2)
                return clonev2(type);
            else
                return clonev1(type);
        }
    }

    /**
     * Copies sequence, burn, width, height, randomFactor, idc and authType under the new type.
     * extType, version, openId, expiredAt and angle keep their defaults, so the copy has version
     * 0. Any Throwable, including one from MediaType.getMediaType, yields null.
     */
    public MediaId clonev1(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4448")) {
            return (MediaId) ipChange.ipc$dispatch("4448", new Object[]{this, type});
        } else if (type < 0 || type > MediaType.MAX_VALUE) {
            return null;
        } else {
            try {
                MediaType t = MediaType.getMediaType(type);
                MediaId m = new MediaId(t);
                m.setBurn(this.burn);
                m.setSequence(this.sequence);
                m.setWidth(this.width);
                m.setHeight(this.height);
                m.setRandomFactor(this.randomFactor);
                m.setIdc(this.idc);
                m.setAuthType(this.authType);
                return m;
            } catch (Throwable e) {
                return null;
            }
        }
    }

    /**
     * Copies width, height, randomFactor, openId, version, authType, idc and expiredAt, but not
     * sequence, burn or angle. extType is replaced with text taken from the new type's name. This
     * method does no range check of its own, and only MediaIdEncodingException is turned into
     * null.
     */
    public MediaId clonev2(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4537")) {
            return (MediaId) ipChange.ipc$dispatch("4537", new Object[]{this, type});
        }
        try {
            MediaType t = MediaType.getMediaType(type);
            String ext = null;
            String typeName = t.name().toLowerCase();
            // A type named ABC_XYZ gives ext "xyz". With no underscore, or one at index 0, ext
            // stays null and no copy is made. A trailing underscore gives an empty ext, which is
            // still accepted.
            int index = typeName.indexOf("_");
            if (index > 0)
                ext = typeName.substring(index + 1);
            if (ext == null)
                return null;
            MediaId m = new MediaId(t);
            m.setWidth(this.width);
            m.setHeight(this.height);
            m.setRandomFactor(this.randomFactor);
            m.setOpenId(this.openId);
            m.setVersion(this.version);
            m.setAuthType(this.authType);
            m.setExtType(ext);
            m.setIdc(this.idc);
            m.setExpiredAt(this.expiredAt);
            return m;
        } catch (MediaIdEncodingException e) {
            return null;
        }
    }

    public int getAngle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4573")) {
            return (Integer) ipChange.ipc$dispatch("4573", new Object[]{this});
        }
        return angle;
    }

    public int getAuthType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4635")) {
            return (Integer) ipChange.ipc$dispatch("4635", new Object[]{this});
        }
        return authType;
    }

    public long getExpiredAt() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4692")) {
            return (Long) ipChange.ipc$dispatch("4692", new Object[]{this});
        }
        return expiredAt;
    }

    public String getExtType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4899")) {
            return (String) ipChange.ipc$dispatch("4899", new Object[]{this});
        }
        return extType;
    }

    /**
     * Prefers a non-empty extType; otherwise uses the type name after its first underscore, so
     * ABC_XYZ yields "xyz" and a name with no underscore past index 0 yields null. With extType
     * empty and type null, type.name() throws NullPointerException.
     */
    public String getFileExtension() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4971")) {
            return (String) ipChange.ipc$dispatch("4971", new Object[]{this});
        }
        String ext = null;
        if (this.extType != null && this.extType.length() > 0)
            ext = this.extType;
        else {
            String typeName = type.name().toLowerCase();
            int index = typeName.indexOf("_");
            if (index > 0)
                ext = typeName.substring(index + 1);
            else
                ext = null;
        }
        return ext;
    }

    public int getHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5045")) {
            return (Integer) ipChange.ipc$dispatch("5045", new Object[]{this});
        }
        return height;
    }

    public int getIdc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5147")) {
            return (Integer) ipChange.ipc$dispatch("5147", new Object[]{this});
        }
        return idc;
    }

    public long getOpenId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5160")) {
            return (Long) ipChange.ipc$dispatch("5160", new Object[]{this});
        }
        return openId;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this id and any
     * clone sharing it.
     */
    public byte[] getRandomFactor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5268")) {
            return (byte[]) ipChange.ipc$dispatch("5268", new Object[]{this});
        }
        return randomFactor;
    }

    public long getSequence() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5282")) {
            return (Long) ipChange.ipc$dispatch("5282", new Object[]{this});
        }
        return sequence;
    }

    public MediaType getType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5348")) {
            return (MediaType) ipChange.ipc$dispatch("5348", new Object[]{this});
        }
        return type;
    }

    public int getVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5449")) {
            return (Integer) ipChange.ipc$dispatch("5449", new Object[]{this});
        }
        return version;
    }

    public int getWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5508")) {
            return (Integer) ipChange.ipc$dispatch("5508", new Object[]{this});
        }
        return width;
    }

    @Deprecated
    public boolean isBurn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5567")) {
            return ((Boolean) ipChange.ipc$dispatch("5567", new Object[]{this})).booleanValue();
        }
        return burn;
    }

    public void setAngle(int angle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5580")) {
            ipChange.ipc$dispatch("5580", new Object[]{this, angle});
            return;
        }
        this.angle = angle;
    }

    public void setAuthType(int authType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5693")) {
            ipChange.ipc$dispatch("5693", new Object[]{this, authType});
            return;
        }
        this.authType = authType;
    }

    @Deprecated
    public void setBurn(boolean burn) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5768")) {
            ipChange.ipc$dispatch("5768", new Object[]{this, burn});
            return;
        }
        this.burn = burn;
    }

    public void setExpiredAt(long expiredAt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5809")) {
            ipChange.ipc$dispatch("5809", new Object[]{this, expiredAt});
            return;
        }
        this.expiredAt = expiredAt;
    }

    public void setExtType(String extType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5839")) {
            ipChange.ipc$dispatch("5839", new Object[]{this, extType});
            return;
        }
        this.extType = extType;
    }

    public void setHeight(int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5868")) {
            ipChange.ipc$dispatch("5868", new Object[]{this, height});
            return;
        }
        this.height = height;
    }

    public void setIdc(int idc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5897")) {
            ipChange.ipc$dispatch("5897", new Object[]{this, idc});
            return;
        }
        this.idc = idc;
    }

    public void setOpenId(long openId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5963")) {
            ipChange.ipc$dispatch("5963", new Object[]{this, openId});
            return;
        }
        this.openId = openId;
    }

    /**
     * Keeps the caller's array as given, without copying it.
     */
    public void setRandomFactor(byte[] randomFactor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5985")) {
            ipChange.ipc$dispatch("5985", new Object[]{this, randomFactor});
            return;
        }
        this.randomFactor = randomFactor;
    }

    public void setSequence(long sequence) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5999")) {
            ipChange.ipc$dispatch("5999", new Object[]{this, sequence});
            return;
        }
        this.sequence = sequence;
    }

    public void setType(MediaType type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6032")) {
            ipChange.ipc$dispatch("6032", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    /**
     * Setting version to or from 2 changes which path clone takes.
     */
    public void setVersion(int version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6053")) {
            ipChange.ipc$dispatch("6053", new Object[]{this, version});
            return;
        }
        this.version = version;
    }

    public void setWidth(int width) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6089")) {
            ipChange.ipc$dispatch("6089", new Object[]{this, width});
            return;
        }
        this.width = width;
    }

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6189")) {
            return (String) ipChange.ipc$dispatch("6189", new Object[]{this});
        }
        // Leaves out angle and expiredAt. randomFactor is printed via Arrays.toString, which gives
        // "null" when no array is set.
        return "MediaId{" +
                "type=" + type +
                ", sequence=" + sequence +
                ", burn=" + burn +
                ", height=" + height +
                ", width=" + width +
                ", idc=" + idc +
                ", extType='" + extType + '\'' +
                ", authType=" + authType +
                ", randomFactor=" + Arrays.toString(randomFactor) +
                ", version=" + version +
                ", openId=" + openId +
                '}';
    }
}

/*
 * Holds one tag span within a text (id, token, display text, original text, URL, start offset,
 * fallback length, sticky and pre-token flags and an optional string map) and carries it between
 * Android components as a Parcelable. Callers set fields on the nested Builder and call build(),
 * which copies them into a new instance. Later code may shift the span with offsetStart or
 * setStart and replace the text with setText, while getEnd derives the end offset from start and
 * the current text. writeToParcel and the Parcel constructor must keep the same field order, and
 * CREATOR routes unparcelling to that constructor. Each method first passes its key string and the
 * static $ipChange value to AndroidInstantRuntime.support, and when that returns true it returns
 * the result of ipc$dispatch instead of running its own body.
 */
package com.calteno.open.commonui.tag;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a tag span inside a text.
 */
@Keep
public final class TagInfo implements Parcelable {
    /**
     * Shared by every method of the outer class. When AndroidInstantRuntime.support accepts it for
     * a method's key string, that method's own body is skipped and the value from ipc$dispatch is
     * returned.
     */
    private static transient IpChange $ipChange;

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel hands over to the
     * protected Parcel constructor, so the read order there defines what this creator expects.
     */
    public static final Parcelable.Creator<TagInfo> CREATOR = new Parcelable.Creator<TagInfo>() {
        // The anonymous creator class keeps its own $ipChange, separate from the outer class's
        // field.
        private static transient IpChange $ipChange;

        @Override
        public TagInfo createFromParcel(Parcel source) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "21840")) {
                return (TagInfo) change.ipc$dispatch("21840", new Object[]{this, source});
            }
            return new TagInfo(source);
        }

        @Override
        public TagInfo[] newArray(int size) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "21852")) {
                return (TagInfo[]) change.ipc$dispatch("21852", new Object[]{this, size});
            }
            return new TagInfo[size];
        }

    };

    private String id;
    private String token;
    private String text;
    /** Text as it was first set on the builder. */
    private String originText;
    private String url;
    /**
     * Offset of the span in the surrounding text. Both setStart methods clamp it to zero or more,
     * but offsetStart does not.
     */
    private int start;
    /**
     * Read only by getEnd, and only when text is empty, as a fallback span width.
     */
    private int length;
    /** Only a tag at start 0 may be sticky. */
    private boolean sticky;
    /** Whether a token is needed before the text. */
    private transient boolean needPreToken;

    /**
     * On the builder path this stays null unless appendExtra accepted a pair. After unparcelling
     * it is always a HashMap.
     */
    private Map<String, String> extra;

    /**
     * Each call returns a fresh Builder whose token is "#" and whose needPreToken is true.
     */
    public static final Builder builder() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22329")) {
            return (Builder) change.ipc$dispatch("22329", new Object[0]);
        }
        return new Builder();
    }

    public int getEnd() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22447")) {
            return (Integer) change.ipc$dispatch("22447", new Object[]{this});
        }
        // The end counts only text and not token. Start 3 with text "abc" gives 6, and start 3
        // with empty text and length 4 gives 7. Because setText can replace text after building,
        // the end follows the new text while originText stays unchanged.
        return start + (StringUtil.isEmpty(text) ? length : text.length());
    }

    @Nullable
    public Map<String, String> getExtra() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22490")) {
            return (Map) change.ipc$dispatch("22490", new Object[]{this});
        }
        return extra;
    }

    @Nullable
    public <T> T getExtra(String key) throws ClassCastException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22601")) {
            return (T) change.ipc$dispatch("22601", new Object[]{this, key});
        }
        if (!StringUtil.isEmpty(key) && null != extra) {
            return (T) extra.get(key);
        }
        return null;
    }

    public String getId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22605")) {
            return (String) change.ipc$dispatch("22605", new Object[]{this});
        }
        return id;
    }

    public String getOriginText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22612")) {
            return (String) change.ipc$dispatch("22612", new Object[]{this});
        }
        return originText;
    }

    public int getStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22657")) {
            return (Integer) change.ipc$dispatch("22657", new Object[]{this});
        }
        return start;
    }

    public String getText() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22672")) {
            return (String) change.ipc$dispatch("22672", new Object[]{this});
        }
        return text;
    }

    public String getToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22687")) {
            return (String) change.ipc$dispatch("22687", new Object[]{this});
        }
        return token;
    }

    public String getUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22709")) {
            return (String) change.ipc$dispatch("22709", new Object[]{this});
        }
        return url;
    }

    public boolean isSticky() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22751")) {
            return (Boolean) change.ipc$dispatch("22751", new Object[]{this});
        }
        return sticky;
    }

    public boolean isValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22759")) {
            return (Boolean) change.ipc$dispatch("22759", new Object[]{this});
        }
        // Url, start and length play no part here. With the builder's default token "#", the token
        // part fails only if setToken set an empty one.
        return !StringUtil.isEmpty(id) && !StringUtil.isEmpty(text) && !StringUtil.isEmpty(token);
    }

    public boolean needPreToken() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22765")) {
            return (Boolean) change.ipc$dispatch("22765", new Object[]{this});
        }
        return needPreToken;
    }

    /**
     * Adds a signed amount and logs start before and after. It does not clamp and does not run the
     * sticky check that setStart runs, so start 2 with offset -5 gives -3.
     */
    public void offsetStart(int offset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22831")) {
            change.ipc$dispatch("22831", new Object[]{this, offset});
            return;
        }
        Logger.d("TagInfo", text + "start=" + start + " offfset=" + offset);
        start += offset;
        Logger.d("TagInfo", text + "start=" + start);
    }

    void setStart(int start) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22839")) {
            change.ipc$dispatch("22839", new Object[]{this, start});
            return;
        }
        // Negative input becomes 0, so -2 gives 0. The sticky check then runs on the clamped
        // value, so a sticky tag passes only when the requested start is 0 or less.
        this.start = Math.max(0, start);
        if (sticky) {
            AssertUtil.mustOk(0 == this.start, "TagInfo：only first tag can stick");
        }
    }

    /**
     * Replaces only text. originText keeps the builder value, and getEnd follows the new length.
     */
    public void setText(String text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22846")) {
            change.ipc$dispatch("22846", new Object[]{this, text});
            return;
        }
        this.text = text;
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22849")) {
            return (String) change.ipc$dispatch("22849", new Object[]{this});
        }
        // Only id, text and start appear here; token, url and the flags are left out.
        return "TagInfo{" + "id='" + id + '\'' + ", text='" + text + '\'' + ", start=" + start + '}';
    }

    @Override
    public int describeContents() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22373")) {
            return (Integer) change.ipc$dispatch("22373", new Object[]{this});
        }
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22851")) {
            change.ipc$dispatch("22851", new Object[]{this, dest, flags});
            return;
        }
        // The write order must match the reads in the Parcel constructor field by field.
        // Reordering or adding a field on one side only shifts every later read.
        dest.writeString(this.id);
        dest.writeString(this.token);
        dest.writeString(this.text);
        dest.writeString(this.originText);
        dest.writeString(this.url);
        dest.writeInt(this.start);
        dest.writeInt(this.length);
        // Booleans travel as ints 1 or 0 and are read back by comparing with 1. needPreToken is
        // sent even though it is transient, because transient affects only Java serialization.
        dest.writeInt(this.sticky ? 1 : 0);
        dest.writeInt(this.needPreToken ? 1 : 0);
        dest.writeMap(this.extra);
    }

    /**
     * Builder
     */
    public static final class Builder {
        private static transient IpChange $ipChange;
        private String id;
        /**
         * Default token, so a builder that never calls setToken still yields a non-empty token for
         * isValid.
         */
        private String token = "#";
        private String text;
        private String originText;
        private String url;
        private int start;
        private int length;
        /**
         * Whether the tag is sticky, default is false.
         */
        private boolean sticky;
        /**
         * whether need token(before text) or not, default is true.
         */
        private boolean needPreToken = true;

        private Map<String, String> extra;

        /**
         * Pairs with an empty key or empty value are dropped without notice. The map is created on
         * the first accepted pair, and a repeated key overwrites the earlier value.
         */
        public <T> Builder appendExtra(String key, String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22063")) {
                return (Builder) change.ipc$dispatch("22063", new Object[]{this, key, value});
            }
            if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
                if (null == extra) {
                    extra = new HashMap<>();
                }
                extra.put(key, value);
            }
            return this;
        }

        public TagInfo build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22074")) {
                return (TagInfo) change.ipc$dispatch("22074", new Object[]{this});
            }
            // The new TagInfo shares this builder's extra map. A later appendExtra, or a second
            // build, therefore acts on the same map object.
            return new TagInfo(this);
        }

        public Builder setId(String id) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22108")) {
                return (Builder) change.ipc$dispatch("22108", new Object[]{this, id});
            }
            this.id = id;
            return this;
        }

        public Builder setLength(int length) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22119")) {
                return (Builder) change.ipc$dispatch("22119", new Object[]{this, length});
            }
            // A zero or negative length is passed to AssertUtil.mustOk as a false condition.
            AssertUtil.mustOk(length > 0, "TagInfo：length illegal!");
            this.length = length;
            return this;
        }

        public Builder setNeedPreToken(boolean needPreToken) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22146")) {
                return (Builder) change.ipc$dispatch("22146", new Object[]{this, needPreToken});
            }
            this.needPreToken = needPreToken;
            return this;
        }

        public Builder setStart(int start) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22175")) {
                return (Builder) change.ipc$dispatch("22175", new Object[]{this, start});
            }
            // Same clamp as TagInfo.setStart. If sticky is already set, any start above 0 fails
            // the check. setSticky checks the reverse order of calls, so the rule holds whichever
            // setter runs first.
            this.start = Math.max(0, start);
            if (sticky) {
                AssertUtil.mustOk(0 == this.start, "TagInfo：only first tag can stick");
            }
            return this;
        }

        public Builder setSticky(boolean sticky) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22181")) {
                return (Builder) change.ipc$dispatch("22181", new Object[]{this, sticky});
            }
            // Checks the current start. setStart(4).setSticky(true) fails the check, while
            // setSticky(true) before any setStart passes because start defaults to 0.
            if (sticky) {
                AssertUtil.mustOk(0 == this.start, "TagInfo：only first tag can stick");
            }
            this.sticky = sticky;
            return this;
        }

        public Builder setText(String text) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22188")) {
                return (Builder) change.ipc$dispatch("22188", new Object[]{this, text});
            }
            // originText is set here and nowhere else, so later TagInfo.setText calls never change
            // it.
            this.text = text;
            this.originText = text;
            return this;
        }

        public Builder setToken(String token) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22205")) {
                return (Builder) change.ipc$dispatch("22205", new Object[]{this, token});
            }
            this.token = token;
            return this;
        }

        public Builder setUrl(String url) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "22287")) {
                return (Builder) change.ipc$dispatch("22287", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }
    }

    /**
     * Copies every builder field. extra is the same map object, not a copy.
     */
    private TagInfo(Builder builder) {
        this.id = builder.id;
        this.token = builder.token;
        this.text = builder.text;
        this.originText = builder.originText;
        this.url = builder.url;
        this.start = builder.start;
        this.length = builder.length;
        this.sticky = builder.sticky;
        this.needPreToken = builder.needPreToken;
        this.extra = builder.extra;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected TagInfo(Parcel in) {
        this.id = in.readString();
        this.token = in.readString();
        this.text = in.readString();
        this.originText = in.readString();
        this.url = in.readString();
        this.start = in.readInt();
        this.length = in.readInt();
        this.sticky = in.readInt() == 1;
        this.needPreToken = in.readInt() == 1;
        // readMap fills a fresh HashMap using TagInfo's class loader. An unparcelled tag therefore
        // always has a non-null extra, unlike one built without appendExtra.
        this.extra = new HashMap<>();
        in.readMap(this.extra, TagInfo.class.getClassLoader());
    }

}

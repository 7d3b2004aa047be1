/*
 * Stand-in for androidx.core.content.pm.ShortcutInfoCompat (AndroidX Core library, not served here).
 * Launcher shortcut description, convertible to the platform ShortcutInfo.
 */
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoCompat {
    Context mContext;
    String mId;
    Intent[] mIntents;
    CharSequence mLabel;
    CharSequence mLongLabel;
    IconCompat mIcon;

    ShortcutInfoCompat() {
    }

    public String getId() {
        return mId;
    }

    public CharSequence getShortLabel() {
        return mLabel;
    }

    public Intent getIntent() {
        return mIntents[mIntents.length - 1];
    }

    public ShortcutInfo toShortcutInfo() {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(mContext, mId).setShortLabel(mLabel).setIntents(mIntents);
        if (mIcon != null) {
            builder.setIcon(mIcon.toIcon(mContext));
        }
        if (mLongLabel != null) {
            builder.setLongLabel(mLongLabel);
        }
        return builder.build();
    }

    public static class Builder {
        private final ShortcutInfoCompat mInfo;

        public Builder(Context context, String id) {
            mInfo = new ShortcutInfoCompat();
            mInfo.mContext = context;
            mInfo.mId = id;
        }

        public Builder setShortLabel(CharSequence shortLabel) {
            mInfo.mLabel = shortLabel;
            return this;
        }

        public Builder setLongLabel(CharSequence longLabel) {
            mInfo.mLongLabel = longLabel;
            return this;
        }

        public Builder setIntent(Intent intent) {
            return setIntents(new Intent[] {intent});
        }

        public Builder setIntents(Intent[] intents) {
            mInfo.mIntents = intents;
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            mInfo.mIcon = icon;
            return this;
        }

        public ShortcutInfoCompat build() {
            if (mInfo.mLabel == null || mInfo.mLabel.length() == 0) {
                throw new IllegalArgumentException("Shortcut must have a non-empty label");
            }
            if (mInfo.mIntents == null || mInfo.mIntents.length == 0) {
                throw new IllegalArgumentException("Shortcut must have an intent");
            }
            return mInfo;
        }
    }
}

/*
 * Stand-in for com.alipay.mobile.nebula.provider.TinyPopMenuItem (Nebula container, the maker's SDK;
 * not served): one entry of a mini-app's "more" menu, built by the app's menu provider.
 */
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class TinyPopMenuItem {

    public interface TinyPopMenuItemClickListener {
        /**
         * bundle holds "appId" and "page" of the mini-app the menu was opened on.
         */
        void onClick(Context context, Bundle bundle);
    }

    public final String id;
    public final String name;
    public final Drawable icon;
    public final boolean override;
    public final TinyPopMenuItemClickListener callback;

    private TinyPopMenuItem(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.icon = builder.icon;
        this.override = builder.override;
        this.callback = builder.callback;
    }

    public static class Builder {
        private String id;
        private String name;
        private Drawable icon;
        private boolean override;
        private TinyPopMenuItemClickListener callback;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        /**
         * The item replaces the container's built-in item with the same id.
         */
        public Builder setOverride(boolean override) {
            this.override = override;
            return this;
        }

        public Builder setCallback(TinyPopMenuItemClickListener callback) {
            this.callback = callback;
            return this;
        }

        public TinyPopMenuItem build() {
            return new TinyPopMenuItem(this);
        }
    }
}

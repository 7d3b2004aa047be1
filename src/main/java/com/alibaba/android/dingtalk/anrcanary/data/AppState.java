/*
 * An immutable snapshot made only through the nested Builder, since the constructor is private;
 * after build() it is read only through its getters.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

/**
 * Whether the app was in the background and which page was on top when the ANR was dumped.
 */
public class AppState {

    private final boolean background;
    private final String curPage;

    private AppState(Builder builder) {
        this.background = builder.background;
        this.curPage = builder.curPage;
    }

    public boolean isBackground() {
        return background;
    }

    public String getCurPage() {
        return curPage;
    }

    public static class Builder {
        private boolean background;
        /**
         * The defaults are not background and an empty page, so a built state never has a null
         * page.
         */
        private String curPage = "";

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder isBackground(boolean background) {
            this.background = background;
            return this;
        }

        public Builder curPage(String curPage) {
            // Null becomes the empty string, which keeps the page non-null.
            this.curPage = curPage == null ? "" : curPage;
            return this;
        }

        public AppState build() {
            return new AppState(this);
        }
    }
}

/*
 * Holds three display flags for the DingTalk, SMS and work-circle share units, and all three start
 * false. They can be set one at a time through the setters or chained through Builder.
 */
package com.alibaba.dingtalk.sharebase.model;

public class DisplayShareUnitOption {
    private boolean displayDingtalk;
    private boolean displaySms;
    private boolean displayWorkCircle;

    public boolean isDisplayDingtalk() {
        return displayDingtalk;
    }

    public boolean isDisplaySms() {
        return displaySms;
    }

    public boolean isDisplayWorkCircle() {
        return displayWorkCircle;
    }

    public void setDisplayDingtalk(boolean displayDingtalk) {
        this.displayDingtalk = displayDingtalk;
    }

    public void setDisplaySms(boolean displaySms) {
        this.displaySms = displaySms;
    }

    public void setDisplayWorkCircle(boolean displayWorkCircle) {
        this.displayWorkCircle = displayWorkCircle;
    }

    public static class Builder {
        /**
         * The Builder creates one option when it is constructed, and build returns that same
         * instance every time. Setter calls made after build therefore still change an object that
         * has already been handed out.
         */
        private DisplayShareUnitOption option = new DisplayShareUnitOption();

        public DisplayShareUnitOption build() {
            return option;
        }

        public Builder setDisplayDingtalk(boolean display) {
            // The nested Builder may write the outer class's private field directly.
            option.displayDingtalk = display;
            return this;
        }

        public Builder setDisplaySms(boolean display) {
            option.displaySms = display;
            return this;
        }

        public Builder setDisplayWorkCircle(boolean display) {
            option.displayWorkCircle = display;
            return this;
        }
    }

}

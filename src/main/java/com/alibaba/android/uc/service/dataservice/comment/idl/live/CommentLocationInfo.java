/*
 * Holds a comment's location as four strings, adcode, location, sign and text, filled through a
 * fluent Builder. builder() makes a Builder owning one new CommentLocationInfo, each setter stores
 * its argument and returns the Builder, and build() returns that instance. Each method checks
 * AndroidInstantRuntime.support first and, when it reports a redirect, returns the ipc$dispatch
 * result instead.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.live;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@Keep
public class CommentLocationInfo {
    /**
     * Checked only by builder(); the Builder keeps its own hook.
     */
    private static transient IpChange $ipChange;
    public String adcode;
    public String location;
    public String sign;
    public String text;

    public static Builder builder() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94810")) {
            return (Builder) ipChange.ipc$dispatch("94810", new Object[0]);
        }
        return new Builder();
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * One instance per Builder; no field is required or validated, so whatever is not set
         * stays null.
         */
        private CommentLocationInfo locationInfo = new CommentLocationInfo();

        public Builder adcode(String adcode) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94805")) {
                // Setters pass the Builder itself, then the argument, to ipc$dispatch.
                return (Builder) ipChange.ipc$dispatch("94805", new Object[]{this, adcode});
            }
            this.locationInfo.adcode = adcode;
            return this;
        }

        public Builder location(String location) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94807")) {
                return (Builder) ipChange.ipc$dispatch("94807", new Object[]{this, location});
            }
            this.locationInfo.location = location;
            return this;
        }

        public Builder sign(String sign) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94808")) {
                return (Builder) ipChange.ipc$dispatch("94808", new Object[]{this, sign});
            }
            this.locationInfo.sign = sign;
            return this;
        }

        public Builder text(String text) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94809")) {
                return (Builder) ipChange.ipc$dispatch("94809", new Object[]{this, text});
            }
            this.locationInfo.text = text;
            return this;
        }

        public CommentLocationInfo build() {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94806")) {
                return (CommentLocationInfo) ipChange.ipc$dispatch("94806", new Object[]{this});
            }
            // Returns the held instance itself, so repeated build() calls share one object and
            // later setter calls alter it.
            return this.locationInfo;
        }
    }
}

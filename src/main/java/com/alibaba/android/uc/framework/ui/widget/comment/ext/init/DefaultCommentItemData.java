/*
 * Holds one chip of the comment bar: its type, the hint text, the quick comment and the chosen
 * location. Instances are created only through the Builder, whose setters write straight into a
 * single draft object. build returns that same draft rather than a copy, so setter calls made
 * after build change the item already built. The fields are package-visible so the bar can change
 * locationInfo in place.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;

public class DefaultCommentItemData {
    private static transient IpChange $ipChange;
    /**
     * The adapter treats 0 as the location chip and any other value as a quick comment.
     */
    int type;
    String defaultDesc;
    QuickComment quickComment;
    /**
     * The bar changes this in place when a location is found or cleared, so every holder bound to
     * this object sees the change.
     */
    LocationCommentInfo locationInfo;

    public static Builder newBuilder() {
        if (AndroidInstantRuntime.support($ipChange, "93297")) {
            return (Builder) $ipChange.ipc$dispatch("93297", new Object[0]);
        }
        return new Builder();
    }

    private DefaultCommentItemData() {
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DefaultCommentItemData draft;

        private Builder() {
            draft = new DefaultCommentItemData();
        }

        public DefaultCommentItemData build() {
            if (AndroidInstantRuntime.support($ipChange, "93292")) {
                return (DefaultCommentItemData) $ipChange.ipc$dispatch("93292", new Object[]{this});
            }
            return draft;
        }

        public Builder setDefaultDesc(String defaultDesc) {
            if (AndroidInstantRuntime.support($ipChange, "93293")) {
                return (Builder) $ipChange.ipc$dispatch("93293", new Object[]{this, defaultDesc});
            }
            draft.defaultDesc = defaultDesc;
            return this;
        }

        public Builder setLocationInfo(LocationCommentInfo locationInfo) {
            if (AndroidInstantRuntime.support($ipChange, "93294")) {
                return (Builder) $ipChange.ipc$dispatch("93294", new Object[]{this, locationInfo});
            }
            draft.locationInfo = locationInfo;
            return this;
        }

        public Builder setQuickComment(QuickComment quickComment) {
            if (AndroidInstantRuntime.support($ipChange, "93295")) {
                return (Builder) $ipChange.ipc$dispatch("93295", new Object[]{this, quickComment});
            }
            draft.quickComment = quickComment;
            return this;
        }

        public Builder setType(int type) {
            if (AndroidInstantRuntime.support($ipChange, "93296")) {
                return (Builder) $ipChange.ipc$dispatch("93296", new Object[]{this, type});
            }
            draft.type = type;
            return this;
        }
    }
}

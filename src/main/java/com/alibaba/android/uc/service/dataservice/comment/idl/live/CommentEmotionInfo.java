/*
 * Holds the details of one emotion attached to a comment and fills them through a fluent Builder.
 * builder() creates a Builder that owns one fresh CommentEmotionInfo, each setter writes one field
 * and returns the same Builder for chaining, and build() hands back that instance. Every method
 * first asks AndroidInstantRuntime.support whether its call is redirected; if so, it returns the
 * ipc$dispatch result and skips its own body.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.live;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

@Keep
public class CommentEmotionInfo {
    /**
     * Consulted only by builder(); the nested Builder reads its own separate hook.
     */
    private static transient IpChange $ipChange;
    /**
     * Any field never set through the Builder stays null, and type stays 0.
     */
    public String emotionId;
    public String emotionPackageId;
    public String emotionUrl;
    public String fileName;
    public String name;
    public int type;
    public String urlSign;

    public static Builder builder() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94804")) {
            // builder() is static, so the dispatch gets an empty argument array with no receiver.
            return (Builder) ipChange.ipc$dispatch("94804", new Object[0]);
        }
        return new Builder();
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Created together with the Builder, so one Builder yields exactly one CommentEmotionInfo
         * that all setters write into.
         */
        private CommentEmotionInfo emotionInfo = new CommentEmotionInfo();

        public Builder emotionId(String emotionId) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94797")) {
                return (Builder) ipChange.ipc$dispatch("94797", new Object[]{this, emotionId});
            }
            // No value is checked, and a repeated call overwrites: emotionId("a").emotionId("b")
            // leaves emotionId as "b".
            this.emotionInfo.emotionId = emotionId;
            return this;
        }

        public Builder emotionPackageId(String emotionPackageId) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94798")) {
                return (Builder) ipChange.ipc$dispatch("94798", new Object[]{this, emotionPackageId});
            }
            this.emotionInfo.emotionPackageId = emotionPackageId;
            return this;
        }

        public Builder emotionUrl(String emotionUrl) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94799")) {
                return (Builder) ipChange.ipc$dispatch("94799", new Object[]{this, emotionUrl});
            }
            this.emotionInfo.emotionUrl = emotionUrl;
            return this;
        }

        public Builder fileName(String fileName) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94800")) {
                return (Builder) ipChange.ipc$dispatch("94800", new Object[]{this, fileName});
            }
            this.emotionInfo.fileName = fileName;
            return this;
        }

        public Builder name(String name) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94801")) {
                return (Builder) ipChange.ipc$dispatch("94801", new Object[]{this, name});
            }
            this.emotionInfo.name = name;
            return this;
        }

        public Builder type(int type) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94802")) {
                // The int is boxed with Integer.valueOf because the dispatch arguments must be
                // Objects.
                return (Builder) ipChange.ipc$dispatch("94802", new Object[]{this, Integer.valueOf(type)});
            }
            this.emotionInfo.type = type;
            return this;
        }

        public Builder urlSign(String urlSign) {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94803")) {
                return (Builder) ipChange.ipc$dispatch("94803", new Object[]{this, urlSign});
            }
            this.emotionInfo.urlSign = urlSign;
            return this;
        }

        public CommentEmotionInfo build() {
            final IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94796")) {
                return (CommentEmotionInfo) ipChange.ipc$dispatch("94796", new Object[]{this});
            }
            // Returns the held instance, not a copy: a second build() gives the same object, and
            // setters called after build() still change it.
            return this.emotionInfo;
        }
    }
}

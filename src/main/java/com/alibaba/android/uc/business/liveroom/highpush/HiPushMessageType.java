/*
 * Source-only annotation that groups the msgType codes; LiveHiPushViewModel compares incoming
 * messages against the same string values as literals. With SOURCE retention it leaves nothing to
 * read at runtime.
 */
package com.alibaba.android.uc.business.liveroom.highpush;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE_USE)
public @interface HiPushMessageType {

    public static final String LiveProduct = "201";
    public static final String LiveSpeechNotice = "401";
    public static final String LiveViewCount = "501";
    public static final String LiveNotice = "701";
    public static final String LiveInteractive = "801";
    public static final String LiveShopping = "802";
    public static final String LiveGift = "803";
    public static final String LiveComment = "901";
}

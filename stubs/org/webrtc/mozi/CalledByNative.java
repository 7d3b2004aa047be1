// Stand-in for org.webrtc.mozi.CalledByNative of the DingRtc (mozi WebRTC) engine: marks members
// the native engine calls. No native engine runs here, so it only documents.
package org.webrtc.mozi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}

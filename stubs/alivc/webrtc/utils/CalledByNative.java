// Stand-in for alivc.webrtc.utils.CalledByNative of the vendor alivc RTC engine: marks members the
// native engine calls. No native engine runs here, so it only documents.
package alivc.webrtc.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}

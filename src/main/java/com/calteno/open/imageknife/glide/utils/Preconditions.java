/*
 * Argument checks that throw at the point of misuse. checkArgument raises IllegalArgumentException
 * on a false expression. The checkNotNull forms raise NullPointerException on null and otherwise
 * return their argument, so it can be checked and assigned in one expression.
 */
package com.calteno.open.imageknife.glide.utils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Objects;

public class Preconditions {
    private static transient IpChange $ipChange;

    public static void checkArgument(boolean expression,
                                     @NonNull String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27589")) {
            ipChange.ipc$dispatch("27589", new Object[]{new Boolean(expression), errorMessage});
            return;
        }

        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static <T> T checkNotNull(T arg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27600")) {
            return (T) ipChange.ipc$dispatch("27600", new Object[]{arg});
        }
        // Objects.requireNonNull throws a NullPointerException with no message.
        return Objects.requireNonNull(arg);
    }

    public static <T> T checkNotNull(T arg, Object errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27607")) {
            return (T) ipChange.ipc$dispatch("27607", new Object[]{arg, errorMessage});
        }

        if (arg == null) {
            // String.valueOf turns any message object into text, giving "null" when errorMessage
            // itself is null.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return arg;
    }

}

/*
 * Digs two levels into a GlideException's cause lists to reach the underlying failure.
 */
package com.calteno.open.imageknife.glide.exception;

import com.bumptech.glide.load.engine.GlideException;

import java.util.List;

/**
 * 获取exception 的root错误
 */

public class GlideExceptionHelper {

    /**
     * 获取GlideException
     */
    public static Throwable findCause(GlideException exception) {
        // Only the first cause is examined at each level. For example, a GlideException wrapping a
        // GlideException that wraps an IOException yields the IOException. Null is returned when
        // either list is null or empty, or when the first cause is not itself a GlideException.
        List<Throwable> rootCauses = exception.getCauses();
        if (rootCauses != null && rootCauses.size() > 0) {
            Throwable throwable = rootCauses.get(0);
            if (throwable instanceof GlideException) {
                rootCauses = ((GlideException) throwable).getCauses();
                if (rootCauses != null && rootCauses.size() > 0) {
                    throwable = rootCauses.get(0);
                    return throwable;
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for the UT builder of a hit with all of its fields given: page, event id, three args
 * and the other properties.
 */
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {

    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
                                      Map<String, String> args) {
        if (page != null) {
            fields.put(UTHitBuilders.FIELD_PAGE, page);
        }
        fields.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        if (arg1 != null) {
            fields.put(UTHitBuilders.FIELD_ARG1, arg1);
        }
        if (arg2 != null) {
            fields.put(UTHitBuilders.FIELD_ARG2, arg2);
        }
        if (arg3 != null) {
            fields.put(UTHitBuilders.FIELD_ARG3, arg3);
        }
        setProperties(args);
    }
}

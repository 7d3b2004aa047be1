/*
 * Integer codes 0 through 5 that choose the kind of step query: today, several days, native today,
 * native framework, today by hour, or last week's exercise.
 */
package com.vivo.datashare.sport.query;

public class QueryType {
    public static final int QUERY_TODAY_STEP = 0;
    public static final int QUERY_DAYS_STEP = 1;
    public static final int QUERY_NATIVE_TODAY_STEP = 2;
    public static final int QUERY_NATIVE_FRAMEWORK_STEP = 3;
    public static final int QUERY_TODAY_HOUR_STEP = 4;
    public static final int QUERY_LAST_WEEK_EXERCISE = 5;
}

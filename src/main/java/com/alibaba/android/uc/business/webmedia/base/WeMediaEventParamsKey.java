/*
 * Assigns each event parameter key a distinct int at class initialization.
 */
package com.alibaba.android.uc.business.webmedia.base;

public class WeMediaEventParamsKey {

    private static int nextKeyIndex = 0;

    // hands out sequential ids for the event parameter keys below
    private static int allocateKey(){
        return nextKeyIndex++;
    }

    /**
     * Values follow declaration order: WEMEDIA_AUTHOR 0, WEMEDIA_AUTHOR_POS 1, FOLLOW_STATE 2,
     * WEMEDIA_REQUEST_TYPE 3, LISTENER 4. Reordering or inserting fields renumbers them, and since
     * these are not compile-time constants, they cannot serve as switch case labels.
     */
    public static final int WEMEDIA_AUTHOR = WeMediaEventParamsKey.allocateKey();

    public static final int WEMEDIA_AUTHOR_POS = WeMediaEventParamsKey.allocateKey();

    public static final int FOLLOW_STATE = WeMediaEventParamsKey.allocateKey();

    public static final int WEMEDIA_REQUEST_TYPE = WeMediaEventParamsKey.allocateKey();

    public static final int LISTENER = WeMediaEventParamsKey.allocateKey();

}

/*
 * Vote status codes; VoteHelper permits voting only at UN_VOTED, results only at FINISHED.
 */
package com.calteno.open.commonui.vote;

public @interface VoteStatus {
    public static final int FINISHED = 3;
    public static final int NOT_START = 1;
    public static final int UN_VOTED = 2;
}

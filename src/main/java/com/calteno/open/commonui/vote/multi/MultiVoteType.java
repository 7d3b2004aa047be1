/*
 * Vote modes: MultiVoteView hides the submit button for SINGLE.
 */
package com.calteno.open.commonui.vote.multi;

public @interface MultiVoteType {
    int SINGLE = 1;
    int MULTI = 2;
}

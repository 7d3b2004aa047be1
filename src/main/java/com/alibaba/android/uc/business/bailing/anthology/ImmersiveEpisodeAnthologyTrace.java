/*
 * Declares an empty interface with no members.
 */
package com.alibaba.android.uc.business.bailing.anthology;

public interface ImmersiveEpisodeAnthologyTrace {
}

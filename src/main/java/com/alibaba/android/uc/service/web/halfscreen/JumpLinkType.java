/*
 * Source-only annotation for the integer link modes that choose how the half-screen fragment
 * builds its page URL, plus the argument key that stores the mode.
 */
package com.alibaba.android.uc.service.web.halfscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface JumpLinkType {
    String JUMP_LINK_TYPE = "jump_link_type";

    int JUMP_LINK_TYPE_NORMAL = 0;
    int JUMP_LINK_TYPE_AI_INFO = 1;
    int JUMP_LINK_TYPE_AI_INFO_DARK = 2;
}

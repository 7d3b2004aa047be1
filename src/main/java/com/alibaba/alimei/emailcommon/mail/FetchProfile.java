package com.alibaba.alimei.emailcommon.mail;

import java.util.ArrayList;

/**
 * What to fetch of each message in one request to the server: its flags, envelope (headers),
 * structure, body, or the whole raw message (EML).
 */
public class FetchProfile extends ArrayList<FetchProfile.Item> {

    private static final long serialVersionUID = 1L;

    public enum Item {
        FLAGS,
        ENVELOPE,
        STRUCTURE,
        BODY_SANE,
        BODY,
        EML
    }
}

/*
 * Pulls structured details out of a player error message carrying JSON shaped like
 * {"desc":{"code":...,"msg":...,"type":...}}; getRtsCodeFromMsg builds on
 * getPlayerInnerErrorEntity to return only the code.
 */
package com.calteno.open.mediacore.util;

import androidx.annotation.Keep;

import com.calteno.open.foundation.utils.codec.GsonUtil;

public class PlayerErrorUtil {

    @Keep
    public static class PlayerInnerErrorEntity {
        public String code;
        public String msg;
        public String type;
    }

    @Keep
    public static class PlayerTempErrorEntity {
        public PlayerInnerErrorEntity desc;
    }

    public static PlayerInnerErrorEntity getPlayerInnerErrorEntity(String msg) {
        PlayerTempErrorEntity playerErrorEntity = null;

        // Any parse failure is caught and printed, so malformed or non-JSON text yields null
        // instead of an exception.
        try {
            playerErrorEntity = msg != null ? GsonUtil.parse(msg, PlayerTempErrorEntity.class) : null;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return playerErrorEntity != null? playerErrorEntity.desc : null;
    }

    public static String getRtsCodeFromMsg(String msg) {
        PlayerInnerErrorEntity playerInnerErrorEntity = getPlayerInnerErrorEntity(msg);

        // Gives "" when no entity was parsed, but null if the JSON lacked a code field.
        return playerInnerErrorEntity != null ? playerInnerErrorEntity.code : "";
    }
}

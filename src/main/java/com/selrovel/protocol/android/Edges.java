package com.selrovel.protocol.android;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Server access points handed out by the server and cached on disk ("aladdin" file): host:port
 * entries tried in order, and the time they stop being valid.
 */
public class Edges implements Marshal {

    @FieldId(1)
    public List<String> edges;

    @FieldId(2)
    public Long expireTime;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                edges = (List<String>) value;
                break;
            case 2:
                expireTime = (Long) value;
                break;
            default:
                break;
        }
    }

    public boolean isExpired() {
        return expireTime != null && expireTime > 0 && expireTime < System.currentTimeMillis();
    }
}

/*
 * Counts busy transfer lanes per connection type and hands out a Slaver while the count is below
 * the type's max, returning null otherwise. Connections waiting for a lane sit in one static
 * pending list shared by every pool instance, while the busy counts belong to each instance.
 * Releasing a lane lowers its count and hands the oldest waiting connection of that type to
 * sendPending.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.android.Slaver;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lanes for transfers, at most {@link LWPConnection.ConnectionType#max} busy per type. A
 * connection that finds none free waits in the pending list and is sent when one is released.
 */
public class ConnectionPool {

    private static final LinkedList<LWPConnection> PENDING = new LinkedList<LWPConnection>();

    private final Map<LWPConnection.ConnectionType, Integer> busy =
            new EnumMap<LWPConnection.ConnectionType, Integer>(LWPConnection.ConnectionType.class);

    public synchronized Slaver acquire(LWPConnection.ConnectionType type) {
        int used = busy.containsKey(type) ? busy.get(type) : 0;
        // With a max of 2, the first two calls for a type succeed and the third returns null until
        // a release.
        if (used >= type.max) {
            return null;
        }
        busy.put(type, used + 1);
        return new Slaver(type);
    }

    public void release(Slaver slaver) {
        if (slaver == null) {
            return;
        }
        synchronized (this) {
            Integer used = busy.get(slaver.getType());
            // A release without a matching acquire leaves the count at zero rather than making it
            // negative.
            if (used != null && used > 0) {
                busy.put(slaver.getType(), used - 1);
            }
        }
        LWPConnection next = null;
        synchronized (PENDING) {
            // The first match in insertion order is taken, so waiting connections of one type are
            // served first come, first served.
            for (LWPConnection c : PENDING) {
                if (c.getType() == slaver.getType()) {
                    next = c;
                    break;
                }
            }
            if (next != null) {
                PENDING.remove(next);
            }
        }
        // sendPending runs after both locks are released.
        if (next != null) {
            next.sendPending();
        }
    }

    public static void addPending(LWPConnection connection) {
        synchronized (PENDING) {
            // A connection is queued once, however often it is added.
            if (!PENDING.contains(connection)) {
                PENDING.add(connection);
            }
        }
    }

    public static void removePending(LWPConnection connection) {
        synchronized (PENDING) {
            PENDING.remove(connection);
        }
    }
}

/*
 * Models network connectivity: Type labels the kind of link and parses it from text, and State
 * pairs a Type with a name, a connected flag and an atomic failure counter. Listener receives
 * State changes. State equality depends only on type and name, so states that differ only in
 * connection or failure count compare equal.
 */
package com.selrovel.protocol.network;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络状态
 *
 */
public class Network {
    public static enum Type {
        WIFI("wifi"), _2G("2G"), _3G("3G"), _4G("4G"),
        OTHER("Other"), NONE("None");

        public String name;

        Type(String name) {
            this.name = name;
        }

        /**
         * Matches each constant's label case-insensitively, so "WIFI" gives WIFI and "4g" gives
         * _4G. A null or unknown label such as "5G" falls back to OTHER, not NONE.
         */
        public static Type parse(String name) {
            for (Type type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return OTHER;
        }
    }

    public interface Listener {
        void onChange(State networkState);
    }

    public static class State {
        private static transient IpChange $ipChange;
        /**
         * The default NONE applies only until a constructor runs, and both constructors overwrite
         * it, so a null argument leaves the type null.
         */
        public Type type = Type.NONE;
        public String name;
        /**
         * Left out of equals and hashCode.
         */
        public boolean connected;

        /** 失败次数 */
        private AtomicInteger failedCount = new AtomicInteger();

        public State(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        public State(Type type, String name, boolean connected) {
            this.type = type;
            this.name = name;
            this.connected = connected;
        }

        /**
         * Equal only when the types are identical and the names are equal strings. A null name
         * makes equals false even against the same instance. The connected flag and the failure
         * count are ignored.
         */
        @Override
        public boolean equals(Object o) {
          if (AndroidInstantRuntime.support($ipChange, "37617")) {
            return (boolean)$ipChange.ipc$dispatch("37617", new Object[]{this, o});
          }
            if (!(o instanceof State)) {
                return false;
            }
            State target = (State) o;
            if (target == null || this.type != target.type) {
                return false;
            }
            return name != null && name.equals(target.name);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals and tolerates nulls, so a null type with a null
            // name hashes to 0.
            int result = type != null ? type.hashCode() : 0;
            return 31 * result + (name != null ? name.hashCode() : 0);
        }

        /**
         * Atomically adds one and returns the new count, so the first failure after a reset
         * returns 1 and concurrent callers each get a distinct value.
         */
        public int incrementFailed() {
          if (AndroidInstantRuntime.support($ipChange, "37625")) {
            return (int)$ipChange.ipc$dispatch("37625", new Object[]{this});
          }
            return failedCount.incrementAndGet();
        }

        /**
         * Sets the count to 0, so the next incrementFailed returns 1.
         */
        public void resetFailed() {
          if (AndroidInstantRuntime.support($ipChange, "37632")) {
            $ipChange.ipc$dispatch("37632", new Object[]{this});
          } else {
            failedCount.set(0);
          }
        }

        @Override
        public String toString() {
          if (AndroidInstantRuntime.support($ipChange, "37641")) {
            return (String)$ipChange.ipc$dispatch("37641", new Object[]{this});
          }
            return "State{" +
                    "type=" + type.name +
                    ", name=" + name +
                    '}';
        }
    }
}

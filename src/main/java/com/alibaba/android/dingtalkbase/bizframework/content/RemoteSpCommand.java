/*
 * Models one remote preferences request as a single Bundle. The command kind is stored under
 * "key_command", the value type under "key_value_type", the key under "key_value_key", and the
 * value (or, for gets, the default) under "key_value". The proxy obtains commands through the
 * static obtain* factories, fills them with the setters, and sends getBundle() across the provider
 * call. Both enums are stored as ordinals, and their int valueOf methods map those numbers back to
 * constants.
 */
package com.alibaba.android.dingtalkbase.bizframework.content;

import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Set;

public class RemoteSpCommand {
    /**
     * Bundle keys shared by both sides of the call. Every typed value uses "key_value", so a
     * command holds at most one value at a time.
     */
    public static final String KEY_COMMAND = "key_command";
    public static final String KEY_DEFAULT_VALUE = "key_default_value";
    public static final String KEY_VALUE = "key_value";
    public static final String KEY_VALUE_KEY = "key_value_key";
    public static final String KEY_VALUE_TYPE = "key_value_type";
    private static transient IpChange $ipChange;
    private Bundle bundle;
    private Command command;

    /**
     * Each constant's constructor number equals its declared position, so it matches the ordinal()
     * that is actually written into the Bundle.
     */
    public enum Command {
        GET(0),
        CONTAINS(1),
        EDITOR_PUT(2),
        EDITOR_CLEAR(3),
        EDITOR_REMOVE(4),
        EDITOR_APPLY(5),
        EDITOR_COMMIT(6);
        
        private int value;

        private Command(int i) {
            this.value = i;
        }

        /**
         * Maps 0 to 6 onto the constants in declared order, which inverts ordinal(); for example,
         * 3 gives EDITOR_CLEAR. Any other number returns null, which a caller has to handle. This
         * overloads, and does not replace, the enum's built-in valueOf(String).
         */
        public static Command valueOf(int i) {
            switch (i) {
                case 0:
                    return GET;
                case 1:
                    return CONTAINS;
                case 2:
                    return EDITOR_PUT;
                case 3:
                    return EDITOR_CLEAR;
                case 4:
                    return EDITOR_REMOVE;
                case 5:
                    return EDITOR_APPLY;
                case 6:
                    return EDITOR_COMMIT;
                default:
                    return null;
            }
        }
    }

    public enum ValueType {
        TYPE_INTEGER(0),
        TYPE_LONG(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_STRING(4),
        TYPE_STRING_SET(5);
        
        private int value;

        private ValueType(int i) {
            this.value = i;
        }

        /**
         * Maps 0 to 5 onto the constants in declared order; for example, 5 gives TYPE_STRING_SET.
         * Out-of-range numbers return null.
         */
        public static ValueType valueOf(int i) {
            switch (i) {
                case 0:
                    return TYPE_INTEGER;
                case 1:
                    return TYPE_LONG;
                case 2:
                    return TYPE_FLOAT;
                case 3:
                    return TYPE_BOOLEAN;
                case 4:
                    return TYPE_STRING;
                case 5:
                    return TYPE_STRING_SET;
                default:
                    return null;
            }
        }
    }

    public RemoteSpCommand(Command command2) {
        this.command = command2;
        Bundle bundle2 = new Bundle();
        this.bundle = bundle2;
        // The ordinal is stored, so reordering the constants changes what is sent, and
        // valueOf(int) would have to change with it. A null command throws NullPointerException
        // here.
        bundle2.putInt("key_command", command2.ordinal());
    }

    /**
     * A clear command holds only the command entry: no key, type or value.
     */
    public static RemoteSpCommand obtainClearCommand() {
        return AndroidInstantRuntime.support($ipChange, "25150") ? (RemoteSpCommand) $ipChange.ipc$dispatch("25150", new Object[0]) : new RemoteSpCommand(Command.EDITOR_CLEAR);
    }

    /**
     * A get carries its type and key. The value the caller sets afterwards acts as the default
     * sent with the request.
     */
    public static RemoteSpCommand obtainGetCommand(ValueType valueType, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25159")) {
            return (RemoteSpCommand) ipChange.ipc$dispatch("25159", new Object[]{valueType, str});
        }
        RemoteSpCommand remoteSpCommand = new RemoteSpCommand(Command.GET);
        remoteSpCommand.setValueType(valueType);
        remoteSpCommand.setKey(str);
        return remoteSpCommand;
    }

    /**
     * A put carries its type and key. The caller must then call the setter that matches the type
     * to supply the value.
     */
    public static RemoteSpCommand obtainPutCommand(ValueType valueType, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25168")) {
            return (RemoteSpCommand) ipChange.ipc$dispatch("25168", new Object[]{valueType, str});
        }
        RemoteSpCommand remoteSpCommand = new RemoteSpCommand(Command.EDITOR_PUT);
        remoteSpCommand.setValueType(valueType);
        remoteSpCommand.setKey(str);
        return remoteSpCommand;
    }

    /**
     * A remove carries only the key; no value type is recorded.
     */
    public static RemoteSpCommand obtainRemoveCommand(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25174")) {
            return (RemoteSpCommand) ipChange.ipc$dispatch("25174", new Object[]{str});
        }
        RemoteSpCommand remoteSpCommand = new RemoteSpCommand(Command.EDITOR_REMOVE);
        remoteSpCommand.setKey(str);
        return remoteSpCommand;
    }

    public Bundle getBundle() {
        // Returns the live Bundle, so any setter called after getBundle still changes what the
        // caller holds.
        return AndroidInstantRuntime.support($ipChange, "25136") ? (Bundle) $ipChange.ipc$dispatch("25136", new Object[]{this}) : this.bundle;
    }

    public void setBooleanValue(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25180")) {
            ipChange.ipc$dispatch("25180", new Object[]{this, Boolean.valueOf(z)});
        } else {
            // All typed setters write the same "key_value" entry, so calling two of them leaves
            // only the last value.
            this.bundle.putBoolean("key_value", z);
        }
    }

    public void setFloatValue(float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25187")) {
            ipChange.ipc$dispatch("25187", new Object[]{this, Float.valueOf(f)});
        } else {
            this.bundle.putFloat("key_value", f);
        }
    }

    public void setIntValue(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25198")) {
            ipChange.ipc$dispatch("25198", new Object[]{this, Integer.valueOf(i)});
        } else {
            this.bundle.putInt("key_value", i);
        }
    }

    public void setKey(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25208")) {
            ipChange.ipc$dispatch("25208", new Object[]{this, str});
        } else {
            this.bundle.putString("key_value_key", str);
        }
    }

    public void setLongValue(long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25214")) {
            ipChange.ipc$dispatch("25214", new Object[]{this, Long.valueOf(j)});
        } else {
            this.bundle.putLong("key_value", j);
        }
    }

    public void setStringSetValue(Set<String> set) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25250")) {
            ipChange.ipc$dispatch("25250", new Object[]{this, set});
            return;
        }
        Bundle bundle2 = this.bundle;
        ArrayList arrayList = null;
        // A null set is stored as a present but null list entry. A non-null set is copied into an
        // ArrayList in the order of the set's iterator.
        if (set != null) {
            arrayList = new ArrayList(set);
        }
        bundle2.putStringArrayList("key_value", arrayList);
    }

    public void setStringValue(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25257")) {
            ipChange.ipc$dispatch("25257", new Object[]{this, str});
        } else {
            this.bundle.putString("key_value", str);
        }
    }

    public void setValueType(ValueType valueType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25260")) {
            ipChange.ipc$dispatch("25260", new Object[]{this, valueType});
        } else {
            // Stores the ordinal, which ValueType.valueOf(int) maps back. A null valueType throws
            // NullPointerException.
            this.bundle.putInt("key_value_type", valueType.ordinal());
        }
    }
}

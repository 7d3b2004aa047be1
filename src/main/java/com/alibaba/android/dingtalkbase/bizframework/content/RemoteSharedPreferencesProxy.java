/*
 * Implements SharedPreferences for one named preference set by sending every read and every editor
 * batch over ContentResolver.call to SharedPreferencesProvider.URI. The method names are
 * "method_get", "method_contains", "method_apply" and "method_commit", and the preference name is
 * passed as the arg. Requests are Bundles built by RemoteSpCommand, and a reply carries its answer
 * under "key_value". An editor only queues put, remove and clear commands in memory; apply or
 * commit then sends the whole queue as one parcelable list in a single call. Failures are traced
 * through IPC and counted through IpcStat, and reads return the caller's default instead of
 * throwing.
 */
package com.alibaba.android.dingtalkbase.bizframework.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.bizframework.ipc.IPC;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcStat;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RemoteSharedPreferencesProxy implements SharedPreferences {

    /**
     * Most methods in this file first ask AndroidInstantRuntime.support whether this object
     * accepts the method's id string. If it does, the work goes to ipc$dispatch and its result is
     * returned in place of the body below.
     */
    private static transient IpChange $ipChange;
    private Context context;
    /**
     * Sent unchanged as the arg string of every provider call made by this proxy and its editors.
     */
    private String prefName;

    public RemoteSharedPreferencesProxy(Context context2, String str) {
        this.context = context2;
        this.prefName = str;
        // Runs before the argument check, so init happens even when the constructor goes on to
        // throw.
        SharedPreferencesProvider.init();
        // A null or empty name, or a null context, is rejected here. Both fields were already
        // assigned, but the half-built object never reaches the caller.
        if (TextUtils.isEmpty(str) || this.context == null) {
            throw new IllegalArgumentException("Invalid preference name or context");
        }
    }

    /**
     * Each edit() returns a new EditorImpl, so commands queued on one editor are never sent by
     * another. All access to the queue synchronizes on the list itself.
     */
    public class EditorImpl implements SharedPreferences.Editor {
        private static transient IpChange $ipChange;
        /**
         * Pending commands in call order. They are serialized in that same order, so a clear
         * queued before a put reaches the provider before it.
         */
        private ArrayList<RemoteSpCommand> commands;

        private EditorImpl() {
            this.commands = new ArrayList<>();
        }

        /**
         * Snapshots the queue under the lock into a list of each command's Bundle, stored under
         * "key_value". apply and commit later use the size of this snapshot to know how many
         * queued entries were sent. An empty queue still produces a Bundle holding an empty list.
         */
        private Bundle buildBundle() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24418")) {
                return (Bundle) ipChange.ipc$dispatch("24418", new Object[]{this});
            }
            Bundle bundle = new Bundle();
            ArrayList arrayList = new ArrayList();
            // Holding the lock stops puts on other threads from changing the list while it is
            // iterated, which would otherwise throw ConcurrentModificationException.
            synchronized (this.commands) {
                Iterator<RemoteSpCommand> it = this.commands.iterator();
                while (it.hasNext()) {
                    arrayList.add(it.next().getBundle());
                }
                bundle.putParcelableArrayList("key_value", arrayList);
            }
            return bundle;
        }

        @Override // android.content.SharedPreferences.Editor
        public void apply() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24305")) {
                ipChange.ipc$dispatch("24305", new Object[]{this});
                return;
            }
            // The snapshot is taken before the call, so commands added while the call is in flight
            // are not in this batch and stay queued afterwards.
            Bundle bundle = buildBundle();
            try {
                RemoteSharedPreferencesProxy.this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_apply", RemoteSharedPreferencesProxy.this.prefName, bundle);
                // The sent commands are removed from the queue only after the call returned. After a failure the commands
                // stay queued, and a later apply or commit sends them again together with newer
                // ones.
                synchronized (this.commands) {
                    // Drops only the sent prefix. For example, if 3 commands were sent and 2 were
                    // added during the call, the queue holds 5, and min(3, 5) = 3 removes the
                    // first three and keeps the two new ones. The min keeps subList in range if
                    // the queue has meanwhile become shorter than the batch.
                    this.commands.subList(0, Math.min(bundle.getParcelableArrayList("key_value").size(), this.commands.size())).clear();
                }
            } catch (Exception e) {
                IPC.trace(StringUtils.getAppendString("remote sp apply failed:", StringUtils.getStackTraceAsString(e)), false);
                IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            }
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor clear() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24366")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24366", new Object[]{this});
            }
            synchronized (this.commands) {
                // A clear is queued like any other command rather than acting on the queue. Its
                // place relative to the puts around it is kept.
                this.commands.add(RemoteSpCommand.obtainClearCommand());
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public boolean commit() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24392")) {
                return ((Boolean) ipChange.ipc$dispatch("24392", new Object[]{this})).booleanValue();
            }
            // Follows the same steps as apply, but uses "method_commit" and reports the outcome
            // through its return value.
            Bundle bundle = buildBundle();
            try {
                RemoteSharedPreferencesProxy.this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_commit", RemoteSharedPreferencesProxy.this.prefName, bundle);
                synchronized (this.commands) {
                    this.commands.subList(0, Math.min(bundle.getParcelableArrayList("key_value").size(), this.commands.size())).clear();
                }
                // true means only that the call returned without an exception. The reply Bundle is
                // not inspected, so even a null reply counts as success.
                return true;
            } catch (Exception e) {
                IPC.trace(StringUtils.getAppendString("remote sp commit failed:", StringUtils.getStackTraceAsString(e)), false);
                IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
                return false;
            }
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putBoolean(String str, boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24428")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24428", new Object[]{this, str, Boolean.valueOf(z)});
            }
            // Every put follows the same pattern: the factory records the key and value type, the
            // typed setter places the value under "key_value", and the command is appended under
            // the lock.
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_BOOLEAN, str);
            obtainPutCommand.setBooleanValue(z);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putFloat(String str, float f) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24523")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24523", new Object[]{this, str, Float.valueOf(f)});
            }
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_FLOAT, str);
            obtainPutCommand.setFloatValue(f);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putInt(String str, int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24563")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24563", new Object[]{this, str, Integer.valueOf(i)});
            }
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_INTEGER, str);
            obtainPutCommand.setIntValue(i);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putLong(String str, long j) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24576")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24576", new Object[]{this, str, Long.valueOf(j)});
            }
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_LONG, str);
            obtainPutCommand.setLongValue(j);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putString(String str, @Nullable String str2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24604")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24604", new Object[]{this, str, str2});
            }
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_STRING, str);
            // A null string is stored as a null entry under "key_value" and sent that way.
            obtainPutCommand.setStringValue(str2);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putStringSet(String str, @Nullable Set<String> set) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24614")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24614", new Object[]{this, str, set});
            }
            RemoteSpCommand obtainPutCommand = RemoteSpCommand.obtainPutCommand(RemoteSpCommand.ValueType.TYPE_STRING_SET, str);
            // A null set becomes a null list entry. Otherwise the set is copied into an ArrayList
            // for transport.
            obtainPutCommand.setStringSetValue(set);
            synchronized (this.commands) {
                this.commands.add(obtainPutCommand);
            }
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor remove(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "24663")) {
                return (SharedPreferences.Editor) ipChange.ipc$dispatch("24663", new Object[]{this, str});
            }
            synchronized (this.commands) {
                // A remove command carries only the key, with no value type or value.
                this.commands.add(RemoteSpCommand.obtainRemoveCommand(str));
            }
            return this;
        }
    }

    @Override // android.content.SharedPreferences
    public boolean contains(String str) {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "24688")) {
            return ((Boolean) ipChange.ipc$dispatch("24688", new Object[]{this, str})).booleanValue();
        }
        // Built with the plain constructor, so the request has a command and a key but no value
        // type.
        RemoteSpCommand remoteSpCommand = new RemoteSpCommand(RemoteSpCommand.Command.CONTAINS);
        remoteSpCommand.setKey(str);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_contains", this.prefName, remoteSpCommand.getBundle());
            // A null reply is counted as a failure, with the key as the reported detail, and the
            // answer stays false.
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                z = call.getBoolean("key_value");
            } else {
                IpcStat.commitIpcSpFail(str);
            }
            return z;
        } catch (Exception e) {
            IPC.trace(StringUtils.getAppendString("remote sp failed:", str, StringUtils.getStackTraceAsString(e)), false);
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return false;
        }
    }

    @Override // android.content.SharedPreferences
    public SharedPreferences.Editor edit() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "24710") ? (SharedPreferences.Editor) ipChange.ipc$dispatch("24710", new Object[]{this}) : new EditorImpl();
    }

    @Override // android.content.SharedPreferences
    public Map<String, ?> getAll() {
        if (AndroidInstantRuntime.support($ipChange, "24733")) {
            return (Map) $ipChange.ipc$dispatch("24733", new Object[]{this});
        }
        // getAll always throws unless a dispatch handler takes over.
        throw new UnsupportedOperationException();
    }

    @Override // android.content.SharedPreferences
    public boolean getBoolean(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24742")) {
            return ((Boolean) ipChange.ipc$dispatch("24742", new Object[]{this, str, Boolean.valueOf(z)})).booleanValue();
        }
        // The caller's default goes into the request under "key_value", so the provider receives
        // it with the key. Bundle.getBoolean gives false when the reply has no such entry, so the
        // default is returned only when the reply is null or the call throws.
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_BOOLEAN, str);
        obtainGetCommand.setBooleanValue(z);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                return call.getBoolean("key_value");
            }
            IpcStat.commitIpcSpFail(str);
            return z;
        } catch (Exception e) {
            // Failed reads are only counted through IpcStat, not traced, and the default is
            // returned.
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return z;
        }
    }

    @Override // android.content.SharedPreferences
    public float getFloat(String str, float f) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24753")) {
            return ((Float) ipChange.ipc$dispatch("24753", new Object[]{this, str, Float.valueOf(f)})).floatValue();
        }
        // Same pattern as getBoolean. A reply without "key_value" yields 0.0f from
        // Bundle.getFloat, not the default f.
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_FLOAT, str);
        obtainGetCommand.setFloatValue(f);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                return call.getFloat("key_value");
            }
            IpcStat.commitIpcSpFail(str);
            return f;
        } catch (Exception e) {
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return f;
        }
    }

    @Override // android.content.SharedPreferences
    public int getInt(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24794")) {
            return ((Integer) ipChange.ipc$dispatch("24794", new Object[]{this, str, Integer.valueOf(i)})).intValue();
        }
        // Same pattern as getBoolean. For example, with default 5 and a non-null reply lacking the
        // entry, Bundle.getInt returns 0.
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_INTEGER, str);
        obtainGetCommand.setIntValue(i);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                return call.getInt("key_value");
            }
            IpcStat.commitIpcSpFail(str);
            return i;
        } catch (Exception e) {
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return i;
        }
    }

    @Override // android.content.SharedPreferences
    public long getLong(String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24870")) {
            return ((Long) ipChange.ipc$dispatch("24870", new Object[]{this, str, Long.valueOf(j)})).longValue();
        }
        // Same pattern as getBoolean. A reply lacking the entry yields 0L rather than j.
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_LONG, str);
        obtainGetCommand.setLongValue(j);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                return call.getLong("key_value");
            }
            IpcStat.commitIpcSpFail(str);
            return j;
        } catch (Exception e) {
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return j;
        }
    }

    @Override // android.content.SharedPreferences
    @Nullable
    public String getString(String str, @Nullable String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "24992")) {
            return (String) ipChange.ipc$dispatch("24992", new Object[]{this, str, str2});
        }
        // Same pattern as getBoolean. A reply without the entry yields null from Bundle.getString,
        // not str2.
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_STRING, str);
        obtainGetCommand.setStringValue(str2);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                return call.getString("key_value");
            }
            IpcStat.commitIpcSpFail(str);
            return str2;
        } catch (Exception e) {
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return str2;
        }
    }

    @Override // android.content.SharedPreferences
    @Nullable
    public Set<String> getStringSet(String str, @Nullable Set<String> set) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25042")) {
            return (Set) ipChange.ipc$dispatch("25042", new Object[]{this, str, set});
        }
        RemoteSpCommand obtainGetCommand = RemoteSpCommand.obtainGetCommand(RemoteSpCommand.ValueType.TYPE_STRING_SET, str);
        obtainGetCommand.setStringSetValue(set);
        try {
            Bundle call = this.context.getContentResolver().call(SharedPreferencesProvider.URI, "method_get", this.prefName, obtainGetCommand.getBundle());
            if (call != null) {
                IpcStat.commitIpcSpSuccess();
                // The set travels as an ArrayList and is rebuilt into a HashSet, so any duplicates
                // collapse and order is lost. A reply whose list is missing yields null, not the
                // default set.
                ArrayList<String> stringArrayList = call.getStringArrayList("key_value");
                return stringArrayList == null ? null : new HashSet(stringArrayList);
            }
            IpcStat.commitIpcSpFail(str);
            return set;
        } catch (Exception e) {
            IpcStat.commitIpcSpFail(StringUtils.getStackTraceAsString(e));
            return set;
        }
    }

    @Override // android.content.SharedPreferences
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Listeners are not supported; registering throws unless a dispatch handler takes the
        // call.
        if (!AndroidInstantRuntime.support($ipChange, "25100")) {
            throw new UnsupportedOperationException();
        }
        $ipChange.ipc$dispatch("25100", new Object[]{this, onSharedPreferenceChangeListener});
    }

    @Override // android.content.SharedPreferences
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        // Unregistering throws in the same way unless a dispatch handler takes the call.
        if (!AndroidInstantRuntime.support($ipChange, "25107")) {
            throw new UnsupportedOperationException();
        }
        $ipChange.ipc$dispatch("25107", new Object[]{this, onSharedPreferenceChangeListener});
    }
}

/*
 * Runs in the process that owns the preference files and answers other processes through call;
 * query, insert, update, delete and getType do nothing. Each call opens the file named by arg in
 * this process, so remote reads and writes land on the same file local code uses. URI is set once,
 * either by init from the application's package or by onCreate from the provider's context,
 * whichever runs first. A method name it does not know returns an empty Bundle.
 */
package com.alibaba.android.dingtalkbase.bizframework.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Serves the main process's SharedPreferences to other processes through ContentResolver.call:
 * "method_get" and "method_contains" answer one RemoteSpCommand, "method_apply" and
 * "method_commit" run a batch of editor commands (under "key_value") in order. The pref file name
 * is the call's arg.
 */
public class SharedPreferencesProvider extends ContentProvider {

    /**
     * Null until init or onCreate runs in this process; in a process where the provider is not
     * created, only init sets it.
     */
    public static Uri URI;

    /**
     * Shares the class lock with onCreate's block, so whichever runs first sets URI and the other
     * leaves it alone; both build the same package-based value.
     */
    public static synchronized void init() {
        if (URI == null) {
            URI = Uri.parse("content://" + DingtalkBase.getInstance().getApplication().getPackageName() + ".remote_sp");
        }
    }

    @Override
    public boolean onCreate() {
        synchronized (SharedPreferencesProvider.class) {
            if (URI == null) {
                URI = Uri.parse("content://" + getContext().getPackageName() + ".remote_sp");
            }
        }
        return true;
    }

    @Override
    public Bundle call(String method, String prefName, Bundle extras) {
        // Context keeps one SharedPreferences instance per name, so every call for the same file
        // works on the same in-memory state.
        SharedPreferences sp = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        if ("method_contains".equals(method)) {
            // Only reports whether the key exists, as a boolean under KEY_VALUE.
            result.putBoolean(RemoteSpCommand.KEY_VALUE, sp.contains(extras.getString(RemoteSpCommand.KEY_VALUE_KEY)));
        } else if ("method_get".equals(method)) {
            get(sp, extras, result);
        } else if ("method_apply".equals(method) || "method_commit".equals(method)) {
            SharedPreferences.Editor editor = sp.edit();
            // All commands of a batch go to one editor and are written together. The platform
            // Editor applies clear before any put, so a clear anywhere in the batch still keeps
            // that batch's puts. A later put or remove of a key overrides an earlier one.
            List<Bundle> commands = extras.getParcelableArrayList(RemoteSpCommand.KEY_VALUE);
            if (commands != null) {
                for (Bundle command : commands) {
                    edit(editor, command);
                }
            }
            // commit writes at once and returns its success under KEY_VALUE; apply writes in the
            // background and the returned Bundle stays empty.
            if ("method_commit".equals(method)) {
                result.putBoolean(RemoteSpCommand.KEY_VALUE, editor.commit());
            } else {
                editor.apply();
            }
        }
        return result;
    }

    private static void get(SharedPreferences sp, Bundle command, Bundle result) {
        String key = command.getString(RemoteSpCommand.KEY_VALUE_KEY);
        // The caller's default travels under KEY_VALUE with the same type and comes back when the
        // key is missing: TYPE_LONG with default 5 on an absent key answers 5.
        switch (RemoteSpCommand.ValueType.valueOf(command.getInt(RemoteSpCommand.KEY_VALUE_TYPE))) {
            case TYPE_INTEGER:
                result.putInt(RemoteSpCommand.KEY_VALUE, sp.getInt(key, command.getInt(RemoteSpCommand.KEY_VALUE)));
                break;
            case TYPE_LONG:
                result.putLong(RemoteSpCommand.KEY_VALUE, sp.getLong(key, command.getLong(RemoteSpCommand.KEY_VALUE)));
                break;
            case TYPE_FLOAT:
                result.putFloat(RemoteSpCommand.KEY_VALUE, sp.getFloat(key, command.getFloat(RemoteSpCommand.KEY_VALUE)));
                break;
            case TYPE_BOOLEAN:
                result.putBoolean(RemoteSpCommand.KEY_VALUE, sp.getBoolean(key, command.getBoolean(RemoteSpCommand.KEY_VALUE)));
                break;
            case TYPE_STRING:
                result.putString(RemoteSpCommand.KEY_VALUE, sp.getString(key, command.getString(RemoteSpCommand.KEY_VALUE)));
                break;
            case TYPE_STRING_SET:
                // String sets cross processes as ArrayLists. They are copied into a HashSet for
                // the default and back into an ArrayList for the answer, so element order is not
                // kept.
                ArrayList<String> def = command.getStringArrayList(RemoteSpCommand.KEY_VALUE);
                java.util.Set<String> set = sp.getStringSet(key, def == null ? null : new HashSet<>(def));
                result.putStringArrayList(RemoteSpCommand.KEY_VALUE, set == null ? null : new ArrayList<>(set));
                break;
            default:
                break;
        }
    }

    private static void edit(SharedPreferences.Editor editor, Bundle command) {
        String key = command.getString(RemoteSpCommand.KEY_VALUE_KEY);
        switch (RemoteSpCommand.Command.valueOf(command.getInt(RemoteSpCommand.KEY_COMMAND))) {
            // Clear ignores the key; remove and put use it.
            case EDITOR_CLEAR:
                editor.clear();
                break;
            case EDITOR_REMOVE:
                editor.remove(key);
                break;
            case EDITOR_PUT:
                switch (RemoteSpCommand.ValueType.valueOf(command.getInt(RemoteSpCommand.KEY_VALUE_TYPE))) {
                    case TYPE_INTEGER:
                        editor.putInt(key, command.getInt(RemoteSpCommand.KEY_VALUE));
                        break;
                    case TYPE_LONG:
                        editor.putLong(key, command.getLong(RemoteSpCommand.KEY_VALUE));
                        break;
                    case TYPE_FLOAT:
                        editor.putFloat(key, command.getFloat(RemoteSpCommand.KEY_VALUE));
                        break;
                    case TYPE_BOOLEAN:
                        editor.putBoolean(key, command.getBoolean(RemoteSpCommand.KEY_VALUE));
                        break;
                    case TYPE_STRING:
                        editor.putString(key, command.getString(RemoteSpCommand.KEY_VALUE));
                        break;
                    case TYPE_STRING_SET:
                        ArrayList<String> list = command.getStringArrayList(RemoteSpCommand.KEY_VALUE);
                        // A null list puts null, which the platform Editor treats like removing
                        // the key.
                        editor.putStringSet(key, list == null ? null : new HashSet<>(list));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only call is served; the cursor and row operations return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

package com.alibaba.android.dingtalkbase.bizframework.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Set;

/** Preferences read and written from another process go through the provider into the main process's file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the preferences part alone: before consent the app initialises nothing it reports to
public class RemoteSharedPreferencesTest {

    @Test
    public void editsReachTheMainProcessFileInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // The app's start sets up Doraemon, where the provider reports its call statistics.
        Doraemon.init(app);
        // The system creates the manifest's provider in the main process; the host does it here.
        Robolectric.setupContentProvider(SharedPreferencesProvider.class, app.getPackageName() + ".remote_sp");
        SharedPreferences remote = new RemoteSharedPreferencesProxy(app, "remote_test");

        assertTrue(remote.edit().putString("name", "old").putInt("count", 3).putBoolean("flag", true).commit());
        remote.edit().clear().putString("name", "new").putStringSet("tags", Set.of("a", "b")).apply();

        SharedPreferences local = app.getSharedPreferences("remote_test", Context.MODE_PRIVATE);
        assertEquals("the clear queued before the put runs first", "new", local.getString("name", null));
        assertFalse("cleared", local.contains("count"));
        assertEquals("new", remote.getString("name", null));
        assertEquals(7, remote.getInt("count", 7));
        assertEquals(Set.of("a", "b"), remote.getStringSet("tags", null));

        remote.edit().remove("name").commit();
        assertFalse(remote.contains("name"));
    }

    @Test
    public void editQueuedWhileACommitRunsIsSentByTheNextCommit() {
        Application app = RuntimeEnvironment.getApplication();
        Doraemon.init(app);
        Robolectric.setupContentProvider(SharedPreferencesProvider.class, app.getPackageName() + ".remote_sp");
        SharedPreferences remote = new RemoteSharedPreferencesProxy(app, "remote_late");
        SharedPreferences local = app.getSharedPreferences("remote_late", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = remote.edit();
        // another part of the app puts through the same editor while the first commit is being written
        local.registerOnSharedPreferenceChangeListener((sp, key) -> {
            if ("first".equals(key)) {
                editor.putString("late", "kept");
            }
        });

        assertTrue(editor.putString("first", "1").commit());
        assertTrue(editor.commit());
        assertEquals("kept", local.getString("late", null));
    }
}

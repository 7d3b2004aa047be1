package com.alibaba.android.dingtalkim.session.header.deploy_expert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.server.MediaServices;
import unnamed.PreferenceHelper;

/**
 * Deployment voice record. The recorder and the chat-list header that starts it (it would
 * create the manager) are not in the tree, and the microphone is a host, so the test creates the
 * manager on the home screen and puts a finished recording in its folder. The app's own foreground
 * signal (IMI.onEnterForeground) then uploads the pending record on Wi-Fi to the server
 * stand-in and clears it; a call during a recording saves what to resume and asks that order's
 * recording to stop; the home screen's resume signal then offers to continue it, once.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(app);

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void uploadsPendingStopsOnCallAndOffersResume() throws Exception {
        long me = LwpServer.addUser("13800001270", "secret1", "Alice");
        VoiceRecordManager manager = new VoiceRecordManager(driver.logInToHome("13800001270", "secret1"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        File order = new File(manager.recordDir, "127");
        order.mkdirs();
        byte[] audio = "#!AMR\n deployment talk".getBytes();
        Files.write(new File(order, "part1.amr").toPath(), audio);

        IMInterface.getInterfaceImpl().onEnterForeground();
        driver.idleUntil(() -> !order.exists());
        assertEquals(1, MediaServices.mediaOf(me).size());
        assertArrayEquals(audio, MediaServices.mediaOf(me).get(0).bytes());
        assertTrue(!order.exists());

        List<Intent> stops = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stops.add(intent);
            }
        }, new IntentFilter("action_stop_deployment_record"));
        new File(manager.recordDir, "128").mkdirs();
        new File(manager.recordDir, "128/recording").createNewFile();
        manager.currentOrderId = 128;
        manager.voiceMetaData = new VoiceRecordManager.VoiceMetaData("https://qr.app.example/deploy?orderId=128", 128);
        new InCallReceiver(manager).onReceive(app, new Intent("android.intent.action.PHONE_STATE"));
        driver.idleUntil(() -> !stops.isEmpty());
        assertEquals(1, stops.size());
        assertEquals(128L, stops.get(0).getLongExtra("orderId", 0));

        manager.voiceMetaData = null;
        IMInterface.getInterfaceImpl().onHomeActivityResumed(true);
        driver.idleUntil(() -> manager.voiceMetaData != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals(app.getString(unnamed.R.string.dt_record_interrupted), shadowOf(offer).getMessage().toString());
        assertEquals("https://qr.app.example/deploy?orderId=128", manager.voiceMetaData.url);
        assertEquals("", PreferenceHelper.getString("pref_key_im_deploy_record_interrupted_v2", ""));
    }
}

/*
 * Receives LWP actions as a started Android Service. onCreate builds a RemoteAgent, shares it with
 * LWP and PushDispatch, loads the optional manifest Extension and binds to LWPService, whose
 * connection only hands its interface to the agent. Inbound traffic arrives as startService
 * intents; onStartCommand routes token actions to the Extension and decodes MESSAGE extras,
 * rejoining chunked bundles via receiveBundle and bundleChunkMap, into Requests for PushDispatch
 * or Responses for the agent. onBind returns null, so binding to this service yields no interface.
 */
package com.selrovel.protocol.android;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.push.PushDispatch;
import com.selrovel.protocol.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * TargetApi only tells lint the class relies on API level 8 calls; it changes nothing at runtime.
 */
@TargetApi(8)
public class ReceiveService extends Service {
    private static transient IpChange $ipChange;
    public Extension extension;
    /**
     * Per bundle-id assemblers for chunked MESSAGE extras; they live only as long as this service
     * instance, so all chunks of one message must reach the same running service.
     */
    public Map<String, BundleCodec.BundleAssembler> bundleChunkMap = new HashMap<>();
    /**
     * Unlike a notifier-registering client, this connection only gives the agent the service
     * interface, or null on disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        private static transient IpChange $ipChange;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "12949")) {
                ipChange.ipc$dispatch("12949", new Object[]{this, name, service});
                return;
            }
            String.format("connected to %s %s", name.getClassName(), name.getPackageName());
            ReceiveService.this.remoteAgent.setService(IAidlService.AidlServiceStub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "12983")) {
                ipChange.ipc$dispatch("12983", new Object[]{this, name});
                return;
            }
            String.format("disconnected to %s %s", name.getClassName(), name.getPackageName());
            ReceiveService.this.remoteAgent.setService((IAidlService) null);
        }
    };
    public RemoteAgent remoteAgent;

    private void bindService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13103")) {
            ipChange.ipc$dispatch("13103", new Object[]{this});
            return;
        }
        // Binds through the application context to LWPService in this package; flag 1 is
        // Context.BIND_AUTO_CREATE, starting the target if needed.
        ComponentName component = new ComponentName(getApplicationContext().getPackageName(), LWPService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(component);
        if (getApplicationContext().bindService(intent, this.serviceConnection, 1)) {
            Log.w("lwp", "[Processor] bind success");
        } else {
            Log.e("lwp", "[Processor] bind failed");
        }
    }

    private Extension getExtension() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13118")) {
            return (Extension) ipChange.ipc$dispatch("13118", new Object[]{this});
        }
        try {
            String metaData = getMetaData("lwp.extension");
            if (metaData != null) {
                // The Extension class needs a public constructor taking a Context; it receives the
                // application context, and any failure yields null.
                return (Extension) Class.forName(metaData).getConstructor(Context.class).newInstance(getApplicationContext());
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String getMetaData(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13209")) {
            return (String) ipChange.ipc$dispatch("13209", new Object[]{this, name});
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
            return getPackageManager().getApplicationInfo(getPackageName(), 128).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13360")) {
            ipChange.ipc$dispatch("13360", new Object[]{this});
            return;
        }
        // The agent must exist before LWP and PushDispatch receive it and before bindService,
        // whose asynchronous callback later sets its service.
        super.onCreate();
        this.remoteAgent = new RemoteAgent();
        this.extension = getExtension();
        LWP.setAgent(this.remoteAgent);
        PushDispatch.setRemoteAgent(this.remoteAgent);
        bindService();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int startId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13368")) {
            return ((Integer) ipChange.ipc$dispatch("13368", new Object[]{this, intent, Integer.valueOf(i), Integer.valueOf(startId)})).intValue();
        }
        // The action picks the route; the flags argument i and startId are only passed on to
        // super, whose return value sets the restart behaviour.
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (LWP.Action.of(action)) {
                case TOKEN_REQUIRED:
                    this.extension.tokenRequired();
                    break;
                case TOKEN_INVALID:
                    this.extension.tokenInvalid();
                    break;
                case MESSAGE:
                    Bundle extras = intent.getExtras();
                    // receiveBundle returns null for unchunked extras, which are decoded as
                    // received; when the assembler reports isComplete nothing is decoded on this
                    // call, otherwise its stored bundle with the freshly joined payload replaces
                    // the extras.
                    BundleCodec.BundleAssembler bundleAssembler = receiveBundle(extras);
                    if (bundleAssembler != null) {
                        if (bundleAssembler.isComplete()) {
                            return super.onStartCommand(intent, i, startId);
                        }
                        extras = bundleAssembler.bundle;
                    }
                    Message message = BundleCodec.fromBundle(extras);
                    // Anything that is not a Request is cast to Response and handed to the agent.
                    if (!(message instanceof Request)) {
                        this.remoteAgent.handleResponse((Response) message);
                        break;
                    } else {
                        PushDispatch.dispatch((Request) message);
                        break;
                    }
                default:
                    break;
            }
        }
        // Every path, including ignored actions and partial messages, returns the default from
        // Service.onStartCommand.
        return super.onStartCommand(intent, i, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13280")) {
            return (IBinder) ipChange.ipc$dispatch("13280", new Object[]{this, intent});
        }
        return null;
    }

    /**
     * Same chunk protocol as the message path: null when bundle-id is absent, otherwise the
     * assembler for that id after this chunk is added and, if not complete, its template payload
     * rebuilt.
     */
    private BundleCodec.BundleAssembler receiveBundle(Bundle bundle) {
        ByteArrayOutputStream all;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13484")) {
            return (BundleCodec.BundleAssembler) ipChange.ipc$dispatch("13484", new Object[]{this, bundle});
        }
        byte[] chunk = null;
        if (bundle.containsKey("bundle-id")) {
            String bundleId = bundle.getString("bundle-id");
            chunk = bundle.getByteArray("payload");
            int chunkSeq = bundle.getInt("bundle-seq");
            BundleCodec.BundleAssembler bundleAssembler = this.bundleChunkMap.get(bundleId);
            if (bundleAssembler == null) {
                bundleAssembler = new BundleCodec.BundleAssembler();
                this.bundleChunkMap.put(bundleId, bundleAssembler);
            }
            if (bundle.containsKey("bundle-total")) {
                int total = bundle.getInt("bundle-total");
                bundleAssembler.bundle = bundle;
                bundleAssembler.total = total;
            }
            bundleAssembler.addChunk(chunkSeq, chunk);
            if (!bundleAssembler.isComplete()) {
                all = new ByteArrayOutputStream();
                // Writes chunks.get(0) through chunks.get(size - 1) in order, e.g. seqs 0, 1 give
                // chunk0+chunk1; the IOException catch only meets OutputStream.write's signature.
                for (int i = 0; i < bundleAssembler.chunks.size(); i++) {
                    try {
                        all.write(bundleAssembler.chunks.get(Integer.valueOf(i)));
                    } catch (IOException e) {
                    }
                }
                bundleAssembler.bundle.putByteArray("payload", all.toByteArray());
                IOUtils.closeQuietly(all);
            }
            return bundleAssembler;
        }
        return null;
    }
}

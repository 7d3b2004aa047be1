/*
 * Connects an in-process client to LWPService over AIDL and turns the service's callbacks into
 * local dispatch. The constructor builds a RemoteAgent, shares it with LWP and PushDispatch, loads
 * an optional Extension named in the manifest, and binds to LWPService. Once connected, the agent
 * holds the service interface and the service holds notifierService as its notifier. Callbacks
 * then come in through INotifierServiceImpl.onReceive to onReceiveFromRemote, which routes token
 * events to the Extension and decodes message bundles (chunked ones rejoined via receiveBundle and
 * bundleChunkMap) into Requests for PushDispatch or Responses for the agent.
 */
package com.selrovel.protocol.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.INotifierService;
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

public class NotifyReceiver {
    private static transient IpChange $ipChange;
    public Context context;
    public Extension extension;
    /**
     * Assemblers for chunked message bundles keyed by their bundle-id string; receiveBundle
     * creates the entry on the first chunk of an id and reuses it for every later chunk of that
     * id.
     */
    public Map<String, BundleCodec.BundleAssembler> bundleChunkMap = new HashMap<>();
    /**
     * Binder stub handed to the remote service in onServiceConnected so the service can push
     * actions back into this receiver.
     */
    public INotifierService notifierService;
    /**
     * Connecting wires both directions (agent to service, service to notifierService);
     * disconnecting gives the agent null in place of the lost interface.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        private static transient IpChange $ipChange;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "12440")) {
                ipChange.ipc$dispatch("12440", new Object[]{this, name, service});
                return;
            }
            String.format("connected to %s %s", name.getClassName(), name.getPackageName());
            NotifyReceiver.this.remoteAgent.setService(IAidlService.AidlServiceStub.asInterface(service));
            try {
                // If this call fails, the agent already has the service for outgoing calls but no
                // callbacks are registered; the exception is only printed.
                IAidlService.AidlServiceStub.asInterface(service).setNotifier(NotifyReceiver.this.notifierService);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "12520")) {
                ipChange.ipc$dispatch("12520", new Object[]{this, name});
                return;
            }
            String.format("disconnected to %s %s", name.getClassName(), name.getPackageName());
            NotifyReceiver.this.remoteAgent.setService((IAidlService) null);
        }
    };
    public RemoteAgent remoteAgent;

    /**
     * The agent must exist before LWP and PushDispatch receive it and before bindService, whose
     * callback sets its service; binding is asynchronous, so the agent has no service yet when the
     * constructor returns.
     */
    public NotifyReceiver(Context context2) {
        this.context = context2;
        this.notifierService = new INotifierServiceImpl();
        this.remoteAgent = new RemoteAgent();
        this.extension = getExtension();
        LWP.setAgent(this.remoteAgent);
        PushDispatch.setRemoteAgent(this.remoteAgent);
        bindService();
    }

    private void bindService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12670")) {
            ipChange.ipc$dispatch("12670", new Object[]{this});
            return;
        }
        // Targets LWPService in this app's own package by explicit component; flag 1 is
        // Context.BIND_AUTO_CREATE, which starts the service if it is not running. Only the bind
        // request's result is logged here; the connection itself is reported later to
        // serviceConnection.
        ComponentName component = new ComponentName(this.context.getPackageName(), LWPService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(component);
        if (this.context.bindService(intent, this.serviceConnection, 1)) {
            Log.w("lwp", "[Processor] bind success");
        } else {
            Log.e("lwp", "[Processor] bind failed");
        }
    }

    /**
     * Reads a class name under the lwp.extension meta-data key and builds it through a public
     * constructor taking a Context; a missing key or any reflection failure yields null.
     */
    private Extension getExtension() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12678")) {
            return (Extension) ipChange.ipc$dispatch("12678", new Object[]{this});
        }
        try {
            String metaData = getMetaData("lwp.extension");
            if (metaData != null) {
                return (Extension) Class.forName(metaData).getConstructor(Context.class).newInstance(this.context);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String getMetaData(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12702")) {
            return (String) ipChange.ipc$dispatch("12702", new Object[]{this, name});
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in; an
            // unknown package name yields null.
            return this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128).metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void onReceiveFromRemote(String action, Bundle bundle) {
        IpChange ipChange = $ipChange;
        // Null or empty actions are ignored; TOKEN_REQUIRED and TOKEN_INVALID go to the Extension,
        // MESSAGE is decoded, and every other action is dropped.
        if (AndroidInstantRuntime.support(ipChange, "12818")) {
            ipChange.ipc$dispatch("12818", new Object[]{this, action, bundle});
        } else if (!TextUtils.isEmpty(action)) {
            switch (LWP.Action.of(action)) {
                case TOKEN_REQUIRED:
                    this.extension.tokenRequired();
                    return;
                case TOKEN_INVALID:
                    this.extension.tokenInvalid();
                    return;
                case MESSAGE:
                    // receiveBundle returns null for an unchunked bundle, which is then decoded as
                    // received. For a chunked one, when the assembler reports isComplete nothing
                    // is decoded on this call; otherwise its stored bundle, whose payload was just
                    // rebuilt from the chunks held so far, replaces the incoming one.
                    BundleCodec.BundleAssembler bundleAssembler = receiveBundle(bundle);
                    if (bundleAssembler != null) {
                        if (bundleAssembler.isComplete()) {
                            return;
                        }
                        bundle = bundleAssembler.bundle;
                    }
                    Message message = BundleCodec.fromBundle(bundle);
                    // Anything that is not a Request is cast to Response and handed to the agent.
                    if (message instanceof Request) {
                        PushDispatch.dispatch((Request) message);
                        return;
                    } else {
                        this.remoteAgent.handleResponse((Response) message);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Binder stub the remote service calls; onReceive only forwards action and bundle to
     * onReceiveFromRemote.
     */
    public class INotifierServiceImpl extends INotifierService.NotifierServiceStub {
        private static transient IpChange $ipChange;

        private INotifierServiceImpl() {
        }

        @Override
        public void onReceive(String action, Bundle bundle) throws RemoteException {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "12592")) {
                ipChange.ipc$dispatch("12592", new Object[]{this, action, bundle});
                return;
            }
            NotifyReceiver.this.onReceiveFromRemote(action, bundle);
        }
    }

    /**
     * Chunk bundles carry bundle-id, payload and bundle-seq; the chunk that also carries
     * bundle-total supplies the template bundle and the expected count. Returns null when
     * bundle-id is absent.
     */
    private BundleCodec.BundleAssembler receiveBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12892")) {
            return (BundleCodec.BundleAssembler) ipChange.ipc$dispatch("12892", new Object[]{this, bundle});
        }
        BundleCodec.BundleAssembler bundleAssembler = null;
        if (bundle.containsKey("bundle-id")) {
            String bundleId = bundle.getString("bundle-id");
            byte[] chunk = bundle.getByteArray("payload");
            int chunkSeq = bundle.getInt("bundle-seq");
            bundleAssembler = this.bundleChunkMap.get(bundleId);
            if (bundleAssembler == null) {
                bundleAssembler = new BundleCodec.BundleAssembler();
                this.bundleChunkMap.put(bundleId, bundleAssembler);
            }
            // This chunk's own Bundle becomes the template whose payload is later overwritten with
            // the joined bytes, so its other extras are what BundleCodec.fromBundle sees alongside
            // the joined payload.
            if (bundle.containsKey("bundle-total")) {
                int total = bundle.getInt("bundle-total");
                bundleAssembler.bundle = bundle;
                bundleAssembler.total = total;
            }
            bundleAssembler.addChunk(chunkSeq, chunk);
            if (!bundleAssembler.isComplete()) {
                // Joins chunks.get(0) through chunks.get(size - 1) in order, so sequence numbers
                // are expected to run from 0 without gaps; e.g. seqs 0, 1, 2 give size 3 and
                // payload chunk0+chunk1+chunk2. The IOException catch only meets
                // OutputStream.write's signature, as this stream writes to memory.
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 0; i < bundleAssembler.chunks.size(); i++) {
                    try {
                        all.write(bundleAssembler.chunks.get(Integer.valueOf(i)));
                    } catch (IOException e) {
                    }
                }
                bundleAssembler.bundle.putByteArray("payload", all.toByteArray());
                IOUtils.closeQuietly(all);
            }
        }
        return bundleAssembler;
    }
}

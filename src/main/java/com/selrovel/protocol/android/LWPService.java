/*
 * Runs the long connection as an Android service and lets other processes use it through the
 * binder. onCreate initialises LWPCore with the application and this service, puts a LocalAgent on
 * the proxy singleton if the proxy has none, and starts the core. Binder calls go to the core's
 * controller. A request decoded from a Bundle gets a reply that encodes the response back into
 * Bundles and pushes them to the notifier that a client registered.
 */
package com.selrovel.protocol.android;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.INotifierService;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * Hosts the long connection. Started by LWP.initialize; binding clients (NotifyReceiver,
 * ReceiveService in another process) talk to it through {@link IAidlService}.
 */
public class LWPService extends Service {

    /**
     * Written by setNotifier on a binder thread and read when a response arrives; volatile so the
     * latest registration is seen. It stays null until a client registers one.
     */
    private volatile INotifierService notifier;

    private final IAidlService.AidlServiceStub binder = new IAidlService.AidlServiceStub() {

        @Override
        public void send(Bundle data) throws RemoteException {
            // Only Request and Response are acted on; any other decoded message is dropped without
            // an answer.
            Message<?, ?> message = BundleCodec.fromBundle(data);
            if (message instanceof Request) {
                final Request request = (Request) message;
                request.setReply(new Reply<Response>() {
                    @Override
                    public void on(Response response) {
                        // Read once into a local so a concurrent setNotifier cannot swap it
                        // mid-loop; with no notifier registered the response is dropped.
                        INotifierService n = notifier;
                        if (n == null) {
                            return;
                        }
                        // A response may encode to several Bundles. If delivering one fails, the
                        // failure is logged and the rest are still tried.
                        for (Bundle b : BundleCodec.encode(response)) {
                            try {
                                n.onReceive(LWP.Action.MESSAGE.name(), b);
                            } catch (RemoteException e) {
                                TraceLogger.e("[service] notify failed", e);
                            }
                        }
                    }
                });
                controller().ask(request);
            } else if (message instanceof Response) {
                controller().answer((Response) message);
            }
        }

        @Override
        public void logout() throws RemoteException {
            controller().logout();
        }

        @Override
        public void disconnect() throws RemoteException {
            controller().disconnect();
        }

        @Override
        public void tokenChanged(String oldToken, String newToken) throws RemoteException {
            // Only the new token is passed on, with no reply to report the outcome.
            controller().tokenChanged(newToken, null);
        }

        @Override
        public void deviceTokenChanged(String oldToken, String newToken) throws RemoteException {
            controller().deviceTokenChanged(newToken, null);
        }

        @Override
        public void refreshCacheHeader() throws RemoteException {
            controller().refreshCacheHeader();
        }

        @Override
        public void refreshAladdinCaches() throws RemoteException {
            controller().refreshAladdinCaches();
        }

        @Override
        public void setNotifier(INotifierService notifyer) throws RemoteException {
            notifier = notifyer;
            LWPServiceProxyImpl.getInstance().setBinderNotifier(notifyer);
        }
    };

    private static LWPCore.Controller controller() {
        return LWPCore.getInstance().getController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        LWPCore.getInstance().init(app, this, null);
        LWPServiceProxyImpl proxy = LWPServiceProxyImpl.getInstance();
        // An agent already set on the proxy is kept; only a proxy without one gets a LocalAgent
        // over this process's controller.
        if (!proxy.isInitialize()) {
            proxy.setAgent(new LocalAgent(controller()));
        }
        LWPCore.getInstance().start();
        TraceLogger.i("[service] LWP service created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LWPCore.getInstance().start();
        // START_STICKY asks the system to recreate the service after killing it, which calls
        // onStartCommand again and restarts the core.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

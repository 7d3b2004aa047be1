/*
 * Receives the native discovery callbacks and routes them by role. isServer decides whether a new
 * connection is the socket devices talk to (serverSock, reported to uiCallback) or this phone's
 * own client link (clientSock, reported to startListener). Incoming data is decoded by codec. A
 * Call on the client socket completes the ClientNpcRespWrapper waiting under the same method name,
 * and a bindAndActive call on the server socket stores the device's request in serverNpc. sendAck
 * encodes an answer on serverSock and reports 200 or -1 to its callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.AlphaCallback;
import com.alibaba.android.dingtalk.alpha.AlphaInterface;
import com.alibaba.android.dingtalk.alpha.npc.model.AssistActiveRequest;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.impl.nfcprotocol.NfcDataPack;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;
import com.alibaba.doraemon.impl.nfcprotocol.Utils;
import com.alibaba.fastjson.JSON;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Receives the events of the native alpha discovery (registered through AlphaManager): keeps the
 * client and server sockets, decodes the calls devices send and hands answers to the callbacks
 * waiting for them.
 */
public class AlphaHandler implements AlphaCallback {

    /** What this phone serves to devices: the pending activation request and the page told of it. */
    public static class ServerNpc {
        public AssistActiveRequest assistActiveRequest;
        public AlphaUICallback uiCallback;
    }

    /** Turns a model into the body bytes of a call (JSON, UTF-8). */
    public static class Serializer {
        /**
         * A null JSON result becomes an empty body rather than null.
         */
        public byte[] serialize(Object model, boolean pretty) {
            String json = JSON.toJSONString(model);
            return json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        }

        public <T> T deserialize(byte[] data, Class<T> type) {
            // Null or empty bodies give null instead of reaching the parser.
            if (data == null || data.length == 0) {
                return null;
            }
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8), type);
        }
    }

    final Context context;
    public final AlphaInterface alphaInterface;
    public final Serializer serializer = new Serializer();
    public final NfcDataPack codec = new NfcDataPack();
    public final ServerNpc serverNpc = new ServerNpc();
    public StartAlphaListener startListener;
    public AlphaUICallback uiCallback;
    /**
     * Read by onConnected and onError to choose between the server path and the client path.
     */
    public boolean isServer;
    /**
     * Socket handles come from onConnected. 0 means none: onDisconnected resets them to 0, and
     * sendAck treats any value at or below 0 as not connected.
     */
    public int clientSock;
    public int serverSock;
    /**
     * Created lazily in onReceive and stays null until the first bindAndActive call arrives.
     */
    public Map<String, AsyncResponse> asyncDeviceNpcMap;
    /**
     * Keyed by call method. onReceive removes the matching entry, so each waiting wrapper gets at
     * most one answer.
     */
    public Map<String, ClientNpcRespWrapper> clientNpcRespMap;

    public AlphaHandler(Context context, AlphaInterface alphaInterface) {
        this.context = context;
        this.alphaInterface = alphaInterface;
    }

    @Override
    public void onConnected(int sock, String ip, int port) {
        TagLogger.log("AlphaHandler", "onConnected sock = " + sock + ", ip = " + ip + ", port = " + port);
        // A connection ends the wait, so the timeout task is stopped before either role branch
        // runs.
        alphaInterface.stopTimeoutTask();
        if (isServer) {
            serverSock = sock;
            alphaInterface.startAloneTask();
            if (uiCallback != null) {
                uiCallback.onDeviceConnected(ip, port);
            }
        } else {
            clientSock = sock;
            if (startListener != null) {
                startListener.onSuccess();
            }
        }
    }

    @Override
    public void onReceive(int sock, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Packet packet;
        try {
            packet = codec.decode(ByteBuffer.wrap(data));
        } catch (Exception e) {
            TagLogger.log("AlphaHandler", "decode exp = " + e);
            return;
        }
        // Only Call packets are handled; any other packet kind is ignored.
        if (!(packet instanceof Call)) {
            return;
        }
        Call call = (Call) packet;
        String method = call.method();
        byte[] body = call.body();
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
        // A reply on the client socket goes to the wrapper waiting for that method, always with
        // code 200 and the body as UTF-8 text. With no waiting wrapper the reply is dropped, and
        // in either case the server branch is not tried.
        if (sock == clientSock && clientNpcRespMap != null && !TextUtils.isEmpty(method)) {
            ClientNpcRespWrapper wrapper = clientNpcRespMap.remove(method);
            if (wrapper != null && wrapper.callback != null) {
                wrapper.callback.onResult(200, text);
            }
            return;
        }
        if (sock == serverSock && "bindAndActive".equals(method)) {
            // The device asks to be bound: keep its request until the server answers.
            serverNpc.assistActiveRequest = serializer.deserialize(body, AssistActiveRequest.class);
            if (asyncDeviceNpcMap == null) {
                asyncDeviceNpcMap = new java.util.concurrent.ConcurrentHashMap<>();
            }
            asyncDeviceNpcMap.put(method, new AsyncResponse());
        }
    }

    @Override
    public void onDisconnected(int sock) {
        TagLogger.log("AlphaHandler", "onDisconnected sock = " + sock);
        if (sock == clientSock) {
            clientSock = 0;
        }
        if (sock == serverSock) {
            serverSock = 0;
        }
    }

    @Override
    public void onError(int code, String msg) {
        TagLogger.log("AlphaHandler", "onError code = " + code + ", msg = " + msg);
        // In server mode errors go to the page's uiCallback; otherwise they go to the start
        // listener with the message.
        if (isServer) {
            if (uiCallback != null) {
                uiCallback.onError(code);
            }
        } else if (startListener != null) {
            startListener.onError(code, msg);
        }
    }

    /** Answers a device call of class {@code clz} on the server socket. */
    public void sendAck(NpcModel model, String clz, ResponseCallback callback) {
        // Without a server socket nothing is sent, and the callback hears -1.
        if (serverSock <= 0) {
            if (callback != null) {
                callback.onResult(-1, "");
            }
            return;
        }
        Call call = new Call();
        call.clz(clz);
        // The method defaults to ack when the model or its method is missing, and a null model
        // leaves the body unset.
        call.method(model != null && model.method != null ? model.method : "ack");
        if (model != null) {
            call.body(serializer.serialize(model, false));
        }
        try {
            alphaInterface.sendData(serverSock, Utils.toBytes(codec.encode(call)));
            if (callback != null) {
                // 200 means only that sendData returned without throwing, not that the device
                // answered.
                callback.onResult(200, "");
            }
        } catch (Exception e) {
            TagLogger.log("AlphaHandler", "sendAck exp = " + e);
            if (callback != null) {
                callback.onResult(-1, "");
            }
        }
    }
}

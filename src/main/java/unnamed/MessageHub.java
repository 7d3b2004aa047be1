/*
 * A singleton keeps, for each app id, a list of clients that pair a client id with its listener.
 * register replaces any client with the same id. postMessage and dispatch reach every client of
 * the app, dispatchMessage only those whose id equals the given one. String payloads go through
 * parse, which turns JSON into fastjson objects and leaves other text as it is.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.bridge.WXJSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes messages between the parts (pages and app worker) of each running mini app: every
 * part registers a listener under its app id and client id.
 */
public final class MessageHub {

    private static final MessageHub INSTANCE = new MessageHub();

    private static final class Client {
        final String clientId;
        final LoadCallbacks.MessageListener listener;

        Client(String clientId, LoadCallbacks.MessageListener listener) {
            this.clientId = clientId;
            this.listener = listener;
        }
    }

    /**
     * Keyed by app id; the lists are copy-on-write, so delivery iterates a snapshot while parts
     * register or leave.
     */
    private final Map<String, List<Client>> clients = new ConcurrentHashMap<>();

    private MessageHub() {
    }

    public static MessageHub getInstance() {
        return INSTANCE;
    }

    public void register(String appId, String clientId, LoadCallbacks.MessageListener listener) {
        if (appId == null || listener == null) {
            return;
        }
        // Removing first keeps one client per client id: registering "page1" twice leaves only the
        // second listener.
        unregister(appId, clientId);
        // An app's list is created on its first register and stays in the map after its last
        // client leaves.
        List<Client> list = clients.computeIfAbsent(appId, key -> new CopyOnWriteArrayList<>());
        list.add(new Client(clientId, listener));
    }

    public void unregister(String appId, String clientId) {
        List<Client> list = appId == null ? null : clients.get(appId);
        if (list == null) {
            return;
        }
        for (Client client : list) {
            // A null id matches only a null id; removing inside the loop is allowed because the
            // loop walks a snapshot.
            if (client.clientId == null ? clientId == null : client.clientId.equals(clientId)) {
                list.remove(client);
            }
        }
    }

    /** Delivers the message to every part of the app. */
    public void postMessage(String appId, String message) {
        List<Client> list = appId == null ? null : clients.get(appId);
        if (list == null) {
            return;
        }
        // Parsed once, and the same object is handed to every client.
        Object data = parse(message);
        for (Client client : list) {
            client.listener.onMessage(data);
        }
    }

    /** Delivers the message to one part of the app. */
    public void dispatchMessage(String appId, String clientId, String params, String callbackId) {
        List<Client> list = appId == null ? null : clients.get(appId);
        if (list == null) {
            return;
        }
        Object data = parse(params);
        for (Client client : list) {
            // A null target id, or a client registered without an id, never matches here.
            if (client.clientId != null && client.clientId.equals(clientId)) {
                client.listener.onMessage(data);
            }
        }
    }

    /** Calls the method on the app's parts: each hears the arguments' data. */
    public void dispatch(String appId, String method, WXJSObject[] args, String callbackId) {
        List<Object> values = new ArrayList<>();
        if (args != null) {
            for (WXJSObject arg : args) {
                // JSON-typed string arguments are parsed; all others pass their data unchanged.
                values.add(arg.type == WXJSObject.JSON && arg.data instanceof String ? parse((String) arg.data) : arg.data);
            }
        }
        List<Client> list = appId == null ? null : clients.get(appId);
        if (list == null) {
            return;
        }
        // One argument is delivered bare, several or none as a list: one argument {"a":1} arrives
        // as that object, two arrive as a two-element list.
        Object data = values.size() == 1 ? values.get(0) : values;
        for (Client client : list) {
            client.listener.onMessage(data);
        }
    }

    private static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text that fails to parse as JSON comes back as the original string.
            return JSON.parse(text);
        } catch (RuntimeException e) {
            return text;
        }
    }
}

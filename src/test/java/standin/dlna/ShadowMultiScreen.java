/*
 * Lets the casting code run against a UPnP media renderer reachable over the network in place of
 * its native library, as a Robolectric shadow of MultiScreen. Devices enter one shared,
 * lock-guarded pair of maps, either from SSDP replies in search or from the URLs that
 * downloadDeviceDesUrls is given; addDevice fetches each description over HTTP and records its two
 * control URLs. A device must be found and then chosen, by setCurrentClient or startAsync, before
 * any action can reach it. Every action is queued on a single worker thread, where soap posts the
 * request and the callback receives the parsed answer.
 */
package standin.dlna;

import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.youku.multiscreen.callback.ActionCallback;
import com.youku.multiscreen.callback.CommonCmdCallback;
import com.youku.multiscreen.callback.GetCurrentPositionCallback;
import com.youku.multiscreen.callback.GetMediaDurationCallback;
import com.youku.multiscreen.callback.GetMediaInfoCallback;
import com.youku.multiscreen.callback.GetTransportStateCallback;
import com.youku.multiscreen.callback.GetVolumeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the TV casting library's native side (libmultiscreen-jni, a host, not shipped): a
 * UPnP control point. search() sends an SSDP M-SEARCH to the address a test sets (the renderer on
 * loopback), reads each answering device's description and tells the Java side of a new device
 * as the library does (postDeviceEventFromNative); the cast actions go to the current device's
 * AVTransport and RenderingControl services as SOAP calls, and their answers come back through
 * the callbacks on a worker thread. Error codes: -1 for no device or no answer, else the HTTP code.
 */
@Implements(MultiScreen.class)
public class ShadowMultiScreen {

    /**
     * Matched exactly against each service's serviceType; AVTransport control URLs go in slot 0 of
     * a device's URL pair and RenderingControl in slot 1, which is what soap's service index
     * means.
     */
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";

    /**
     * Keyed by UDN, in insertion order, so getClients lists devices in the order they were first
     * found. The lock on this map also guards controls.
     */
    private static final Map<String, Client> clients = new LinkedHashMap<>();
    /**
     * UDN to {AVTransport control URL, RenderingControl control URL}; either entry is null when
     * the description lacks that service.
     */
    private static final Map<String, String[]> controls = new LinkedHashMap<>();
    /**
     * One thread, so queued actions and their callbacks run one at a time in submission order; as
     * a daemon it does not keep the test JVM alive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "multiscreen-native");
        t.setDaemon(true);
        return t;
    });
    private static volatile String searchAddress = "239.255.255.250:1900";
    /**
     * The chosen UDN; volatile because the worker reads it in soap while test threads set it
     * outside the lock.
     */
    private static volatile String current;

    /** Where searches go (host:port): the renderer's SSDP socket on loopback. */
    public static void searchAt(String address) {
        searchAddress = address;
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    @Implementation
    protected static int release() {
        return 0;
    }

    @Implementation
    protected static int search() {
        // Host in element 0 and port in element 1.
        String[] hostPort = searchAddress.split(":");
        try (DatagramSocket socket = new DatagramSocket()) {
            // The HOST header always names the multicast group, even when the datagram goes to
            // loopback; ST asks only for media renderers.
            String msg = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n";
            byte[] out = msg.getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(out, out.length,
                    new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]))));
            // The timeout applies to each receive, so the loop ends once 1.5 s pass without a
            // reply, and every reply extends the search.
            socket.setSoTimeout(1500);
            // The buffer is reused, which works because each reply is decoded before the next
            // receive; replies longer than 2048 bytes are cut off.
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(in);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // Case-insensitive and multiline: the LOCATION header is found at any line start,
                // and its value is the first run of non-space characters.
                Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(
                        new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII));
                if (m.find()) {
                    // Fetches the description synchronously. Time spent here does not count
                    // against the receive timeout.
                    addDevice(m.group(1), "ssdp");
                }
            }
            // 0 even if nothing answered; only a failure to open the socket, send or receive gives
            // -1.
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The recent devices' description URLs: {"result":["{\"desUrl\":...}",...]}. */
    @Implementation
    protected static int downloadDeviceDesUrls(int devType, String json) {
        // Optional backslashes before each quote let the URL be found whether the entry is plain
        // JSON or JSON embedded as an escaped string; the lazy group stops at the next quote. Null
        // input counts as empty: no devices, still 0.
        Matcher m = Pattern.compile("desUrl\\\\?\":\\\\?\"(.*?)\\\\?\"").matcher(json == null ? "" : json);
        while (m.find()) {
            addDevice(m.group(1), "recent");
        }
        return 0;
    }

    /**
     * An unreachable description drops the device silently.
     */
    private static void addDevice(String location, String from) {
        String xml;
        try {
            xml = http(location, null, null);
        } catch (IOException e) {
            return;
        }
        String udn = tag(xml, "UDN");
        // The UDN is the map key, so a description without one is ignored.
        if (udn.isEmpty()) {
            return;
        }
        Client client = new Client();
        ReflectionHelpers.setField(client, "deviceUuid", udn);
        ReflectionHelpers.setField(client, "devDesUrl", location);
        ReflectionHelpers.setField(client, "devFrom", from);
        ReflectionHelpers.setField(client, "type", 1);
        ReflectionHelpers.setField(client, "name", tag(xml, "friendlyName"));
        ReflectionHelpers.setField(client, "manufacturer", tag(xml, "manufacturer"));
        ReflectionHelpers.setField(client, "model", tag(xml, "modelName"));
        ReflectionHelpers.setField(client, "modelDescription", tag(xml, "modelDescription"));
        ReflectionHelpers.setField(client, "modelVersion", tag(xml, "modelNumber"));
        ReflectionHelpers.setField(client, "ip", java.net.URI.create(location).getHost());
        String[] urls = new String[2];
        Matcher service = Pattern.compile("<service>(.*?)</service>", Pattern.DOTALL).matcher(xml);
        while (service.find()) {
            String type = tag(service.group(1), "serviceType");
            // A relative controlURL is resolved against the description's location, so the control
            // URL gets the same host and port.
            String control = java.net.URI.create(location).resolve(tag(service.group(1), "controlURL")).toString();
            // Other service types are ignored; a second block of the same type overwrites the
            // first.
            if (type.equals(AVT)) {
                urls[0] = control;
            } else if (type.equals(RC)) {
                urls[1] = control;
            }
        }
        boolean added;
        synchronized (clients) {
            // Seeing a known UDN again refreshes its Client and URLs but posts no event; only the
            // first sighting is announced.
            added = clients.put(udn, client) == null;
            controls.put(udn, urls);
        }
        if (added) {
            // Posted after the lock is released.
            MultiScreen.postDeviceEventFromNative(1, udn, 1);
        }
    }

    @Implementation
    protected static ArrayList<Client> getClients() {
        synchronized (clients) {
            // A copy, so callers can iterate without holding the lock.
            return new ArrayList<>(clients.values());
        }
    }

    @Implementation
    protected static int clearDeviceList() {
        synchronized (clients) {
            // current is left as it is; soap then finds no URLs and fails with -1.
            clients.clear();
            controls.clear();
        }
        return 0;
    }

    @Implementation
    protected static int setCurrentClient(String udn) {
        synchronized (clients) {
            // An unknown UDN returns -1 and leaves current unchanged.
            if (!clients.containsKey(udn)) {
                return -1;
            }
        }
        current = udn;
        return 0;
    }

    @Implementation
    protected static Client getCurrentClient() {
        synchronized (clients) {
            // Null when nothing is chosen or the chosen device was cleared.
            return current == null ? null : clients.get(current);
        }
    }

    @Implementation
    protected static void startAsync(Client client, String url, String metadata, long position, long duration,
            ActionCallback cb) {
        // Sets current without checking that the device is known; a null client keeps the earlier
        // choice.
        if (client != null) {
            current = client.getDeviceUuid();
        }
        // One task runs both steps, SetAVTransportURI then Play, and a failure of the first skips
        // Play. position and duration are not sent. Escaping keeps URL and metadata valid as XML
        // text.
        action(cb, "SetAVTransportURI", "<CurrentURI>" + escape(url) + "</CurrentURI><CurrentURIMetaData>"
                + escape(metadata == null ? "" : metadata) + "</CurrentURIMetaData>", "Play", "<Speed>1</Speed>");
    }

    @Implementation
    protected static void stopAsync(ActionCallback cb) {
        action(cb, "Stop", "");
    }

    @Implementation
    protected static void playAsync(ActionCallback cb) {
        action(cb, "Play", "<Speed>1</Speed>");
    }

    @Implementation
    protected static void pauseAsync(ActionCallback cb) {
        action(cb, "Pause", "");
    }

    @Implementation
    protected static void seekAsync(long progress, ActionCallback cb) {
        // Milliseconds are truncated to whole seconds; 3723500 ms gives 3723 s: 3723/3600 = 1,
        // 3723/60 = 62, 62%60 = 2, 3723%60 = 3, so "01:02:03".
        long s = progress / 1000;
        action(cb, "Seek", "<Unit>REL_TIME</Unit><Target>"
                + String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) + "</Target>");
    }

    @Implementation
    protected static void setVolumeAsync(final int volume, final ActionCallback cb) {
        worker.execute(() -> {
            try {
                // Service 1 is RenderingControl.
                soap(1, "SetVolume", "<Channel>Master</Channel><DesiredVolume>" + volume + "</DesiredVolume>");
                if (cb != null) {
                    cb.success();
                }
            } catch (SoapError e) {
                if (cb != null) {
                    cb.failure(e.code);
                }
            }
        });
    }

    @Implementation
    protected static void getVolumeAsync(final GetVolumeCallback cb) {
        worker.execute(() -> {
            try {
                // The CurrentVolume text of the response, trimmed, is parsed as an integer.
                cb.success(Integer.parseInt(tag(soap(1, "GetVolume", "<Channel>Master</Channel>"), "CurrentVolume").trim()));
            } catch (SoapError e) {
                cb.failure(e.code);
            }
        });
    }

    @Implementation
    protected static void getTransportStateAsync(final GetTransportStateCallback cb) {
        worker.execute(() -> {
            try {
                // The state is passed on exactly as the renderer spells it.
                cb.success(tag(soap(0, "GetTransportInfo", ""), "CurrentTransportState"));
            } catch (SoapError e) {
                cb.failure(e.code);
            }
        });
    }

    @Implementation
    protected static void getCurrentPositionAsync(final GetCurrentPositionCallback cb) {
        worker.execute(() -> {
            try {
                cb.success(LoopbackRenderer.parseTime(tag(soap(0, "GetPositionInfo", ""), "RelTime")));
            } catch (SoapError e) {
                cb.failure(e.code);
            }
        });
    }

    @Implementation
    protected static void getMediaDurationAsync(final GetMediaDurationCallback cb) {
        worker.execute(() -> {
            try {
                cb.success(LoopbackRenderer.parseTime(tag(soap(0, "GetMediaInfo", ""), "MediaDuration")));
            } catch (SoapError e) {
                cb.failure(e.code);
            }
        });
    }

    @Implementation
    protected static void getMediaInfoAsync(final GetMediaInfoCallback cb) {
        worker.execute(() -> {
            try {
                String info = soap(0, "GetMediaInfo", "");
                // A single GetMediaInfo request supplies all three values; URI and metadata arrive
                // XML-escaped inside the response and are unescaped here.
                cb.success(unescape(tag(info, "CurrentURI")), unescape(tag(info, "CurrentURIMetaData")),
                        LoopbackRenderer.parseTime(tag(info, "MediaDuration")));
            } catch (SoapError e) {
                cb.failure(e.code);
            }
        });
    }

    /** The vendor's own commands (danmaku, speed): a plain DLNA renderer has none. */
    @Implementation
    protected static void sendCommonCmd(String cmd, final CommonCmdCallback cb) {
        if (cb != null) {
            // Fails with -1 on the worker, after earlier queued tasks; with a null callback
            // nothing is queued.
            worker.execute(() -> cb.failure(-1));
        }
    }

    /** Runs the AVTransport actions (name, arguments, ...) in turn; the first failure ends them. */
    private static void action(final ActionCallback cb, final String... steps) {
        // steps come in pairs: an action name at each even index, its argument XML at the
        // following odd one.
        worker.execute(() -> {
            try {
                for (int i = 0; i < steps.length; i += 2) {
                    soap(0, steps[i], steps[i + 1]);
                }
                if (cb != null) {
                    cb.success();
                }
            } catch (SoapError e) {
                if (cb != null) {
                    cb.failure(e.code);
                }
            }
        });
    }

    /**
     * Carries -1 when no request could be made or completed, or else the renderer's HTTP status.
     */
    private static final class SoapError extends Exception {
        final int code;

        SoapError(int code) {
            this.code = code;
        }
    }

    private static String soap(int service, String action, String args) throws SoapError {
        String[] urls;
        synchronized (clients) {
            // The URLs are read under the lock, and the request itself is made outside it, so no
            // network call holds the lock.
            urls = current == null ? null : controls.get(current);
        }
        // No current device, an unknown one, or a missing service fails at once with -1, without
        // touching the network.
        if (urls == null || urls[service] == null) {
            throw new SoapError(-1);
        }
        String type = service == 0 ? AVT : RC;
        // InstanceID 0 always comes first; args are inserted as given, so callers escape any text
        // they pass.
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\""
                + type + "\"><InstanceID>0</InstanceID>" + args + "</u:" + action + "></s:Body></s:Envelope>";
        try {
            // The SOAPACTION header is the quoted "serviceType#action".
            return http(urls[service], "\"" + type + "#" + action + "\"", body);
        } catch (HttpError e) {
            // HttpError is caught before IOException because it is a subclass; its status passes
            // through, while any other I/O failure becomes -1.
            throw new SoapError(e.code);
        } catch (IOException e) {
            throw new SoapError(-1);
        }
    }

    /**
     * Extends IOException so http can throw it, while soap can still tell it apart by catching it
     * first.
     */
    private static final class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static String http(String url, String soapAction, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(5000);
        // Without a body the request stays a GET, which is how device descriptions are fetched.
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            c.setRequestProperty("SOAPACTION", soapAction);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request; any status but 200, including other 2xx codes, throws HttpError with
        // that code.
        int code = c.getResponseCode();
        if (code != 200) {
            c.disconnect();
            throw new HttpError(code);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at end of stream, or 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }

    private static String tag(String xml, String name) {
        // Matches any namespace prefix and attributes, e.g. <u:CurrentVolume>40</u:CurrentVolume>
        // gives "40". The lazy group takes the first occurrence; name goes into the pattern
        // unquoted; no match gives "".
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL)
                .matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String escape(String s) {
        // & is replaced first, so the ampersands of the entities added after it are not escaped a
        // second time. Quotes are kept, since values end up as element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // &amp; comes last, so "&amp;lt;" becomes "&lt;", not "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}

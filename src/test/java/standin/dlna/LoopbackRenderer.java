/*
 * Runs a small UPnP media renderer on the loopback interface. The constructor binds an HTTP server
 * and a UDP socket to free ports and starts a daemon thread. That thread answers M-SEARCH packets
 * with a LOCATION pointing at the HTTP description; the control point has to be given
 * ssdpAddress(), because nothing is multicast. SOAP posts to either control path go through
 * control, which reads the SOAPACTION header and runs act under the object's lock, so the player
 * fields and the synchronized getters share one state. act returns response arguments, or null,
 * which control turns into a 701 fault. stop closes the socket, which ends the answering thread,
 * and stops the HTTP server.
 */
package standin.dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a TV on the network (a DLNA media renderer, a host): on loopback it answers SSDP
 * searches with the address of its device description, serves that description, and runs the
 * UPnP AVTransport and RenderingControl actions a control point sends (the URI to play, play,
 * pause, stop, seek, volume), keeping its player's state; position runs on its clock while it
 * plays. No media is decoded.
 */
public final class LoopbackRenderer {

    /**
     * Sent both in the SSDP USN and in the description's UDN, so the search reply and the
     * description name the same device.
     */
    public static final String UDN = "uuid:loopback-renderer-0001";

    private final String name;
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private final Thread answering;

    /**
     * The player fields are guarded by this object's lock: act writes them and the synchronized
     * getters read them.
     */
    private String uri = "";
    private String metadata = "";
    private String state = "NO_MEDIA_PRESENT";
    /**
     * Holds the position at the last pause, seek or reset. While playing, the current position is
     * this value plus the time since playingSince.
     */
    private long positionMs;
    private long seekTargetMs = -1;
    /**
     * Wall-clock start of the current run, or -1 when not playing. Example: a seek to 10 s during
     * play, read 2500 ms later, gives position() = 12500.
     */
    private long playingSince = -1;
    private int volume = 30;

    public LoopbackRenderer(String name) throws IOException {
        this.name = name;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the OS choose a free port; the port actually bound is read back from
        // http.getAddress() when the LOCATION header is built.
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/description.xml", this::description);
        http.createContext("/AVTransport/control", this::control);
        http.createContext("/RenderingControl/control", this::control);
        // The HTTP server starts before the SSDP thread, so any LOCATION the thread sends already
        // points at a listening server.
        http.start();
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        answering = new Thread(this::answerSearches, "ssdp-renderer");
        // A daemon thread does not keep the JVM alive if stop is never called.
        answering.setDaemon(true);
        answering.start();
    }

    /** Where the control point sends its searches (host:port). */
    public String ssdpAddress() {
        return "127.0.0.1:" + ssdp.getLocalPort();
    }

    public synchronized String uri() {
        return uri;
    }

    public synchronized String state() {
        return state;
    }

    public synchronized int volume() {
        return volume;
    }

    /** The position of the last seek, in ms (-1 before any). */
    public synchronized long seekTarget() {
        return seekTargetMs;
    }

    public void stop() {
        // Closing the socket makes the blocked receive throw, which ends answerSearches.
        // http.stop(0) does not wait for exchanges that are still open.
        ssdp.close();
        http.stop(0);
    }

    private void answerSearches() {
        // One 2048-byte buffer is reused for every packet; a longer datagram is cut to that size.
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                ssdp.receive(in);
                String msg = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                // Other SSDP traffic, such as NOTIFY, is ignored.
                if (!msg.startsWith("M-SEARCH")) {
                    continue;
                }
                String st = header(msg, "ST");
                // A search with no ST header is answered, as are ssdp:all, upnp:rootdevice and any
                // target containing MediaRenderer. A search for a MediaServer type, for example,
                // gets no reply.
                if (st != null && !st.equals("ssdp:all") && !st.contains("MediaRenderer") && !st.equals("upnp:rootdevice")) {
                    continue;
                }
                String reply = "HTTP/1.1 200 OK\r\n"
                        + "CACHE-CONTROL: max-age=1800\r\n"
                        + "LOCATION: http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml\r\n"
                        + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                        + "USN: " + UDN + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\n"
                        + "EXT:\r\n\r\n";
                byte[] out = reply.getBytes(StandardCharsets.US_ASCII);
                // The reply goes unicast back to the sender's address and port.
                ssdp.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                // Any I/O error ends the thread, including the one raised when stop() closes the
                // socket.
                return;
            }
        }
    }

    /**
     * Matches the header name without regard to case, and the first hit wins; "ST: ssdp:all" gives
     * "ssdp:all". Lines with no colon, or with a colon first, are skipped.
     */
    private static String header(String msg, String name) {
        for (String line : msg.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void description(HttpExchange ex) throws IOException {
        // The two controlURL paths match the contexts registered in the constructor, and both lead
        // to control.
        String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + name + "</friendlyName><manufacturer>Loopback</manufacturer>"
                + "<modelName>Renderer</modelName><modelDescription>DLNA renderer</modelDescription>"
                + "<modelNumber>1</modelNumber><UDN>" + UDN + "</UDN><serviceList>"
                + "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<controlURL>/AVTransport/control</controlURL></service>"
                + "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
                + "<controlURL>/RenderingControl/control</controlURL></service>"
                + "</serviceList></device></root>";
        reply(ex, 200, xml);
    }

    private void control(HttpExchange ex) throws IOException {
        String action = ex.getRequestHeaders().getFirst("SOAPACTION");
        // The request body is read in full before any reply is sent.
        String body = read(ex.getRequestBody());
        if (action == null) {
            reply(ex, 400, "");
            return;
        }
        action = action.replace("\"", "");
        // For a header like "urn:schemas-upnp-org:service:AVTransport:1#Play" with its quotes
        // removed, the text before '#' is the service type echoed in the response namespace, and
        // the text after it is the action name.
        String service = action.substring(0, action.indexOf('#'));
        String name = action.substring(action.indexOf('#') + 1);
        String out;
        // The state change and the reply text are made under the lock; the response itself is
        // written outside it.
        synchronized (this) {
            out = act(name, body);
        }
        if (out == null) {
            reply(ex, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                    + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>701</errorCode>"
                    + "</UPnPError></detail></s:Fault>"));
            return;
        }
        // For example, GetVolume returns a GetVolumeResponse element in the RenderingControl
        // namespace holding CurrentVolume 30, wrapped in the SOAP envelope.
        reply(ex, 200, envelope("<u:" + name + "Response xmlns:u=\"" + service + "\">" + out + "</u:" + name + "Response>"));
    }

    /** Runs one action; null when it cannot be done in the player's state. */
    private String act(String action, String body) {
        switch (action) {
            // A new URI resets the position and the clock and leaves the player STOPPED; playback
            // begins only when Play is requested.
            case "SetAVTransportURI":
                uri = unescape(arg(body, "CurrentURI"));
                metadata = unescape(arg(body, "CurrentURIMetaData"));
                positionMs = 0;
                playingSince = -1;
                state = "STOPPED";
                return "";
            case "Play":
                if (uri.isEmpty()) {
                    return null;
                }
                // Play while already playing keeps the running clock. After a pause or a new URI,
                // playingSince is -1, so the clock starts again from positionMs.
                if (playingSince < 0) {
                    playingSince = System.currentTimeMillis();
                }
                state = "PLAYING";
                return "";
            case "Pause":
                // Pause is allowed only while playing, and it freezes the current position into
                // positionMs.
                if (!"PLAYING".equals(state)) {
                    return null;
                }
                positionMs = position();
                playingSince = -1;
                state = "PAUSED_PLAYBACK";
                return "";
            case "Stop":
                positionMs = 0;
                playingSince = -1;
                // Stop always succeeds and rewinds to 0; the state falls back to NO_MEDIA_PRESENT
                // only when no URI is set.
                state = uri.isEmpty() ? "NO_MEDIA_PRESENT" : "STOPPED";
                return "";
            case "Seek":
                if (uri.isEmpty()) {
                    return null;
                }
                // Seek needs a URI but not a playing state. While playing, the clock restarts at
                // the target, so position() counts on from there.
                positionMs = parseTime(arg(body, "Target"));
                seekTargetMs = positionMs;
                if (playingSince >= 0) {
                    playingSince = System.currentTimeMillis();
                }
                return "";
            case "GetTransportInfo":
                return "<CurrentTransportState>" + state + "</CurrentTransportState>"
                        + "<CurrentTransportStatus>OK</CurrentTransportStatus><CurrentSpeed>1</CurrentSpeed>";
            case "GetPositionInfo":
                // Track and media durations are always 00:00:00; only the position moves.
                return "<Track>1</Track><TrackDuration>00:00:00</TrackDuration><TrackURI>" + escape(uri) + "</TrackURI>"
                        + "<RelTime>" + time(position()) + "</RelTime><AbsTime>" + time(position()) + "</AbsTime>";
            case "GetMediaInfo":
                return "<NrTracks>1</NrTracks><MediaDuration>00:00:00</MediaDuration><CurrentURI>" + escape(uri)
                        + "</CurrentURI><CurrentURIMetaData>" + escape(metadata) + "</CurrentURIMetaData>";
            case "SetVolume":
                // The value is stored as sent, with no range check.
                volume = Integer.parseInt(arg(body, "DesiredVolume").trim());
                return "";
            case "GetVolume":
                return "<CurrentVolume>" + volume + "</CurrentVolume>";
            // Unknown actions return null, so they get the same 701 fault.
            default:
                return null;
        }
    }

    private long position() {
        return playingSince < 0 ? positionMs : positionMs + System.currentTimeMillis() - playingSince;
    }

    private static String arg(String body, String name) {
        // Finds the first element with exactly that name, with attributes allowed and across line
        // breaks; if the element is missing, the result is "".
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Splits on colons and folds each part into seconds, dropping fractions: "01:02:03.5" gives
     * (1*60+2)*60+3 = 3723 s, or 3723000 ms. A bare "45" gives 45000.
     */
    static long parseTime(String hms) {
        String[] parts = hms.trim().split(":");
        long seconds = 0;
        for (String p : parts) {
            seconds = seconds * 60 + (long) Double.parseDouble(p);
        }
        return seconds * 1000;
    }

    /**
     * For example, 3723000 ms gives "01:02:03"; hours are not wrapped at 24.
     */
    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String escape(String s) {
        // Only &, < and > are escaped, which is enough for element text. & is replaced first so
        // the entities added afterwards are not escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        // &amp; is replaced last, so text such as "&amp;lt;" becomes "&lt;" rather than "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // The bytes are decoded as UTF-8 only after the whole body has been read.
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/xml; charset=\"utf-8\"");
        // In HttpServer a length of -1 means no body, while 0 would mean a chunked body of unknown
        // length.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        // The exchange is closed in both branches, including the one with no body.
        ex.close();
    }
}

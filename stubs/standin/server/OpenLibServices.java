// Server stand-in: the calls of the app's shared platform libraries (com.calteno.open) on the
// long-connection server, with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.rimet.adapter.devcieevaluation.idl.DeviceEvaluationReqParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FeedAgua/getDynamicInfo grades the caller's device: the client sends its chipset, its HDR10/HLG
 * support (1/0) and why it asks (paramMap "log_trigger_type"); the answer (signed, like every
 * FeedAgua answer, see ShellServices.signed) is the device's grade as the client's
 * DeviceEvaluationBean reads it: "abbrInfo", "uTag", "noSupportImageFormat" and "playInfo" (HEVC,
 * hardware decode, VR, multi-player, HDR). Grades are kept per chipset; a chipset the server has no
 * grade for is graded lowest (no HEVC, no hardware decode, no VR, one player). HDR support is the
 * device's own, as sent.
 * <p>
 * Beside the server it runs the image host the app's image loader fetches from (HTTP on loopback).
 */
public final class OpenLibServices {

    /** A chipset's grade as the server keeps it. */
    public static final class Grade {
        public boolean hevc;
        public boolean hardDecode;
        public boolean vr;
        public boolean multiPlayer;
        public int uTag;
        /** Image formats the device can't show, comma separated ("" for none). */
        public String noSupportImageFormat = "";
    }

    /** One getDynamicInfo request as the server got it. */
    public static final class GradeRequest {
        public final String chipset;
        public final Map<String, String> params;

        GradeRequest(String chipset, Map<String, String> params) {
            this.chipset = chipset;
            this.params = params;
        }
    }

    private static final Object LOCK = new Object();
    /** The image host (a CDN on loopback HTTP): files by path, and how often each was fetched. */
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final Map<String, Integer> imageHits = new HashMap<>();
    private static ServerSocket imageHost;
    private static final Map<String, Grade> grades = new HashMap<>();
    private static final Map<Long, List<GradeRequest>> gradeRequests = new HashMap<>();

    private OpenLibServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/FeedAgua/getDynamicInfo", (uid, req, cast) -> {
            DeviceEvaluationReqParams in = (DeviceEvaluationReqParams) LwpServer.args(cast, req,
                    DeviceEvaluationReqParams.class)[0];
            if (in == null) {
                return LwpServer.error(req, cast, 400, "400", "no device");
            }
            return LwpServer.ok(req, cast, ShellServices.signed(grade(uid, in)));
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                grades.clear();
                gradeRequests.clear();
                images.clear();
                imageHits.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Sets the grade of a chipset. */
    public static void setGrade(String chipset, Grade grade) {
        synchronized (LOCK) {
            grades.put(chipset, grade);
        }
    }

    /** The device-grade requests the user's app sent, in order. */
    public static List<GradeRequest> gradeRequests(long uid) {
        synchronized (LOCK) {
            return new ArrayList<>(gradeRequests.getOrDefault(uid, Collections.<GradeRequest>emptyList()));
        }
    }

    /**
     * Starts the image host on 127.0.0.1 (a second call keeps the running one) and returns its
     * base URL ("http://127.0.0.1:port").
     */
    public static String startImageHost(int port) throws IOException {
        synchronized (LOCK) {
            if (imageHost == null) {
                // a plain socket answers the GETs: HttpServer would send "Content-type", while a
                // real host sends "Content-Type", the name the app's loader looks up
                ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                Thread accept = new Thread(() -> {
                    while (!server.isClosed()) {
                        try (Socket socket = server.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                            String[] line = String.valueOf(in.readLine()).split(" ");
                            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                                // headers: not needed
                            }
                            String path = line.length > 1 ? URI.create(line[1]).getPath() : "/";
                            byte[] body;
                            synchronized (LOCK) {
                                body = images.get(path);
                                if (body != null) {
                                    imageHits.merge(path, 1, Integer::sum);
                                }
                            }
                            OutputStream out = socket.getOutputStream();
                            String head = body == null ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
                                    : "HTTP/1.1 200 OK\r\nContent-Type: " + contentType(path) + "\r\nContent-Length: " + body.length + "\r\n";
                            out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                            if (body != null) {
                                out.write(body);
                            }
                            out.flush();
                        } catch (IOException e) {
                            // closed, or the client went away
                        }
                    }
                }, "image-host");
                accept.setDaemon(true);
                accept.start();
                imageHost = server;
            }
            return "http://127.0.0.1:" + imageHost.getLocalPort();
        }
    }

    public static void stopImageHost() {
        synchronized (LOCK) {
            if (imageHost != null) {
                try {
                    imageHost.close();
                } catch (IOException ignored) {
                    // already closed
                }
                imageHost = null;
            }
        }
    }

    /** Publishes a file on the image host under the given path ("/a/b.png"). */
    public static void putImage(String path, byte[] data) {
        synchronized (LOCK) {
            images.put(path, data.clone());
        }
    }

    /** How many times the file at the path was fetched. */
    public static int imageHits(String path) {
        synchronized (LOCK) {
            return imageHits.getOrDefault(path, 0);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    // ------------------------------------------------------------------ FeedAgua/getDynamicInfo

    private static Map<String, Object> grade(long uid, DeviceEvaluationReqParams in) {
        Grade g;
        synchronized (LOCK) {
            gradeRequests.computeIfAbsent(uid, k -> new ArrayList<>()).add(new GradeRequest(in.chipset,
                    in.paramMap == null ? Collections.<String, String>emptyMap() : new HashMap<>(in.paramMap)));
            g = in.chipset == null ? null : grades.get(in.chipset);
        }
        if (g == null) {
            g = new Grade();
        }
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("supportHevc", g.hevc);
        play.put("supportHardDecode", g.hevc && g.hardDecode);
        play.put("supportHardDecodeTotal", g.hardDecode);
        play.put("supportVR", g.vr);
        play.put("supportMultiPlayer", g.multiPlayer);
        play.put("supportHdr10", in.androidHdr10 != null && in.androidHdr10 == 1);
        play.put("supportHdrHlg", in.androidHdrHlg != null && in.androidHdrHlg == 1);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("abbrInfo", "hevc\\/" + g.hevc + " hardCode\\/" + (g.hevc && g.hardDecode)
                + " deviceHardCode\\/" + g.hardDecode + " vr\\/" + g.vr + " multiPlayer\\/" + g.multiPlayer);
        body.put("uTag", g.uTag);
        body.put("noSupportImageFormat", g.noSupportImageFormat);
        body.put("playInfo", play);
        return body;
    }
}

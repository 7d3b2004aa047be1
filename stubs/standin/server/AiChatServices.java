// Server stand-in: the AI writing gateway that the UGC AI pages call (AiEditChatService:
// "https://" + the config "ai_edit_config" api_host + the chat send path), with state in memory.
// An HTTPS server on loopback (port 0) under a certificate for 127.0.0.1 made at start (keytool);
// start() publishes its address as that config (AguaServices) and writes a trust store holding the
// certificate. A chat request is answered as a server-sent event stream: the piece the gateway
// writes on the request's theme (question.query) and template params, a few characters a frame; for an
// image template (instruction type ending in "image") one image a frame ("count" of them, default 4,
// sized by "ratio"), each a picture in a colour taken from the theme, served at /images/; for a caption
// request (template param "attachments") one frame with the captions read from each attached image,
// fetched from its URL: its size, its shape and its mean colour.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AiChatServices {

    /** The app's default chat send path (AiEditConfigProvider). */
    private static final String PATH = "/ugc/ai/chat/send";
    public static final String TRUST_PASSWORD = "aichat";
    private static final int FRAME = 6;

    private static HttpsServer server;
    private static File trustStore;
    /** The generated images by name. */
    private static final Map<String, byte[]> images = new java.util.HashMap<>();
    /** The full answers streamed (for images, the theme drawn), in order. */
    private static final List<String> answers = new ArrayList<>();

    private AiChatServices() {
    }

    /** Starts the gateway (once), publishes its address; returns the PKCS12 trust store of its certificate. */
    public static synchronized File start() throws Exception {
        if (server != null) {
            return trustStore;
        }
        File keys = File.createTempFile("aichat", ".p12");
        keys.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "gateway", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", TRUST_PASSWORD, "-keypass", TRUST_PASSWORD)
                .redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, TRUST_PASSWORD.toCharArray());
        }
        keys.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, TRUST_PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("gateway", store.getCertificate("gateway"));
        trustStore = File.createTempFile("aichat-trust", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, TRUST_PASSWORD.toCharArray());
        }

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PATH, AiChatServices::chat);
        server.createContext("/images/", AiChatServices::image);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ai-chat-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        AguaServices.publish("ai_edit_config", "api_host", "127.0.0.1:" + server.getAddress().getPort());
        return trustStore;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            answers.clear();
            images.clear();
        }
    }

    public static synchronized List<String> answers() {
        return new ArrayList<>(answers);
    }

    /** POST of the chat send path: 400 when the body does not match its Content-MD5, else the stream. */
    private static void chat(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String md5;
        try {
            md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!"POST".equals(ex.getRequestMethod()) || !md5.equals(ex.getRequestHeaders().getFirst("Content-MD5"))) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        List<String> frames = new ArrayList<>();
        try {
            JSONObject question = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("question");
            String query = question.optString("query", "").trim();
            Map<String, String> params = new TreeMap<>();
            JSONObject given = new JSONObject(question.optString("template_param", "{}"));
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, given.optString(key));
            }
            if (given.has("attachments")) {
                org.json.JSONArray captions = new org.json.JSONArray();
                org.json.JSONArray attached = given.getJSONArray("attachments");
                for (int i = 0; i < attached.length(); i++) {
                    for (String caption : describe(attached.getJSONObject(i).getString("url"))) {
                        captions.put(caption);
                    }
                }
                synchronized (AiChatServices.class) {
                    answers.add(captions.toString());
                }
                frames.add(new JSONObject().put("answer", "<text-group>" + captions + "</text-group>").toString());
            } else if (query.isEmpty()) {
                frames.add(new JSONObject().put("event", "error").put("answer", "The theme is empty").toString());
            } else if (question.optString("instruction_type").endsWith("image")) {
                String conversation;
                synchronized (AiChatServices.class) {
                    answers.add(query);
                    conversation = "conv-" + answers.size();
                }
                int count = Integer.parseInt(params.getOrDefault("count", "4"));
                String[] ratio = params.getOrDefault("ratio", "1:1").split(":");
                int width = 1024;
                int height = width * Integer.parseInt(ratio[1]) / Integer.parseInt(ratio[0]);
                for (int i = 0; i < count; i++) {
                    String name = conversation + "-" + i;
                    synchronized (AiChatServices.class) {
                        images.put(name, draw(query + "#" + i, width / 8, height / 8));
                    }
                    JSONObject image = new JSONObject().put("width", width).put("height", height).put("format", "png")
                            .put("oss_object_url", "https://127.0.0.1:" + ex.getLocalAddress().getPort() + "/images/" + name + ".png");
                    frames.add(new JSONObject().put("answer", "<image-group>[" + image + "]</image-group>")
                            .put("conversation_id", conversation).toString());
                }
            } else {
                String answer = write(query, params);
                String conversation;
                synchronized (AiChatServices.class) {
                    answers.add(answer);
                    conversation = "conv-" + answers.size();
                }
                for (int i = 0; i < answer.length(); i += FRAME) {
                    frames.add(new JSONObject().put("answer", answer.substring(i, Math.min(answer.length(), i + FRAME)))
                            .put("conversation_id", conversation).put("message_id", conversation + "-1").toString());
                }
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String frame : frames) {
                out.write(("data: " + frame + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    /** The piece on the theme: its title, a line for each of its words, then the params it follows. */
    static String write(String query, Map<String, String> params) {
        String[] words = query.split("\\s+");
        StringBuilder text = new StringBuilder("On ").append(query).append(".");
        for (int i = 0; i < words.length; i++) {
            text.append(" Word ").append(i + 1).append(" of ").append(words.length).append(" is ").append(words[i]).append(".");
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            text.append(" Written with ").append(p.getKey()).append(' ').append(p.getValue()).append(".");
        }
        return text.toString();
    }

    /** Captions of the image at the URL: its size, its shape, its mean colour. */
    private static String[] describe(String url) throws IOException {
        java.awt.image.BufferedImage image;
        try (InputStream in = new java.net.URL(url).openStream()) {
            image = javax.imageio.ImageIO.read(in);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        long r = 0;
        long g = 0;
        long b = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                r += (rgb >> 16) & 0xff;
                g += (rgb >> 8) & 0xff;
                b += rgb & 0xff;
            }
        }
        long n = (long) w * h;
        return new String[]{"A picture of " + w + " by " + h + " pixels",
                w > h ? "A wide view" : w < h ? "A tall view" : "A square view",
                String.format("Mostly #%02x%02x%02x", r / n, g / n, b / n)};
    }

    /** GET /images/NAME.png: a generated image, 404 for an unknown name. */
    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] png;
        synchronized (AiChatServices.class) {
            png = images.get(path.substring("/images/".length()).replace(".png", ""));
        }
        if (png == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    /** An image of the given size in a colour taken from the text. */
    private static byte[] draw(String text, int width, int height) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = text.hashCode() & 0xffffff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }
}

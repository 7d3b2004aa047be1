/*
 * Builds and sends one gateway request over HttpURLConnection on the calling thread. syncRequest
 * reads API_NAME and VERSION from the request's public fields by reflection, and data() turns the
 * remaining public instance fields into JSON. The form fields go in the query string for GET or in
 * the form body for POST. The reply bytes go to MtopResponse.fromHttp. Problems before or during
 * the exchange come back as responses with local codes, so callers inspect the response rather
 * than catch exceptions. reqMethod and setJsonType are chained before syncRequest, and a null
 * argument keeps the default.
 */
package mtopsdk.mtop.intf;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One gateway call. The request object's API_NAME and VERSION name the api; its other public
 * instance fields become the "data" JSON. The call is sent to <gateway>/<api>/<version>/ with
 * the fields api, v, ttid, type and data.
 */
public class MtopBuilder {
    /**
     * Used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Mtop mtop;
    private final IMTOPDataObject request;
    private final String ttid;
    /**
     * Defaults apply unless reqMethod or setJsonType is given a non-null value.
     */
    private MethodEnum method = MethodEnum.GET;
    private JsonTypeEnum jsonType = JsonTypeEnum.JSON;

    MtopBuilder(Mtop mtop, IMTOPDataObject request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            this.jsonType = jsonType;
        }
        return this;
    }

    /**
     * getField finds public fields, inherited ones included, and reads static ones the same way.
     * Missing or unreadable fields give null, as does a field holding null.
     */
    private static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getField(name);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getFields lists public fields including inherited ones. Static fields and the four control
     * names are skipped, and null values are left out. For example, public itemId = "42" and
     * public page = null yield {"itemId":"42"}.
     */
    private JSONObject data() {
        JSONObject data = new JSONObject();
        if (request == null) {
            return data;
        }
        for (Field field : request.getClass().getFields()) {
            int mod = field.getModifiers();
            String name = field.getName();
            if (Modifier.isStatic(mod) || "API_NAME".equals(name) || "VERSION".equals(name)
                    || "NEED_ECODE".equals(name) || "NEED_SESSION".equals(name)) {
                continue;
            }
            try {
                Object value = field.get(request);
                if (value != null) {
                    data.put(name, value);
                }
            } catch (IllegalAccessException ignored) {
                // not readable: left out
            }
        }
        return data;
    }

    /** Runs the call on this thread. Never null; failures come back as error responses. */
    public MtopResponse syncRequest() {
        // A null field value counts as missing; other values are turned into text with
        // String.valueOf.
        String api = request == null || field(request, "API_NAME") == null ? null : String.valueOf(field(request, "API_NAME"));
        String v = request == null || field(request, "VERSION") == null ? null : String.valueOf(field(request, "VERSION"));
        String gateway = Mtop.getGatewayUrl();
        // Without a request, api or version nothing is sent and the reply is SDK_ERROR.
        if (request == null || TextUtils.isEmpty(api) || TextUtils.isEmpty(v)) {
            return new MtopResponse(api, v, MtopResponse.SDK_ERROR, "no api");
        }
        if (TextUtils.isEmpty(gateway)) {
            // Reported as NETWORK_ERROR, so isNetworkError is true for a missing gateway.
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, "no gateway");
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("api=").append(URLEncoder.encode(api, "UTF-8"));
            query.append("&v=").append(URLEncoder.encode(v == null ? "" : v, "UTF-8"));
            query.append("&ttid=").append(URLEncoder.encode(ttid == null ? "" : ttid, "UTF-8"));
            query.append("&type=").append(jsonType == JsonTypeEnum.ORIGINALJSON ? "originaljson" : "json");
            query.append("&data=").append(URLEncoder.encode(data().toJSONString(), "UTF-8"));
            // A slash is added only when missing; api "mtop.a" and version "1.0" give
            // <gateway>/mtop.a/1.0/.
            String base = gateway.endsWith("/") ? gateway : gateway + "/";
            String path = base + api + "/" + v + "/";
            if (method == MethodEnum.GET) {
                connection = (HttpURLConnection) new URL(path + "?" + query).openConnection();
                connection.setRequestMethod("GET");
            } else {
                connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                // Writing the encoded form as the body opens the connection, so the timeouts are
                // set before this.
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // For GET the connection is only made by getResponseCode below, so these timeouts
            // apply to it.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Statuses from 400 up are read from the error stream; if that is null the body stays
            // empty, and fromHttp then yields FAIL_SYS_HTTP_<status>.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            return MtopResponse.fromHttp(api, v, status, body.toByteArray());
        } catch (Exception e) {
            return new MtopResponse(api, v, MtopResponse.NETWORK_ERROR, String.valueOf(e));
        } finally {
            // Runs on every path once a connection was opened, including the early returns from
            // the try block.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

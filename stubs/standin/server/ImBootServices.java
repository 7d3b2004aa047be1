// Server stand-in, controls for tests of the IM SDK's start and logs: a password sign-in over a
// connection of its own (the login an earlier run of the app kept) and the server's push that asks
// the app for its SDK log. No URLs of its own: the calls these lead to are served by LwpServer,
// MediaServices (the archive upload) and TraceServices (the archive's address).
package standin.server;

import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.alibaba.wukong.idl.log.models.UploadModel;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * askForLog: the server's "/s/log" push that asks the user's app for its IM SDK log of one day.
 * <p>
 * signIn: a password sign-in as the app does it, over its own connection; the tokens it returns
 * are the ones an earlier run of the app would have kept.
 */
public final class ImBootServices {

    private ImBootServices() {
    }

    /** Asks the user's connected app for its SDK log of the day of dayMillis; how many connections got it. */
    public static int askForLog(long uid, long dayMillis) {
        UploadModel ask = new UploadModel();
        ask.timestamp = dayMillis;
        try {
            return LwpServer.pushTo(uid, "/s/log", CastFactory.getCast(CastFactory.TYPE_PACK).cast(ask, false));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in with the phone and password; the issued [access token, refresh token]. */
    public static String[] signIn(String phone, String password) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), LwpServer.start(0))) {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            Cast cast = CastFactory.getCast(CastFactory.TYPE_PACK);
            String mid = LwpServer.hex(4) + " 0";
            LwpWire.Msg req = new LwpWire.Msg("/r/OAuthI/login").set("mid", mid).set("dt", CastFactory.TYPE_PACK);
            req.payload = cast.cast(new Object[]{phone, password}, false);
            LwpWire.write(out, req);
            LwpWire.Msg reply;
            while ((reply = LwpWire.read(in)) != null) {
                if (!reply.isRequest() && mid.equals(reply.header("mid"))) {
                    if (reply.status() != 200) {
                        String reason = reply.payload == null ? "" : new String(reply.payload, StandardCharsets.UTF_8);
                        throw new IllegalStateException("sign-in answered " + reply.status() + " " + reason);
                    }
                    OAuthModel oauth = cast.cast(reply.payload, OAuthModel.class);
                    return new String[]{oauth.accessToken, oauth.refreshToken};
                }
            }
            throw new IOException("connection closed during the sign-in");
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server is not reachable", e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

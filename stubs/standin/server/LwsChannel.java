// Server stand-in: the server side of the LWS secure channel (the lws.protocol packets that the
// app's connection speaks to a server named by an "lws://" URI): the hello answered under the
// stand-in's own RSA key (its certificate is handed to the app as the setting "lws.cert"), then the
// LWP frames travel as sequenced, AES-encrypted data packets both ways.
package standin.server;

import com.selrovel.lws.client.ClientSideCodec;
import com.selrovel.lws.protocol.Context;
import com.selrovel.lws.protocol.Data;
import com.selrovel.lws.protocol.Header;
import com.selrovel.lws.protocol.HelloRequest;
import com.selrovel.lws.protocol.HelloResponse;
import com.selrovel.lws.protocol.LwsException;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;
import com.selrovel.lws.protocol.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class LwsChannel extends Context {

    /** The stand-in's certificate (X.509, self-signed, CN=lws-standin), base64. */
    static final String CERT = "MIIDDzCCAfegAwIBAgIULkaSdI0Dt2oiAyFQ8nyBdbvFONgwDQYJKoZIhvcNAQELBQAwFjEUMBIGA1UEAwwLbHdzLXN0YW5k"
            + "aW4wIBcNMjYxMjE3MTI0ODQ5WhgPMjEyNjExMjMxMjQ4NDlaMBYxFDASBgNVBAMMC2x3cy1zdGFuZGluMIIBIjANBgkqhkiG"
            + "9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4OOEO11fLu7u+1wUYMMuSIxi0JjZZjA4T9mtcGzfJmqGWz7bdLmTx7IVo6EsdAB5NsSw"
            + "87/FMj81UmF4uUBFMu1t7nlLCNtMUNJssLdyy+jRrNZ030p4U7BJqInuiWgzN4IYO/T3+xdjrAZ6218TkHoINbw9vk6r7mDy"
            + "UkJjF0kxFKa/iM4Tvm5rEXVQ+Db0oFem73P+OtmNa4NL5aDsszYXQaPHlLRphtepon/OUAvRk0O6pLlNXdzAbeuyi6/pqLpQ"
            + "i2XcNY979gHL/gbWmjQnmtllJuJBmQHzijY7LVaWR3XWog8Jh1xW2YqX+gkOJ8z94TtJVyGq4Gf6WEtdrwIDAQABo1MwUTAd"
            + "BgNVHQ4EFgQUnuvs2fO6iN45znm0ItnIdjpAr24wHwYDVR0jBBgwFoAUnuvs2fO6iN45znm0ItnIdjpAr24wDwYDVR0TAQH/"
            + "BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEAShJoyX1IGAnU0BmnBs2kwlQdpU4thyv5FRlHOEvMypApwgGOCxR3jxNAsk57"
            + "ScfKHXjRkX6eCREX0h389GSx5MMogqnE4Z4oEUXVLLkOE1nxYo3x1Cnfy2d0dtQ3Ajq0sMyqGC6cYqzt6WPY4T82i5/DD+1n"
            + "ZyAHJxrsf/bM+eeB4/lK/Rv7v6VWj+h8mf7TPGlG8hDcHszg6+61OOZDX1a2GqIBy7DbQWbpWCFnIGA1Fy0Vl+VP8rs0f6Eo"
            + "QaFe3GI4Pn9Bfb6ZjYt82oaE9vFXOcltX1AeygxTFJalFynuEun6U1/TRoYspoaO0LSZichH55m8PRHYL8DkWGIpQQ==";
    private static final String KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQDg44Q7XV8u7u77XBRgwy5IjGLQmNlmMDhP2a1wbN8maoZb"
            + "Ptt0uZPHshWjoSx0AHk2xLDzv8UyPzVSYXi5QEUy7W3ueUsI20xQ0mywt3LL6NGs1nTfSnhTsEmoie6JaDM3ghg79Pf7F2Os"
            + "BnrbXxOQegg1vD2+TqvuYPJSQmMXSTEUpr+IzhO+bmsRdVD4NvSgV6bvc/462Y1rg0vloOyzNhdBo8eUtGmG16mif85QC9GT"
            + "Q7qkuU1d3MBt67KLr+moulCLZdw1j3v2Acv+BtaaNCea2WUm4kGZAfOKNjstVpZHddaiDwmHXFbZipf6CQ4nzP3hO0lXIarg"
            + "Z/pYS12vAgMBAAECggEAA6QqU8XQDZdILz7kMHksbUK0guOnyO17kXOOC0JYksO7r1JTz/QfwonASjh7wICIOB10WzJqJxTH"
            + "itRPnGhEg87ksr7/0L+evYHKKnac1vxPaRV2VhWz8YsW8LZR69hmLLnOoQ8jSMKTd11HxWsf9LHo/6NBW/xXAppLCmvuEVxR"
            + "8LgAJPeKgc4l4IGmeuVwtxtlDgA9hVrvkePFbw5HV3KBNJoCp7Wws8NpklEmKqSa8E4WU4kt7hzhwDjPiVkx511Ds2EDWe7q"
            + "z8SUgBRXVg3sZ/zzG8rCPJcu4ZFh0pvieuq9HKBevngdJR/ZboE9tpfUFUvZ8OyXyJc1IYn7+QKBgQD3MpDBowzFA2wyisW6"
            + "ipBUZ5FlQsXf2EvkeaTf2ApvGJ6fMGf7d11SnpoiXedsU1rqupiOdVseeXEizbpMtBrdqp89bQGvi/RtpH3LTxWeS4Dp5rt7"
            + "6cANrD6XDo3/bEAWGiQtW40jwAh+jnW7iuwxOYMnMr3ghUL+Q+Pfz6cSrQKBgQDo5ZX4gZy7KOTl73pIZ+WPqOVlpnHSVKI3"
            + "svHpB34rfr5YHQk7GV81kdYzYus00tXFxm1cKPcOi0tpnYuPGWIy2UdVJjjSoXz2D7Wis+nmGGf1qFfDTu9ZrOFWVC2mh9DV"
            + "K4TqdUKiRGvJ2i+bBQZdo/gVN/OubdA6Z94Kbl4ZSwKBgQCzHXmURU/YZV191d3mB8cC0bShmduFEdYT7CySYZlV3JH7KPj/"
            + "VgNR/UgUBNTOQivLj39BIjnu//IBVO5b69jXq20M9jJVf+SRmbHooho5A96aHSzWYY5emeMUU2CCpm5dVX3HO+It+FRvV0xp"
            + "owT3ugOVYIgC6qybTpgMMQuPVQKBgH2t1z5hg1iketFyaATGvGTH+fLe3TFppph0IoNkHbwPC1y1XpPb3zsjVfoo+VBqLh4q"
            + "ND21hYz9slZuRC+WvR0/j3TtyWAw8SQ/2f7RI/mdVgyFKcclw5ga6QcTKgdh51oBwBpd6PV0As7MxT/ceFDz+R5KMWABtoqu"
            + "Hm52nKT9AoGAX5LOnmMp5cNdFvNrch9G6C972KIhE80ldvS3E1P8hcRuQ663VjO70yLNBDeRXBJ9Cyxrp0pq9U9qpNp1Ov4N"
            + "7H1uHyRCSBJdsk5Cn+YJTzdnVWHdbDKY2XrglPpVHAZYpEsKVwJR1oSjZIcMhrR4ZHF19a4fTvrYZQhZxeg3Puk=";

    /** Hands the stand-in's certificate to the app (the setting "lws.cert"), unless one is set. */
    static void publishCertificate() {
        if (System.getProperty("lws.cert") == null) {
            System.setProperty("lws.cert", CERT);
        }
    }

    /** True when the first byte on the socket heads an LWS hello request rather than an LWP frame. */
    static boolean isHello(int firstByte) {
        return firstByte >= 0 && (firstByte >> 4) == Packet.Type.REQ;
    }

    final InputStream in;
    final OutputStream out;
    private final InputStream raw;
    private final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
    private final ArrayDeque<byte[]> ready = new ArrayDeque<>();

    /** Reads the client's hello from raw and answers it; then in and out carry the LWP frames. */
    LwsChannel(InputStream raw, final OutputStream rawOut) throws IOException {
        this.raw = raw;
        DataInputStream data = new DataInputStream(raw);
        byte[] head = new byte[Header.SIZE];
        data.readFully(head);
        Header header = Header.load(head);
        byte[] body = new byte[header.length];
        data.readFully(body);
        try {
            cipher = new StreamCipher();
            cipher.initPrivateRsaKey(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
            HelloRequest hello = (HelloRequest) PacketFactory.newInstance(header.type, header.version, cipher);
            hello.loadWithAtts(body, header.attsCount);
            byte[] aesKey = hello.key();
            cipher.initAESKey(aesKey);
            version = header.version;
            peerSeq = hello.getSequence();
            localSeq = Utils.randomInt() & 0xFFFF;
            byte[] sessionId = new byte[16];
            new SecureRandom().nextBytes(sessionId);
            HelloResponse answer = PacketFactory.response(cipher, version, 200, 120, sessionId, aesKey);
            answer.setSeqChecksum(localSeq, 0);
            rawOut.write(ClientSideCodec.encode(answer).array());
            rawOut.flush();
        } catch (Exception e) {
            throw new IOException("lws hello refused: " + e, e);
        }
        in = new InputStream() {
            private byte[] current = new byte[0];
            private int pos;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                while (pos >= current.length) {
                    byte[] next = ready.poll();
                    if (next != null) {
                        current = next;
                        pos = 0;
                    } else if (!readPackets()) {
                        return -1;
                    }
                }
                int n = Math.min(len, current.length - pos);
                System.arraycopy(current, pos, b, off, n);
                pos += n;
                return n;
            }
        };
        out = new OutputStream() {
            private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                pending.write(b);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                pending.write(b, off, len);
            }

            @Override
            public synchronized void flush() throws IOException {
                if (pending.size() > 0) {
                    List<Data> packets = new ArrayList<>();
                    dataRequest(pending.toByteArray(), packets);
                    pending.reset();
                    for (Data p : packets) {
                        rawOut.write(ClientSideCodec.encode(p).array());
                    }
                }
                rawOut.flush();
            }
        };
    }

    private boolean readPackets() throws IOException {
        byte[] chunk = new byte[4096];
        int n = raw.read(chunk);
        if (n < 0) {
            return false;
        }
        readBuffer.put(chunk, 0, n);
        readBuffer.flip();
        List<Packet> packets = new ArrayList<>();
        ClientSideCodec.decode(cipher, readBuffer, packets);
        readBuffer.compact();
        for (Packet p : packets) {
            if (p instanceof Data) {
                try {
                    byte[] bytes = onDataPacket((Data) p);
                    if (bytes != null) {
                        ready.add(bytes);
                    }
                } catch (LwsException e) {
                    throw new IOException("lws: " + e.getMessage(), e);
                }
            }
        }
        return true;
    }
}

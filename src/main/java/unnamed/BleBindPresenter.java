package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Binds a device that is already on the local network at a known address (ip and port from the
 * bind link): the phone opens a TCP connection to it, sends the bind message
 * ({@link DeviceBindMessage}) as one line and reads the device's one-line answer.
 * The steps: the TCP page, then the result.
 */
public class BleBindPresenter extends AbstractBindPresenter {

    private static final int TIMEOUT_MS = 10000;

    private final String ip;
    private final int port;
    private volatile boolean connected;

    public BleBindPresenter(String ip, int port, BindContract.BindView view, BindContract.BindModel model) {
        super(view, model);
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.showTcpStep();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isDeviceReady() {
        return !TextUtils.isEmpty(ip) && port > 0 && !busy;
    }

    /** Sends the bind message; the listeners are told the device's answer. */
    @Override
    public void startBind() {
        if (busy) {
            return;
        }
        if (TextUtils.isEmpty(ip) || port <= 0) {
            notifyDevice(false, "invalid device address");
            return;
        }
        busy = true;
        final String message = DeviceBindMessage.bind(model, UserInfoManager.getInstance().getUid(), model.getToken());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                String error = null;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
                    socket.setSoTimeout(TIMEOUT_MS);
                    connected = true;
                    OutputStream out = socket.getOutputStream();
                    out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    answer = in.readLine();
                } catch (Exception e) {
                    error = e.getMessage();
                    AppLogger2.log("door", "BleBindPresenter", "tcp bind failed: " + e);
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                        // closing only
                    }
                    connected = false;
                    busy = false;
                }
                boolean ok = DeviceBindMessage.isSuccess(answer);
                if (ok) {
                    model.setBindSuccess(true);
                }
                notifyDevice(ok, error != null ? error : DeviceBindMessage.messageOf(answer));
            }
        }, "tcp-device-bind").start();
    }

    @Override
    public void onStepDone() {
        if (model.isBindSuccess()) {
            view.showSuccessStep();
        } else {
            startBind();
        }
    }
}

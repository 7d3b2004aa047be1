/*
 * Stand-in for the result channel of the vendor mobile key SDK: the outcome of each key operation
 * (error code, and data where there is some) goes to the receiver the app registered.
 */
package cn.veltanix;

public class ResultSender {

    public static final String OP_GENERATE = "GENERATE";
    public static final String OP_MODIFY = "MODIFY";
    public static final String OP_DECRYPT = "DECRYPT";
    public static final String OP_SIGNATURE = "SIGNATURE";

    public interface Receiver {
        void onResult(String operation, int code, byte[] data);
    }

    private volatile Receiver receiver;

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void sendGenerateResult(int code) {
        send(OP_GENERATE, code, null);
    }

    public void sendModifyResult(int code) {
        send(OP_MODIFY, code, null);
    }

    public void sendDecryptResult(int code, byte[] data) {
        send(OP_DECRYPT, code, data);
    }

    public void sendSignatureResult(int code, byte[] signature) {
        send(OP_SIGNATURE, code, signature);
    }

    private void send(String operation, int code, byte[] data) {
        Receiver r = receiver;
        if (r != null) {
            r.onResult(operation, code, data);
        }
    }
}

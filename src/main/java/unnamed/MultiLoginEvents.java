package unnamed;

import java.io.Serializable;

/**
 * Events about the same account being signed in on another terminal (web or desktop).
 */
public class MultiLoginEvents {

    private MultiLoginEvents() {
    }

    /** status 1: the other terminal turned off the phone reminder; 0: it signed in; 2: signed out. */
    public static class Message implements Serializable {
        private static final long serialVersionUID = 1L;

        public int status;
        public String terminal;

        public Message() {
        }

        public Message(int status, String terminal) {
            this.status = status;
            this.terminal = terminal;
        }
    }

    public interface Callback {
        void onEvent(Message message);
    }
}

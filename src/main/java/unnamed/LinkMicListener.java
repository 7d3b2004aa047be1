package unnamed;

import android.os.Message;

/**
 * Receiver of the choices made in the live link-mic dialogs; each choice arrives as a Message
 * whose what field names it (for example refuse or accept an incoming call).
 */
public interface LinkMicListener {
    void handleMessage(Message msg);
}

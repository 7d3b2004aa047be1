/*
 * Sends an emotion package to a conversation as a link message, followed by optional text. It also
 * supplies the dialog listeners: one finishes without sending, the other sends with the dialog's
 * typed text. The single shared instance holds no state. Every path ends by calling the finish
 * callback once, when one is given.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * Shares an emotion package into a chat: a link to the package's page with its name, description
 * and icon, then the text the user added; the share dialog's buttons.
 */
public final class EmotionSharer {

    /** Told once the share is done or given up. */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Holds no state, so one instance serves all callers.
     */
    private static final EmotionSharer INSTANCE = new EmotionSharer();

    private EmotionSharer() {
    }

    public static EmotionSharer getInstance() {
        return INSTANCE;
    }

    public void shareEmotionPackage(EmotionPackageObject pkg, String fullDesc, String appendText, Conversation conversation,
            FinishCallback callback) {
        // Without a package or a conversation nothing is sent, but the callback below still runs.
        if (pkg != null && conversation != null) {
            String icon = null;
            // A media id that can't be turned into a web address is logged, and the link still
            // goes out with a null icon.
            try {
                icon = MediaIdManager.transferToHttpUrl(pkg.iconMediaId);
            } catch (MediaIdEncodingException e) {
                AppLogger2.log("im", "emo", "no icon url: " + e);
            }
            ChatMessageSender sender = new ChatMessageSender(conversation);
            // The link and the text go through one sender in this order, so the typed words follow
            // the card.
            sender.sendLinkMessage("https://qr.example/page/emotion?pkgId=" + pkg.packageId, pkg.name, fullDesc, icon, false);
            // Text made only of whitespace is not sent; any other text is sent as typed,
            // untrimmed.
            if (!TextUtils.isEmpty(appendText) && !TextUtils.isEmpty(appendText.trim())) {
                sender.sendText(appendText, null);
            }
        }
        // Reached on every path, whether anything was sent or not, so the dialog's owner can
        // always clean up.
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** The dialog's cancel: nothing is sent. */
    public static final class CancelClickListener implements DialogInterface.OnClickListener {
        final EmotionSharer sharer;
        final FinishCallback callback;

        public CancelClickListener(EmotionSharer sharer, FinishCallback callback) {
            this.sharer = sharer;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /** The dialog's send: the package and the text typed under it. */
    public static final class SendClickListener implements DialogInterface.OnClickListener {
        final EmotionSharer sharer;
        final EditText text;
        final EmotionPackageObject pkg;
        final String fullDesc;
        final Conversation conversation;
        final FinishCallback callback;

        public SendClickListener(EmotionSharer sharer, EditText text, EmotionPackageObject pkg, String fullDesc,
                Conversation conversation, FinishCallback callback) {
            this.sharer = sharer;
            this.text = text;
            this.pkg = pkg;
            this.fullDesc = fullDesc;
            this.conversation = conversation;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Reads the field when the button is tapped, so the words typed up to then are sent;
            // with no field, only the link is sent.
            sharer.shareEmotionPackage(pkg, fullDesc, text == null ? null : text.getText().toString(), conversation, callback);
        }
    }
}

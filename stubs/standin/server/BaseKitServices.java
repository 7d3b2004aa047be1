// Server stand-in: the card recognition (OCR) of the app's long-connection server, with state in
// memory. Reading a photo is the OCR host's work and is not rebuilt: what a card image says is
// put in for its media id (as the uploaded card holds it), and RecognitionI/recognizeNameCard
// answers the fields of the image it is asked about. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.dingtalk.scanbase.idl.model.CardInfo;
import com.alibaba.dingtalk.scanbase.idl.model.RecognizeRequestModel;
import com.alibaba.dingtalk.scanbase.idl.model.RecognizeResponseModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecognitionI/recognizeNameCard: the request names the card image by media id; the answer lists
 * the card's fields (key and value, in the card's order). An image the server does not hold is an
 * error (404 code "media_not_found"), as is a request without a media id.
 */
public final class BaseKitServices {

    /** One recognition asked of the server: who asked, for which image. */
    public static final class RecognitionRequest {
        public final long uid;
        public final String mediaId;

        RecognitionRequest(long uid, String mediaId) {
            this.uid = uid;
            this.mediaId = mediaId;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Map<String, String>> cards = new LinkedHashMap<>();
    private static final List<RecognitionRequest> requests = new ArrayList<>();

    private BaseKitServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/RecognitionI/recognizeNameCard", (uid, req, cast) -> {
            RecognizeRequestModel in = (RecognizeRequestModel) LwpServer.args(cast, req,
                    RecognizeRequestModel.class)[0];
            String mediaId = in == null ? null : in.imageMid;
            Map<String, String> fields;
            synchronized (LOCK) {
                requests.add(new RecognitionRequest(uid, mediaId));
                fields = mediaId == null ? null : cards.get(mediaId);
                fields = fields == null ? null : new LinkedHashMap<>(fields);
            }
            if (mediaId == null) {
                return LwpServer.error(req, cast, 400, "err_parameter", "no image named");
            }
            if (fields == null) {
                return LwpServer.error(req, cast, 400, "media_not_found", "no image " + mediaId);
            }
            RecognizeResponseModel answer = new RecognizeResponseModel();
            answer.infos = new ArrayList<>();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                CardInfo info = new CardInfo();
                info.key = e.getKey();
                info.value = e.getValue();
                answer.infos.add(info);
            }
            return LwpServer.ok(req, cast, answer);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                cards.clear();
                requests.clear();
            }
        });
    }

    // ------------------------------------------------------------------ control, for tests

    /** Puts in what the card image under this media id says (field name to text, in order). */
    public static void putCard(String mediaId, Map<String, String> fields) {
        synchronized (LOCK) {
            cards.put(mediaId, new LinkedHashMap<>(fields));
        }
    }

    /** The recognitions asked so far, in order. */
    public static List<RecognitionRequest> requests() {
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }
}

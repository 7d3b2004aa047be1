// Server stand-in: message translation (TranslateService), with its phrase table in memory.
// The translation engine behind the real service is a host; here the server translates the
// sentences its phrase table holds. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Answers "/r/Adaptor/Translate/translate": the query's translation from the phrase table (a
 * sentence, matched without regard to case and outer spaces) with the table's provider name, or
 * error 440001 (nothing to translate) for a sentence the table does not hold; a request without a
 * query is refused (400).
 */
public final class ChatTranslateServices {

    /** error code of "no translation for this text", which the client shows as the source text */
    static final String NO_TRANSLATION = "440001";

    private static final Map<String, String[]> phrases = new LinkedHashMap<>();

    private ChatTranslateServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/Translate/translate", (uid, req, cast) -> {
            TranslateRequest in = (TranslateRequest) LwpServer.args(cast, req, TranslateRequest.class)[0];
            if (in == null || in.query == null) {
                return LwpServer.error(req, cast, 400, "400", "query required");
            }
            String[] found;
            synchronized (phrases) {
                found = phrases.get(key(in.query));
            }
            if (found == null) {
                return LwpServer.error(req, cast, 400, NO_TRANSLATION, "no translation");
            }
            TranslateResult out = new TranslateResult();
            out.result = found[0];
            out.provider = found[1];
            out.from = in.from;
            out.to = in.to;
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (phrases) {
                phrases.clear();
            }
        });
    }

    /** adds a sentence and its translation to the phrase table, with the provider the answer names */
    public static void addPhrase(String sentence, String translation, String provider) {
        synchronized (phrases) {
            phrases.put(key(sentence), new String[]{translation, provider});
        }
    }

    private static String key(String text) {
        return text.trim().toLowerCase(Locale.ROOT);
    }
}

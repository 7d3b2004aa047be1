// Server stand-in: the emotion store of the chat part (IDL EmotionI: the store's package list and
// its version; the emotion search over the dynamic emotions), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;
import com.alibaba.android.dingtalkim.models.idl.EmotionSearchResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DynamicEmotionModel;

/**
 * Answers "/r/Adaptor/EmotionI/getPackageList": the store's online packages and the list's
 * version, which grows with each change of the store; a client that already has the current
 * version gets the version without packages.
 */
public final class ChatEmotionServices {

    private static final List<EmotionPackageModel> packages = new ArrayList<>();
    private static long version;
    /** the dynamic emotions the search finds, each with the words it is found by */
    private static final List<DynamicEmotionModel> dynamicEmotions = new ArrayList<>();
    private static final List<String> dynamicWords = new ArrayList<>();

    private ChatEmotionServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/EmotionI/getPackageList", (uid, req, cast) -> {
            Long known = (Long) LwpServer.args(cast, req, Long.class)[0];
            EmotionPackageList out = new EmotionPackageList();
            synchronized (packages) {
                out.version = version;
                if (known == null || known != version) {
                    out.emotionPackages = new ArrayList<>();
                    for (EmotionPackageModel p : packages) {
                        if (p.state != null && p.state == 1) {
                            out.emotionPackages.add(p);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.serve("/r/Adaptor/EmotionI/searchEmotion", (uid, req, cast) -> {
            Object[] args = LwpServer.args(cast, req, String.class, Integer.class, Integer.class);
            String keyword = args[0] == null ? "" : ((String) args[0]).trim().toLowerCase(Locale.ROOT);
            int offset = args[1] == null ? 0 : Math.max(0, (Integer) args[1]);
            int size = args[2] == null || (Integer) args[2] <= 0 ? 20 : (Integer) args[2];
            List<DynamicEmotionModel> matching = new ArrayList<>();
            synchronized (packages) {
                for (int i = 0; i < dynamicEmotions.size(); i++) {
                    if (!keyword.isEmpty() && dynamicWords.get(i).contains(keyword)) {
                        matching.add(dynamicEmotions.get(i));
                    }
                }
            }
            EmotionSearchResultModel out = new EmotionSearchResultModel();
            out.emotions = new ArrayList<>(matching.subList(Math.min(offset, matching.size()), Math.min(offset + size, matching.size())));
            out.hasMore = offset + size < matching.size();
            return LwpServer.ok(req, cast, out);
        });
        LwpServer.onReset(() -> {
            synchronized (packages) {
                packages.clear();
                version = 0;
                dynamicEmotions.clear();
                dynamicWords.clear();
            }
        });
    }

    // ------------------------------------------------------------------ state, for tests

    /** puts a package in the store (online when online is true); answers its id */
    public static long addPackage(String name, String shortDesc, boolean online) {
        synchronized (packages) {
            EmotionPackageModel p = new EmotionPackageModel();
            p.packageId = 5001L + packages.size();
            p.name = name;
            p.shortDesc = shortDesc;
            p.state = online ? 1 : 0;
            p.price = 0;
            packages.add(p);
            version++;
            return p.packageId;
        }
    }

    /** a dynamic emotion (its picture and thumbnail) the search finds by any of the given words; answers its id */
    public static String addDynamicEmotion(String mediaId, String thumbUrl, int width, int height, String... words) {
        synchronized (packages) {
            DynamicEmotionModel e = new DynamicEmotionModel();
            e.dynamicEmotionId = "gif-" + (dynamicEmotions.size() + 1);
            e.mediaId = mediaId;
            e.width = width;
            e.height = height;
            e.thumbUrl = thumbUrl;
            e.source = "standin";
            dynamicEmotions.add(e);
            dynamicWords.add(String.join(" ", words).toLowerCase(Locale.ROOT));
            return e.dynamicEmotionId;
        }
    }
}

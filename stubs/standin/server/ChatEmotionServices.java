// Server stand-in: the emotion store of the chat part (IDL EmotionI: the store's package list and
// its version), with state in memory. Registered from LwpServer's static block.
package standin.server;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionPackageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers "/r/Adaptor/EmotionI/getPackageList": the store's online packages and the list's
 * version, which grows with each change of the store; a client that already has the current
 * version gets the version without packages.
 */
public final class ChatEmotionServices {

    private static final List<EmotionPackageModel> packages = new ArrayList<>();
    private static long version;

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
        LwpServer.onReset(() -> {
            synchronized (packages) {
                packages.clear();
                version = 0;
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
}

// Server stand-in: who opened or downloaded a drive file, as the file's read-statistics page asks
// for it (CSpace/listUidsByFileIdAndAccessType), with state in memory. Registered from LwpServer's
// static block.
package standin.server;

import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryAuditSimpleInfoModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryAuditSimpleInfoResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * <ul>
 * <li>"/r/Adaptor/CSpace/listUidsByFileIdAndAccessType" (fileId, spaceId, accessTypes): the users
 * who accessed the file in one of the given ways (0 download, 1 preview, 2 transfer), in the order
 * they first did, each with the ways it did (isAccess: type to true). The second argument is the
 * space id, as the statistics page sends it. Answers success true. A download from the drive's
 * file host records access 0, a CSpace/preview access 1 (DriveHomeServices).</li>
 * </ul>
 */
public final class DriveStatisticServices {

    private static final Object LOCK = new Object();
    /** file id to (uid to the access types used) */
    private static final Map<Long, Map<Long, Map<Integer, Boolean>>> accesses = new HashMap<>();
    /** while set, answers wait for it (a network slower than the page's first layout) */
    private static volatile CountDownLatch held;

    private DriveStatisticServices() {
    }

    static void register() {
        LwpServer.serve("/r/Adaptor/CSpace/listUidsByFileIdAndAccessType", (uid, req, cast) -> {
            Object[] in = LwpServer.args(cast, req, Long.class, Long.class, List.class);
            Long fileId = (Long) in[0];
            List<?> types = (List<?>) in[2];
            CountDownLatch gate = held;
            if (gate != null) {
                try {
                    gate.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            CSpaceDentryAuditSimpleInfoResultModel result = new CSpaceDentryAuditSimpleInfoResultModel();
            result.success = true;
            result.value = new ArrayList<>();
            synchronized (LOCK) {
                Map<Long, Map<Integer, Boolean>> ofFile = accesses.get(fileId);
                if (ofFile != null) {
                    for (Map.Entry<Long, Map<Integer, Boolean>> e : ofFile.entrySet()) {
                        Map<Integer, Boolean> kept = new HashMap<>();
                        for (Map.Entry<Integer, Boolean> t : e.getValue().entrySet()) {
                            if (types == null || types.isEmpty() || containsType(types, t.getKey())) {
                                kept.put(t.getKey(), t.getValue());
                            }
                        }
                        if (!kept.isEmpty()) {
                            CSpaceDentryAuditSimpleInfoModel m = new CSpaceDentryAuditSimpleInfoModel();
                            m.uid = e.getKey();
                            m.isAccess = kept;
                            result.value.add(m);
                        }
                    }
                }
            }
            return LwpServer.ok(req, cast, result);
        });
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                accesses.clear();
            }
            releaseAnswers();
        });
    }

    private static boolean containsType(List<?> types, int type) {
        for (Object o : types) {
            if (o instanceof Number && ((Number) o).intValue() == type) {
                return true;
            }
        }
        return false;
    }

    /** The user accessed the file (its id as DriveHomeServices gives it): 0 download, 1 preview, 2 transfer. */
    public static void recordAccess(String fileId, long uid, int accessType) {
        synchronized (LOCK) {
            accesses.computeIfAbsent(Long.parseLong(fileId), k -> new LinkedHashMap<>())
                    .computeIfAbsent(uid, k -> new HashMap<>()).put(accessType, true);
        }
    }

    /** Answers wait from now on until releaseAnswers(). */
    public static void holdAnswers() {
        held = new CountDownLatch(1);
    }

    public static void releaseAnswers() {
        CountDownLatch gate = held;
        held = null;
        if (gate != null) {
            gate.countDown();
        }
    }
}

// Server stand-in: the attendance server's fast check-in calls (OAUploadIService, app name "DD",
// under /r/Adaptor/) and its two pushes on the long-connection server, with state in memory.
// Registered from LwpServer's static block.
package standin.server;

import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CheckInRequest;
import unnamed.FCResultObject;
import unnamed.FastCheckSchedule;
import unnamed.LocResult;
import unnamed.PlanModel;

/**
 * Each user's fast check-in plans per corp, as tests give them (addPlan).
 * <ul>
 * <li>OAUploadI/listFastCheckScheduleV2(corpIds): one schedule per asked corp that holds plans of
 * the caller.</li>
 * <li>OAUploadI/checkIn(request): records the check-in when the caller has that plan in that corp
 * and the Wi-Fi named is one of the plan's; answers whether it was recorded.</li>
 * </ul>
 * pushPlans sends a user's plans of a corp on /s/biz/new_oa_check_in; pushResult sends a check-in
 * result on /s/biz/new_oa_notify.
 */
public final class FastCheckInServices {

    public static final String CHECK_IN_TOPIC = "/s/biz/new_oa_check_in";
    public static final String NOTIFY_TOPIC = "/s/biz/new_oa_notify";
    private static final Object LOCK = new Object();
    /** "uid|corpId" to the user's plans in that corp. */
    private static final Map<String, List<PlanModel>> plans = new LinkedHashMap<>();
    /** Recorded check-ins as "uid|corpId|planId|wifi", in order. */
    private static final List<String> checkIns = new ArrayList<>();
    private static final List<List<String>> listCalls = new ArrayList<>();

    private FastCheckInServices() {
    }

    static void register() {
        LwpServer.onReset(() -> {
            synchronized (LOCK) {
                plans.clear();
                checkIns.clear();
                listCalls.clear();
            }
        });
        LwpServer.serve("/r/Adaptor/OAUploadI/listFastCheckScheduleV2", (uid, req, cast) -> {
            Object[] a = LwpServer.args(cast, req, List.class);
            List<FastCheckSchedule> answer = new ArrayList<>();
            synchronized (LOCK) {
                List<String> corps = new ArrayList<>();
                for (Object corpId : a[0] == null ? new ArrayList<>() : (List<?>) a[0]) {
                    corps.add(String.valueOf(corpId));
                    List<PlanModel> own = plans.get(uid + "|" + corpId);
                    if (own != null && !own.isEmpty()) {
                        FastCheckSchedule schedule = new FastCheckSchedule();
                        schedule.plans = new ArrayList<>(own);
                        answer.add(schedule);
                    }
                }
                listCalls.add(corps);
            }
            return LwpServer.ok(req, cast, answer);
        });
        LwpServer.serve("/r/Adaptor/OAUploadI/checkIn", (uid, req, cast) -> {
            CheckInRequest in = (CheckInRequest) LwpServer.args(cast, req, CheckInRequest.class)[0];
            LocResult result = new LocResult();
            result.success = false;
            synchronized (LOCK) {
                PlanModel plan = in == null ? null : plan(uid, in.corpId, in.planId);
                if (plan != null && plan.checkIn.wifiList != null && plan.checkIn.wifiList.contains(in.wifi)) {
                    checkIns.add(uid + "|" + in.corpId + "|" + in.planId + "|" + in.wifi);
                    result.success = true;
                }
            }
            return LwpServer.ok(req, cast, result);
        });
    }

    /** Gives the user a plan in its check-in's corp. */
    public static void addPlan(long uid, PlanModel plan) {
        synchronized (LOCK) {
            plans.computeIfAbsent(uid + "|" + plan.checkIn.corpId, k -> new ArrayList<>()).add(plan);
        }
    }

    /** The check-ins recorded, as "uid|corpId|planId|wifi". */
    public static List<String> checkIns() {
        synchronized (LOCK) {
            return new ArrayList<>(checkIns);
        }
    }

    /** The corp ids of each listFastCheckScheduleV2 call, in order. */
    public static List<List<String>> listCalls() {
        synchronized (LOCK) {
            return new ArrayList<>(listCalls);
        }
    }

    /** Pushes the user's plans of the corp to the user's connections; returns how many got it. */
    public static int pushPlans(long uid, String corpId) {
        FastCheckSchedule schedule = new FastCheckSchedule();
        synchronized (LOCK) {
            schedule.plans = new ArrayList<>(plans.getOrDefault(uid + "|" + corpId, new ArrayList<>()));
        }
        return push(uid, CHECK_IN_TOPIC, schedule);
    }

    /** Pushes a check-in result to the user's connections; returns how many got it. */
    public static int pushResult(long uid, FCResultObject result) {
        return push(uid, NOTIFY_TOPIC, result);
    }

    private static int push(long uid, String topic, Object payload) {
        try {
            Cast pack = CastFactory.getCast(CastFactory.TYPE_PACK);
            return LwpServer.pushTo(uid, topic, pack.cast(payload, false));
        } catch (Exception e) {
            throw new IllegalStateException("cannot encode the push", e);
        }
    }

    private static PlanModel plan(long uid, String corpId, Long planId) {
        for (PlanModel plan : plans.getOrDefault(uid + "|" + corpId, new ArrayList<>())) {
            if (plan.checkIn != null && planId != null && planId.equals(plan.checkIn.planId)) {
                return plan;
            }
        }
        return null;
    }
}

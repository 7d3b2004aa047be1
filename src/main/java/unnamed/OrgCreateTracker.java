package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a created org: its id, name, industry, whether it is the user's first org, the
 * invite source and the member count.
 */
public class OrgCreateTracker {

    private OrgCreateTracker() {
    }

    public static void report(Object page, long orgId, String orgName, String industry, boolean firstOrg,
                              String source, int memberCount) {
        Map<String, String> props = new HashMap<>();
        props.put("orgId", String.valueOf(orgId));
        props.put("orgName", String.valueOf(orgName));
        props.put("industry", String.valueOf(industry));
        props.put("firstOrg", String.valueOf(firstOrg));
        props.put("source", String.valueOf(source));
        props.put("memberCount", String.valueOf(memberCount));
        TrackUtils.trackEvent("org_create_success_report", props);
    }
}

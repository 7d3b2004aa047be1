package unnamed;

import java.util.Map;

/**
 * An alarm a feature raises when something fails for the user (a red packet could not be sent
 * or picked, a device could not be reached). AlarmReporter hands it to the analytics alarm
 * channel: module (or source) names the feature, code (or type) the failure, and the texts and
 * maps are sent as its reason.
 */
public class AlarmEvent {

    public String module;
    public String source;
    public int code;
    public int type;
    public String title;
    public String summary;
    public String message;
    public String description;
    public String reason;
    public Map<String, String> extras;
    public Map<String, String> extra;
    public Map<String, ?> params;
}

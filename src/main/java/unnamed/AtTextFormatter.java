package unnamed;

import com.alibaba.dingtalk.cspace.utils.AtHelper;

import java.util.Map;

/**
 * The text of a message with @-mentions in the form the server takes (AtHelper.genSendContent).
 */
public final class AtTextFormatter {

    private AtTextFormatter() {
    }

    public static String format(Map<Long, String> atUsers, String text) {
        return AtHelper.genSendContent(atUsers, text);
    }
}

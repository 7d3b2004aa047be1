package cn.alrebex.android.support.plugin.extension.sport;

import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.HashMap;
import java.util.Map;

/** The sport tests' way to the app's sport service (/internal/sport), as a web page asks it. */
public final class SportSteps {

    private final AppDriver driver;

    public SportSteps(AppDriver driver) {
        this.driver = driver;
    }

    /** Asks the service's method with no parameters and waits for its answer (errors under "error"). */
    public Map ask(String method) {
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.sport")
                .setMethod(method).setParams(new HashMap<>()).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = response == null || response.getArgs() == null ? new HashMap<>() : (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = new HashMap<>();
                answer[0].put("error", code + " " + message);
            }
        });
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}

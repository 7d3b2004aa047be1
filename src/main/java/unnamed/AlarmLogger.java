package unnamed;

import com.alibaba.dingtalk.cspace.mail.log.AlimeiPerfLogger;

/** The mail module's alarm logger and reporter: alarms are counted events of the perf logger. */
public class AlarmLogger extends AlimeiPerfLogger {

    public AlarmLogger() {
        super();
    }
}

package unnamed;

import com.alibaba.dingtalk.cspace.mail.log.AlimeiPerfLogger;

/** The mail module's RPC and performance logger: the drive's mail-SDK perf logger. */
public class RpcLogger extends AlimeiPerfLogger {

    public RpcLogger() {
        super();
    }
}

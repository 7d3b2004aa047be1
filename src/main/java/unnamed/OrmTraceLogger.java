package unnamed;

import com.alibaba.dingtalk.cspace.mail.log.AlimeiOrmTraceLogger;

/** The mail module's ORM trace logger: the drive's mail-SDK ORM trace logger. */
public class OrmTraceLogger extends AlimeiOrmTraceLogger {

    public OrmTraceLogger() {
        super();
    }
}

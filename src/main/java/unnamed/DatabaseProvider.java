package unnamed;

import com.alibaba.dingtalk.cspace.mail.config.AlimeiGenerator;

/** Gives the mail databases their cipher keys: the drive's generator. */
public class DatabaseProvider extends AlimeiGenerator {

    public DatabaseProvider() {
        super();
    }
}

package unnamed;

import com.alibaba.dingtalk.cspace.mail.config.AlimeiGenerator;

/**
 * Cipher key of the mail module's databases, made the same way as the drive's AlimeiGenerator.
 */
public class ModuleGenerator extends AlimeiGenerator {

    public ModuleGenerator() {
        super();
    }
}

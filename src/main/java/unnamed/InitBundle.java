package unnamed;

import com.alibaba.alimei.framework.FrameworkBundle;
import com.alibaba.alimei.orm.CipherGenerator;
import com.alibaba.alimei.orm.Configuration;

import java.util.List;

/**
 * A mail module bundle that can be switched on and given the cipher key generator of its
 * databases before it is registered with the framework.
 */
public abstract class InitBundle extends FrameworkBundle {

    public boolean enabled;

    public CipherGenerator generator;

    /**
     * Database configurations of the bundle, with the generator set on the ciphered ones.
     */
    protected List<Configuration> applyGenerator(List<Configuration> configurations) {
        if (configurations != null && generator != null) {
            for (Configuration configuration : configurations) {
                if (configuration != null && configuration.isCipher()) {
                    configuration.setCipherGenerator(generator);
                }
            }
        }
        return configurations;
    }
}

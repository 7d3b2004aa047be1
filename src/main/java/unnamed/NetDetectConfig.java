package unnamed;

import java.util.List;

/**
 * Remote config of the network detector: the hosts to probe.
 */
public class NetDetectConfig {

    public List<String> hosts;
}

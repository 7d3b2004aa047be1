package unnamed;

import java.io.Serializable;

/**
 * Result handed to the page after a share was started.
 */
public class ShareResult implements Serializable {
    public boolean shared = true;
}

package unnamed;

import java.io.Serializable;

/**
 * Base of the RPC result models: a plain serializable value object that subclasses fill with
 * their result fields.
 */
public class khc implements Serializable {
    private static final long serialVersionUID = 1L;
}

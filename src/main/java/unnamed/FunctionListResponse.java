package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the server's function search: the functions found, whether more pages follow, and the
 * server's search log text (message).
 */
public class FunctionListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<FunctionItem> items;
    public boolean hasMore;
    public String message;
}

package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the server's micro-app template search: the templates found, whether more pages
 * follow and the token of the next one, and the server's search log text (message).
 */
public class TemplateListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<TemplateItem> items;
    public boolean hasMore;
    public String nextPageToken;
    public String message;
}

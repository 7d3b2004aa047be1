package unnamed;

import java.io.Serializable;

/**
 * One micro app template found by the server search (a report or a custom approval form of an
 * org): its id, name, org and logo. type is 1 for a report template and 2 for an approval form.
 */
public class TemplateItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String corpId;
    public String companyName;
    public String logo;
    public int type;
}

package unnamed;

import java.io.Serializable;

/**
 * One function (a feature page of an org's apps) found by the server search: its id, names, org,
 * logo, type, description and the URLs it opens on mobile and on PC.
 */
public class FunctionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String nameExt;
    public String corpId;
    public String companyName;
    public String logo;
    public int functionType;
    public String jumpUrl;
    public String pcJumpUrl;
    public String functionDesc;
}

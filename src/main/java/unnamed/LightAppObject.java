package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A micro app found by the app search: its name, icon, brief, provider, labels and tags, rating,
 * and the url that opens it.
 */
public class LightAppObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String name;
    public String icon;
    public String brief;
    public String providerOrgName;
    public List<String> labels;
    public List<Integer> tags;
    public int commentScore;
    public String jumpUrl;
    public int appType;
}

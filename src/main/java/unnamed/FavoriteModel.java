package unnamed;

import java.util.List;

/**
 * One favorite as the favorites service sends it: item id, JSON content, its main type and all
 * types it matches, last change time, and the increment type of a sync delta (add, update or
 * delete).
 */
public class FavoriteModel {

    public String id;
    public String content;
    public String type;
    public List<String> types;
    public long modifiedTime;
    public int incrementType;
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An organisation node (department or member) of the attendance statistics of one day, as the
 * attendance lists show it.
 */
public final class OrgNodeModel {

    public static final int TYPE_MEMBER = 0;
    public static final int TYPE_DEPT = 1;

    public int nodeType;
    public long nodeId;
    public String name;
    public String statusText;
    public int count;
    public String avatarMediaId;

    public boolean isDept() {
        return nodeType == TYPE_DEPT;
    }

    /** Null for a null model. */
    public static OrgNodeModel fromIdl(AttendanceNodeModel model) {
        if (model == null) {
            return null;
        }
        OrgNodeModel node = new OrgNodeModel();
        node.nodeType = model.nodeType == null ? TYPE_MEMBER : model.nodeType;
        node.nodeId = model.nodeId == null ? 0L : model.nodeId;
        node.name = model.name;
        node.statusText = model.statusText;
        node.count = model.count == null ? 0 : model.count;
        node.avatarMediaId = model.avatarMediaId;
        return node;
    }

    /** An empty list for a null list; null models are skipped. */
    public static List<OrgNodeModel> fromIdlList(List<AttendanceNodeModel> models) {
        List<OrgNodeModel> nodes = new ArrayList<OrgNodeModel>();
        if (models != null) {
            for (AttendanceNodeModel model : models) {
                OrgNodeModel node = fromIdl(model);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }
}

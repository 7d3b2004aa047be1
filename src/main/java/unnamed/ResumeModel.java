package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A candidate's resume as the recruitment RPC returns it. No screen of this build reads
 * its fields by name yet, so the decoded values are kept by field id.
 */
public class ResumeModel implements IdlModel {

    public final Map<Integer, Object> fields = new LinkedHashMap<>();

    @Override
    public void decode(int fid, Object obj) {
        fields.put(fid, obj);
    }

    public Object get(int fid) {
        return fields.get(fid);
    }
}

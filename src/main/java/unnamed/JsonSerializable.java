package unnamed;

import org.json.JSONObject;

/**
 * A bean that writes itself to and reads itself from a JSON object (used for the locally stored
 * channel list).
 */
public interface JsonSerializable {
    JSONObject serializeTo();

    void parseFrom(JSONObject jsonObject);
}

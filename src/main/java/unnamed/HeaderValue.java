/*
 * Decodes the values of one response header: field 1, when it is a list, becomes a new list of
 * strings.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.ArrayList;
import java.util.List;

/**
 * All the values of one response header (HttpOverLwpResult.headers).
 */
public class HeaderValue implements Marshal {

    @FieldId(1)
    public List<String> values;

    @Override
    public void decode(int seq, Object val) {
        // Other fields or non-list values leave values as it was; a null element becomes the text
        // "null".
        if (seq == 1 && val instanceof List) {
            values = new ArrayList<>();
            for (Object v : (List<?>) val) {
                values.add(String.valueOf(v));
            }
        }
    }
}

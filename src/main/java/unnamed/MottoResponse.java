/*
 * Copies the motto items of a CommonMemo in order. A null memo or a null list gives an empty
 * response.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The mottos offered for signatures, as the signature screens show them.
 */
public class MottoResponse {

    public final List<MottoItem> mottoItems = new ArrayList<>();

    public static MottoResponse from(CommonMemo memo) {
        MottoResponse response = new MottoResponse();
        if (memo != null && memo.mottoItems != null) {
            for (MottoItem item : memo.mottoItems) {
                // Null entries are skipped, so callers never meet null items.
                if (item != null) {
                    response.mottoItems.add(item);
                }
            }
        }
        return response;
    }
}

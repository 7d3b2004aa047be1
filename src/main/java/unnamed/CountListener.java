package unnamed;

import java.util.List;

/**
 * Told how many results a search fragment found (the external organisations of an org's contacts),
 * with the ids that it counted where it has them.
 */
public interface CountListener {
    void onCountResult(int count, List<Long> ids);
}

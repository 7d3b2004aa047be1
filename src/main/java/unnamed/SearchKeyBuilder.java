package unnamed;

/**
 * Builds the search keys of recipient lookups; each part is normalized by {@link NameNormalizer}.
 */
public class SearchKeyBuilder extends NameNormalizer {

    protected SearchKeyBuilder() {
    }
}

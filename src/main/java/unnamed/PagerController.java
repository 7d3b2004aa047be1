package unnamed;

/**
 * The host that switches the sub pages of a search page. LocalContactSearchFragment holds one
 * (none is handed to it) and calls none of its members.
 */
public interface PagerController {
}

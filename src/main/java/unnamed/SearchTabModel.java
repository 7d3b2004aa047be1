package unnamed;

/**
 * One tab of a search page's tab bar, as {@link SearchTabCallbacks.View#showTabs} lists them.
 */
public class SearchTabModel {
}

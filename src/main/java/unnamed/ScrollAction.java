package unnamed;

/**
 * What a page does when its title bar asks the list to go back to the top.
 */
public abstract class ScrollAction {

    public abstract void scrollToTop();
}

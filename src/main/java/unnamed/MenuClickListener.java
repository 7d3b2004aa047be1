package unnamed;

/**
 * Told which entry of the mail attachment page's bottom menu was tapped.
 */
public interface MenuClickListener {

    void onMenuClick(MenuObject menuObject);
}

package unnamed;

/**
 * Told by a customer list of its title and of the list flags that its first page brings.
 */
public interface CrmTitleUpdater {

    void setHeaderInfo(CrmCustomerListExtObject extObject);

    void setTitle(String title);

    void onTitleChanged(String title);
}

package unnamed;

/**
 * The customer screen's side of {@link CrmTitleUpdater}: the list flags arrive as a
 * {@link CustomerPermission}, a title as onTitleChanged.
 */
public abstract class CustomerCallback implements CrmTitleUpdater {

    public abstract void onPermissionLoaded(CustomerPermission customerPermission);

    @Override
    public abstract void onTitleChanged(String title);

    @Override
    public void setHeaderInfo(CrmCustomerListExtObject extObject) {
        onPermissionLoaded(CustomerPermission.fromExt(extObject));
    }

    @Override
    public void setTitle(String title) {
        onTitleChanged(title);
    }
}

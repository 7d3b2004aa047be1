package unnamed;

/**
 * What the current user may do with the customers of an organisation, from the flags of the first
 * list page: see all customers (firstFlag), see the subordinates' customers (secondFlag), add
 * customers (thirdFlag).
 */
public class CustomerPermission {

    public boolean allAccess;
    public boolean subAccess;
    public boolean canAdd;

    public static CustomerPermission fromExt(CrmCustomerListExtObject ext) {
        if (ext == null) {
            return null;
        }
        CustomerPermission permission = new CustomerPermission();
        permission.allAccess = ext.firstFlag;
        permission.subAccess = ext.secondFlag;
        permission.canAdd = ext.thirdFlag;
        return permission;
    }
}

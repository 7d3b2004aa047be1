package unnamed;

import java.io.Serializable;

/**
 * The list flags of a customer list page, as the list keeps them.
 */
public class CrmCustomerListExtObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;
}

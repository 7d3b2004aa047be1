package unnamed;

/**
 * Hands out the {@link CrmCustomerService} of the app: the server's CRM service.
 */
public final class CrmCustomerServiceFactory {

    private CrmCustomerServiceFactory() {
    }

    public static CrmCustomerService getService() {
        return CrmDataService.getInstance();
    }
}

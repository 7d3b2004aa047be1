package unnamed;

/**
 * Start of the ads module when the application initialises its modules: the ads manager loads the
 * saved positions on the ads thread.
 */
public class AdsInitializer {

    private AdsInitializer() {
    }

    public static void init() {
        AdsExecutor.post(new Runnable() {
            @Override
            public void run() {
                AdsManager.getInstance().init();
            }
        });
    }
}

package unnamed;

/**
 * Created when the application has started: asks the ads manager to refresh the positions of the
 * registered widgets on the ads thread.
 */
public class AdsApplicationStarter {

    public AdsApplicationStarter() {
        AdsLog.log("app", "application created, refresh ads");
        AdsInitializer.init();
    }
}

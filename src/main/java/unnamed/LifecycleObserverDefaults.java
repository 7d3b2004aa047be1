package unnamed;

public class LifecycleObserverDefaults {
}

package unnamed;

/**
 * A popup shown in a named module, posted on {@link EventCenter} for the trackers (the popup
 * counterpart of {@link ClickEvent}).
 */
public class PopupEvent {
    public String module;

    @Override
    public String toString() {
        return "PopupEvent{module=" + module + "}";
    }
}

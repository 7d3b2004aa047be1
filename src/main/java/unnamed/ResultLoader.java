package unnamed;

/**
 * Page events of the network detector, followed by its activity; see {@link MutableData}.
 */
public class ResultLoader extends MutableData<PageEvent> {

    /** Moves the flow to the page of the event. */
    public void post(PageEvent event) {
        postValue(event);
    }
}

package unnamed;

/**
 * Told which notification button was pressed, by its broadcast action ("play", "next", "close",
 * "background").
 */
public interface ClickListener {
    void onClick(String action);
}

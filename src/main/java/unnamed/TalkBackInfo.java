package unnamed;

/**
 * What a screen reader says for an item.
 */
public interface TalkBackInfo {
    String getTalkBackDescription();
}

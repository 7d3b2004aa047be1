package unnamed;

/**
 * One recent projection record shown in the projection history list: the text of the row (the
 * cast code that was entered).
 */
public class RecordObject {
    public String content;

    public RecordObject() {
    }

    public RecordObject(String content) {
        this.content = content;
    }
}

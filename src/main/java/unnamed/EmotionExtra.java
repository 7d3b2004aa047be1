package unnamed;

/**
 * Extra data attached to emotion cells.
 */
public class EmotionExtra {

    private EmotionExtra() {
    }

    /** Identifies an emotion of a package; read aloud by its name. */
    public static class Identifier implements TalkBackInfo {

        public String emotionId;
        public String name;

        public Identifier() {
        }

        public Identifier(String emotionId, String name) {
            this.emotionId = emotionId;
            this.name = name;
        }

        @Override
        public String getTalkBackDescription() {
            return name != null ? name : emotionId;
        }
    }
}

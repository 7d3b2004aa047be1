package unnamed;

import java.util.UUID;

/** Ids that make a retried send count once (a post's uuid). */
public final class UuidGenerator {

    private UuidGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}

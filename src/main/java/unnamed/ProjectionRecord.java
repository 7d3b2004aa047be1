package unnamed;

/**
 * A cast code the user projected to before (the page keeps the last three); two records of the
 * same code are equal.
 */
public class ProjectionRecord {
    public String castCode;

    public ProjectionRecord(String castCode) {
        this.castCode = castCode;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProjectionRecord && castCode != null
                && castCode.equalsIgnoreCase(((ProjectionRecord) obj).castCode);
    }

    @Override
    public int hashCode() {
        return castCode == null ? 0 : castCode.toUpperCase().hashCode();
    }
}

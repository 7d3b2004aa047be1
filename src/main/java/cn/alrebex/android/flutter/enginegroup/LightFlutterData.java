/*
 * Carries one string key built through Builder; the built object keeps its Builder rather than a
 * copy, so key() reflects that builder's current key.
 */
package cn.alrebex.android.flutter.enginegroup;

public class LightFlutterData {
    private final Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }

    private  LightFlutterData(Builder builder) {
        this.builder = builder;
    }

    public String key() {
        return builder.key;
    }

    public static final class Builder {
        String key;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public LightFlutterData build() {
            return new LightFlutterData(this);
        }
    }
}

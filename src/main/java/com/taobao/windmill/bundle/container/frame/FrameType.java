package com.taobao.windmill.bundle.container.frame;

/**
 * The page frame a mini app uses, as named in its app info ("priArea", "priArea2", "pubArea",
 * "default"). Home pages use the app's frame; other pages of a "priArea" app use "priArea2",
 * the frame with a back button.
 */
public final class FrameType {

    public enum Type {
        Default("default"),
        PubArea("pubArea"),
        PriArea("priArea"),
        PriArea2("priArea2");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    private FrameType() {
    }

    /** The name of type, or null for none. */
    public static String fromType(Type type) {
        return type == null ? null : type.value;
    }

    /** The frame named name (case-insensitive); Default for an unknown or empty name. */
    public static Type of(String name, boolean isHomePage) {
        if (name != null) {
            for (Type type : Type.values()) {
                if (type.value.equalsIgnoreCase(name)) {
                    return type;
                }
            }
        }
        return Type.Default;
    }

    /** The frame for a page: as named, except that a sub-page of a "priArea" app uses PriArea2. */
    public static Type getType(String name, boolean isHomePage) {
        Type type = of(name, isHomePage);
        return type == Type.PriArea && !isHomePage ? Type.PriArea2 : type;
    }

    public static Type resolveType(String name, boolean isHomePage) {
        return getType(name, isHomePage);
    }
}

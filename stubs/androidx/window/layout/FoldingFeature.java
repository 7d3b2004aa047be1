/*
 * Stand-in for androidx.window.layout.FoldingFeature (Jetpack WindowManager, not served here).
 * A fold or hinge of a foldable display, its posture and orientation.
 */
package androidx.window.layout;

public interface FoldingFeature extends DisplayFeature {

    boolean isSeparating();

    OcclusionType getOcclusionType();

    Orientation getOrientation();

    State getState();

    final class OcclusionType {
        public static final OcclusionType NONE = new OcclusionType("NONE");
        public static final OcclusionType FULL = new OcclusionType("FULL");
        private final String mDescription;

        private OcclusionType(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    final class Orientation {
        public static final Orientation VERTICAL = new Orientation("VERTICAL");
        public static final Orientation HORIZONTAL = new Orientation("HORIZONTAL");
        private final String mDescription;

        private Orientation(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }

    final class State {
        public static final State FLAT = new State("FLAT");
        public static final State HALF_OPENED = new State("HALF_OPENED");
        private final String mDescription;

        private State(String description) {
            mDescription = description;
        }

        @Override
        public String toString() {
            return mDescription;
        }
    }
}

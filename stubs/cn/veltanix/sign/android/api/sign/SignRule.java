/*
 * Stand-in for part of the vendor hand-signature SDK (TrustSign) used by the mobile key SDK:
 * where a signature is placed in the document.
 */
package cn.veltanix.sign.android.api.sign;

public class SignRule {

    /** Placement next to a keyword: offsets in points, on the given occurrence page. */
    public static class KWRule extends SignRule {
        public final String keyword;
        public final int xOffset;
        public final int yOffset;
        public final int page;

        public KWRule(String keyword, int xOffset, int yOffset, int page) {
            this.keyword = keyword;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.page = page;
        }
    }
}

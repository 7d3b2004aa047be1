/*
 * Declares the contract shared by cells: two divider setters, plus value types for divider
 * alignment, image size and a measured size. Both enums turn a stored integer back into a constant
 * through fromValue, which returns a fixed default rather than null for an unknown integer.
 * C8E2EditCell uses this to read the imageSize attribute. Size holds a width and height pair that
 * cells return from measuring.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public interface Cell {

    public enum DividerAlign {
        AlignParent(0), AlignHeader(1), AlignContent(2);
        
        private final int value;

        private DividerAlign(int value) {
            this.value = value;
        }

        /**
         * A linear search over values(). An unknown type such as 7 returns AlignParent.
         */
        public static DividerAlign fromValue(int type) {
            for (DividerAlign value : values()) {
                if (value.typeValue() == type) {
                    return value;
                }
            }
            return AlignParent;
        }

        public int typeValue() {
            return this.value;
        }
    }

    public enum ImageSize {
        SIZE_XXS(0), SIZE_XS(1), SIZE_S(2), SIZE_M(3), SIZE_L(4), SIZE_XL(5), SIZE_XXL(6);
        
        private final int value;

        private ImageSize(int value) {
            this.value = value;
        }

        /**
         * Any type outside 0 to 6, for example -1, gives SIZE_S rather than null.
         */
        public static ImageSize fromValue(int type) {
            for (ImageSize value : values()) {
                if (value.typeValue() == type) {
                    return value;
                }
            }
            return SIZE_S;
        }

        public int typeValue() {
            return this.value;
        }
    }

    /**
     * A mutable width and height pair. The no-argument constructor leaves both at 0, and the
     * getters are guarded by $ipChange like the cell methods.
     */
    public static class Size {
        private static transient IpChange $ipChange;
        public int mHeight;
        public int mWidth;

        public Size() {
        }

        public Size(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        public int getHeight() {
            return AndroidInstantRuntime.support($ipChange, "55062") ? ((Integer) $ipChange.ipc$dispatch("55062", new Object[]{this})).intValue() : this.mHeight;
        }

        public int getWidth() {
            return AndroidInstantRuntime.support($ipChange, "55069") ? ((Integer) $ipChange.ipc$dispatch("55069", new Object[]{this})).intValue() : this.mWidth;
        }

        @Override
        public String toString() {
            if (AndroidInstantRuntime.support($ipChange, "55073")) {
                return (String) $ipChange.ipc$dispatch("55073", new Object[]{this});
            }
            // Formats the size as width, "x", height, so a 40 by 24 size prints as 40x24.
            StringBuilder sb = new StringBuilder();
            sb.append(this.mWidth);
            sb.append("x");
            sb.append(this.mHeight);
            return sb.toString();
        }
    }

    void setBottomDivider(int res, DividerAlign align);

    void setTopDivider(int res, DividerAlign align);
}

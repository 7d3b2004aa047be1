package com.bravadex.athena.render;

import com.bravadex.athena.AthenaLoader;

import java.util.Objects;

/**
 * Wraps one native paint handle. It holds a reference on any shader or filter it is given, so they
 * stay alive while the paint uses them.
 */
public class AthRenderPaint {
    static {
        AthenaLoader.autoLoadLibrary();
    }

    /**
     * Each field holds one reference taken by addRef in setShader or setFilter; it is dropped when
     * that value is replaced or in resetLocalVars.
     */
    private AthRenderShader mShader = null;
    private AthRenderFilter mFilter = null;


    public enum Style {
        FILL(0),
        STROKE(1),
        FILL_AND_STROKE(2);

        public final int nativeInt;

        Style(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    public enum Cap {
        BUTT(0),
        ROUND(1),
        SQUARE(2);

        public final int nativeInt;

        Cap(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    public enum Join {
        MITER(0),
        ROUND(1),
        BEVEL(2);

        public final int nativeInt;

        Join(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    public enum FontStyle {
        /* None. */
        NORMAL(0),
        ITALIC(1),
        OBLIQUE(2);

        public final int nativeInt;

        FontStyle(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    public enum FontWeight {
        /* None. */
        NORMAL(0),
        LIGHTER(1),
        BOLD(2),
        BOLDER(3);

        public final int nativeInt;

        FontWeight(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    /**
     * Each value equals the matching *_FLAG mask below (DITHER 4 == DITHER_FLAG 0x04), so the enum
     * and the masks must change together.
     */
    public enum Flag {
        ANTIALIAS(1),
        FILTER_BITMAP(2),
        DITHER(4),
        UNDERLINE_TEXT(8),
        STRIKE_THRU_TEXT(16),
        FAKE_BOLD_TEXT(32),
        LINEAR_TEXT(64),
        SUBPIXEL_TEXT(128),
        DEV_KERN_TEXT(256),
        LCD_RENDER_TEXT(512),
        EMBEDDED_BITMAP_TEXT(1024),
        AUTOHINTING(2048),
        VERTICAL_TEXT(4096),
        GEN_A8_FROM_LCD(8192);

        public final int nativeInt;

        Flag(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    };

    /**
     * The masks are bits 0..13, one per flag; ALL_FLAGS 0x3FFF is their union.
     */
    public static final int ANTIALIAS_FLAG       = 0x01;

    /**
     *  Mask to enable bitmap filtering.
     */
    public static final int FILTERBITMAP_FLAG    = 0x02;
    /**
     * Mask to enable dithering.
     */
    public static final int DITHER_FLAG          = 0x04;
    /**
     * Mask to enable underlined text.
     */
    public static final int UNDERLINETEXT_FLAG   = 0x08;
    /**
     * Mask to enable strike through text.
     */
    public static final int STRIKETHRUTEXT_FLAG  = 0x10;
    /**
     * Mask to enable artificial "fake bold" text.
     */
    public static final int FAKEBOLDTEXT_FLAG    = 0x20;
    /**
     * Mask to enable linear text rendering.
     */
    public static final int LINEARTEXT_FLAG      = 0x40;
    /**
     * Mask to enable subpixel text positioning.
     */
    public static final int SUBPIXELTEXT_FLAG    = 0x80;
    /**
     * Mask to enable device kerning for text.
     */
    public static final int DEVKERNTEXT_FLAG     = 0x100;

    /**
     * Mask to enable LCD rendering for glyph.
     */
    public static final int LCDRENDERTEXT_FLAG   = 0x200;
    /**
     * Flag for setFlags() to enable or disable the use of embedded glyph bitmaps.
     */
    public static final int EMBEDDEDBITMAPTEXT_FLAG = 0x400;
    /**
     * Flag for setFlags() to enable or disable auto hinting.
     */
    public static final int AUTOHINTING_FLAG     = 0x800;
    /**
     * Flag for setFlags() to enable or disable vertical rendering.
     */
    public static final int VERTICALTEXT_FLAG    = 0x1000;
    /**
     * Flag for setFlags() in order to regenerate A8 from LCD.
     */
    public static final int GENA8FROMLCD_FLAG      = 0x2000;
    /**
     *  Bit mask to enable all flags.
     */
    public static final int ALL_FLAGS             = 0x3FFF;

    /**
     * Create a new paint with default settings.
     */
    public AthRenderPaint() {
        mNativePaint = native_new();
    }

    /**
     * Drops this paint's references on its shader and filter. A shader whose count is already 0 is
     * deleted here, so callers first detach it from the native paint.
     */
    private void resetLocalVars() {
        if(mShader != null) {
            mShader.release();
            mShader = null;
        }
        if(mFilter != null) {
            mFilter.release();
            mFilter = null;
        }
    }

    /**
     * Any Throwable from super.finalize is swallowed, so finalization never throws out of this
     * class.
     */
    @Override
    protected void finalize() {
        release();
        try {
            super.finalize();
        } catch (Throwable t) {
        }
    }
    /**
     * Get color.
     * @return color.
     */
    public int getColor() {
        return native_getColor(mNativePaint);
    }

    /**
     * Get flags.
     * @return flags.
     */
    public int getFlags() {
        return native_getFlags(mNativePaint);
    }

    /**
     * Get font name.
     * @return font name.
     */
    public String getFontName() {
        return native_getFontName(mNativePaint);
    }

    /**
     * Get font size.
     * @return font size.
     */
    public int getFontSize() {
        return native_getFontSize(mNativePaint);
    }

    /**
     * Get native paint.
     * @return native paint.
     */
    public long getNativePaint() {
        return mNativePaint;
    }

    /**
     * Is the font valid.
     * @return whether font is valid.
     */
    public boolean isFontValid() {
        return native_isFontValid(mNativePaint);
    }

    /**
     * Release the object.
     */
    public void release() {
        if (mNativePaint != 0) {
            native_delete(mNativePaint);
            mNativePaint = 0;
        }
        // Runs even when the handle was already 0, so the shader and filter references are dropped
        // on every call.
        resetLocalVars();
    }

    /**
     * Restores the paint to its initial settings.
     */
    public void reset() {
        // Detaches the shader and filter from the native paint before resetLocalVars may delete
        // them, so the native paint no longer holds those handles.
        if(mNativePaint != 0) {
            native_setColorFilter(mNativePaint, 0);
            native_setShader(mNativePaint, 0);
        }
        native_reset(mNativePaint);
        resetLocalVars();
    }

    /**
     * Helper for setColor(), that takes a,r,g,b and constructs the color int
     *
     * @param a The new alpha component (0..255) of the paint's color.
     * @param r The new red component (0..255) of the paint's color.
     * @param g The new green component (0..255) of the paint's color.
     * @param b The new blue component (0..255) of the paint's color.
     */
    public void setARGB(int a, int r, int g, int b) {
        // Components are not masked, so each must be in 0..255 or it spills into the next byte.
        // Example: a=255, r=16, g=32, b=48 gives 0xFF102030.
        setColor((a << 24) | (r << 16) | (g << 8) | b);
    }

    /**
     * Set the alpha component of the paint's color.
     *
     * @param alpha set the alpha component [0..255] of the paint's color.
     */
    public void setAlpha(int alpha) {
        native_setAlpha(mNativePaint, alpha);
    }


    /**
     * Set color.
     * @param color args.
     */
    public void setColor(int color) {
        native_setColor(mNativePaint, color);
    }

    /**
     * Set filter.
     * @param filter args.
     */
    public void setFilter(AthRenderFilter filter) {
        // A null filter passes handle 0, which clears it on the native paint.
        long filterHandle = filter != null ? filter.getNativeFilter() : 0;
        native_setColorFilter(mNativePaint, filterHandle);

        // The new filter gains its reference before the old one is released. Setting the current
        // filter again therefore never drops its last reference.
        if(filter!=null) {
            filter.addRef();
        }
        if(mFilter!=null) {
            mFilter.release();
        }
        mFilter = filter;
    }

    /**
     * Set flag.
     * @param flag args.
     * @param value args.
     * @throws NullPointerException Flag is null.
     */
    public void setFlag(Flag flag, boolean value)
            throws NullPointerException {
        // Changes a single flag, while setFlags takes the whole bitwise OR of the masks, e.g.
        // ANTIALIAS_FLAG | DITHER_FLAG = 0x05.
        Objects.requireNonNull(flag, "flag must not be null");

        native_setFlag(mNativePaint, flag.nativeInt, value);
    }

    /**
     * Set flags.
     * @param flags args.
     */
    public void setFlags(int flags) {
        native_setFlags(mNativePaint, flags);
    }

    /**
     * Set font.
     * @param fontName args.
     * @param fontSize args.
     * @return font selection result.
     * @throws NullPointerException throw an exception.
     */
    public boolean setFont(String fontName, int fontSize)
        throws NullPointerException {
        // Delegates with NORMAL style and weight, so the size check in the full overload still
        // applies.
        return setFont(fontName, fontSize,
                FontStyle.NORMAL, FontWeight.NORMAL);
    }

    /**
     * Directly set font with font path.
     * @param fontPath full path of the font to be set.
     * @param fontSize size of font.
     * @return font selection result.
     * @throws NullPointerException font path is null.
     */
    public boolean setFontWithPath(String fontPath, int fontSize)
            throws NullPointerException {
        return setFontWithPath(fontPath, fontSize,
                FontStyle.NORMAL, FontWeight.NORMAL);
    }

    /**
     * Set shader.
     * @param shader args.
     */
    public void setShader(AthRenderShader shader) {
        // A null shader passes handle 0, which clears it on the native paint.
        long shaderHandle = shader != null ? shader.getNativeShader() : 0;
        native_setShader(mNativePaint, shaderHandle);

        // addRef comes before releasing the old shader. Example: setting the same shader twice
        // with its count at 0 moves it 0 -> 1 -> 0, where the reverse order would delete it while
        // it is still in use.
        if(shader!=null) {
            shader.addRef();
        }
        if(mShader!=null) {
            mShader.release();
        }
        mShader = shader;
    }

    /**
     * Set stroke cap.
     * @param cap args.
     * @throws NullPointerException Cap is null.
     */
    public void setStrokeCap(Cap cap) throws NullPointerException {
        Objects.requireNonNull(cap, "Cap must not be null");

        native_setStrokeCap(mNativePaint, cap.nativeInt);
    }

    /**
     * Set stroke join.
     * @param join args.
     * @throws NullPointerException Join is null.
     */
    public void setStrokeJoin(Join join) throws NullPointerException {
        Objects.requireNonNull(join, "Join must not be null");

        native_setStrokeJoin(mNativePaint, join.nativeInt);
    }

    /**
     * Set stroke miter.
     * @param miter args.
     */
    public void setStrokeMiter(float miter) {
        native_setStrokeMiter(mNativePaint, miter);
    }

    /**
     * Set stroke width.
     * @param width args.
     */
    public void setStrokeWidth(float width) {
        native_setStrokeWidth(mNativePaint, width);
    }

    /**
     * Set style.
     * @param style args.
     * @throws NullPointerException Style is null.
     */
    public void setStyle(Style style) throws NullPointerException {
        Objects.requireNonNull(style, "Style must not be null");

        native_setStyle(mNativePaint, style.nativeInt);
    }

    /**
     * Set Xfermode.
     * @param mode args.
     */
    public void setXfermode(AthRenderShared.AthXfermode mode) {
        // A null mode clears the transfer mode instead of throwing.
        if (mode == null) {
            native_clearXfermode(mNativePaint);
        } else {
            native_setXfermode(mNativePaint, mode.nativeInt);
        }
    }

    /**
     * Set font.
     * @param fontName args.
     * @param fontSize args.
     * @param fontStyle args.
     * @param fontWeight args.
     * @return font selection result.
     * @throws NullPointerException fontStyle or fontWeight is null.
     * @throws IllegalArgumentException fontSize less than 1.
     */
    public boolean setFont(String fontName, int fontSize,
                           FontStyle fontStyle, FontWeight fontWeight)
        throws NullPointerException, IllegalArgumentException {
        if (fontStyle == null || fontWeight == null) {
            throw new NullPointerException("Style and weight must not be null");
        }

        // A size below 1 is rejected here. The returned boolean is the native selection result and
        // is passed through unchanged.
        if(fontSize < 1) {
            throw new IllegalArgumentException("Font size must not be smaller than 1");
        }

        return native_setFont(mNativePaint, fontName,
                fontSize, fontStyle.nativeInt, fontWeight.nativeInt);
    }

    /**
     * Directly set font with font path.
     * @param fontPath full path of the font to be set.
     * @param fontSize size of font.
     * @param fontStyle style of font.
     * @param fontWeight weight of font.
     * @return font selection result.
     * @throws NullPointerException font path,fontStyle or fontWeight is null.
     * @throws IllegalArgumentException fontSize less than 1.
     */
    public boolean setFontWithPath(String fontPath, int fontSize,
                           FontStyle fontStyle, FontWeight fontWeight)
            throws NullPointerException, IllegalArgumentException {
        if (fontPath == null || fontStyle == null || fontWeight == null) {
            throw new NullPointerException("Font path, style and weight must not be null");
        }

        if(fontSize < 1) {
            throw new IllegalArgumentException("Font size must not be smaller than 1");
        }

        return native_setFontWithPath(mNativePaint, fontPath,
                fontSize, fontStyle.nativeInt, fontWeight.nativeInt);
    }

    /**
     * Set to 0 by release; every native call receives this handle as it stands.
     */
    private long mNativePaint;

    private static native long native_new();
    private static native void native_reset(long paint);
    private static native void native_delete(long paint);
    private static native long native_setShader(long paint, long shader);
    private static native long native_setColorFilter(long paint, long filter);
    private static native void native_setXfermode(long paint, long xfermode);
    private static native void native_setStrokeMiter(long paint, float miter);
    private static native void native_setStrokeWidth(long paint, float width);
    private static native void native_setStrokeCap(long paint, int cap);
    private static native void native_setStrokeJoin(long paint, int join);
    private static native void native_setStyle(long paint, int style);
    private static native void native_setColor(long paint, int color);
    private static native void native_setAlpha(long paint, int alpha);
    private static native boolean native_setFont(long paint, String fontName,
                                                 int fontSize, int style, int weight);
    private static native boolean native_setFontWithPath(long paint, String fontPath,
                                                         int fontSize, int style, int weight);
    private static native boolean native_isFontValid(long paint);
    private static native void native_setFlags(long paint, int flags);
    private static native void native_setFlag(long paint, int flag, boolean value);
    private static native String native_getFontName(long paint);
    private static native int native_getFontSize(long paint);
    private static native int native_getColor(long paint);
    private static native int native_getFlags(long paint);
    private static native void native_clearXfermode(long paint);
}

/*
 * Maps each supported media format to the integer code stored in a packed media id: 0 to 31 in
 * sequence, plus -1 for an unknown file. getValue gives the code that MediaIdPacker writes, and
 * getMediaType(int) turns a decoded code back into its constant, throwing for any other value.
 * getMediaType(String) finds a constant by name, ignoring case. isStaticImageType checks a name
 * against a fixed set of image formats.
 */
package com.selrovel.protocol.media;

public enum MediaType {
    IMAGE_JPG(0),
    IMAGE_GIF(1),
    IMAGE_PNG(2),
    IMAGE_BMP(3),
    AUDIO_AMR(4),
    AUDIO_MP3(5),
    VIDEO_MP4(6),
    AUDIO_WAV(7),
    NORMAL_FILE(8),
    OFFICE_DOC(9),
    OFFICE_DOCX(10),
    OFFICE_XLS(11),
    OFFICE_XLSX(12),
    OFFICE_PPT(13),
    OFFICE_PPTX(14),
    NORMAL_ZIP(15),
    NORMAL_PDF(16),
    NORMAL_RAR(17),
    NORMAL_PSD(18),
    NORMAL_AI(19),
    NORMAL_TXT(20),
    VIDEO_AVI(21),
    VIDEO_RMVB(22),
    VIDEO_RM(23),
    VIDEO_MPG(24),
    VIDEO_WMV(25),
    VIDEO_MKV(26),
    VIDEO_VOB(27),
    NORMAL_TFSPRIVATE(28),
    IMAGE_WEBP(29),
    AUDIO_OPUS(30),
    AUDIO_OGG(31),
    FILE_UNKNOWN(-1);


    /**
     * Equals the highest code in the sequence; FILE_UNKNOWN's -1 lies below the range it bounds.
     */
    public static int MAX_VALUE = 31;


    private MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The field initializer runs before the constructor body, which then sets the code given in
     * the declaration, so no constant keeps the 0.
     */
    private int value = 0;


    /**
     * The cases must be kept in step with the declared constants; a constant without a case can be
     * packed but fails with MediaIdEncodingException when unpacked.
     */
    public static MediaType getMediaType(int value) throws MediaIdEncodingException {
        switch (value) {
            case 0:
                return IMAGE_JPG;
            case 1:
                return IMAGE_GIF;
            case 2:
                return IMAGE_PNG;
            case 3:
                return IMAGE_BMP;
            case 4:
                return AUDIO_AMR;
            case 5:
                return AUDIO_MP3;
            case 6:
                return VIDEO_MP4;
            case 7:
                return AUDIO_WAV;
            case 8:
                return NORMAL_FILE;
            case 9:
                return OFFICE_DOC;
            case 10:
                return OFFICE_DOCX;
            case 11:
                return OFFICE_XLS;
            case 12:
                return OFFICE_XLSX;
            case 13:
                return OFFICE_PPT;
            case 14:
                return OFFICE_PPTX;
            case 15:
                return NORMAL_ZIP;
            case 16:
                return NORMAL_PDF;
            case 17:
                return NORMAL_RAR;
            case 18:
                return NORMAL_PSD;
            case 19:
                return NORMAL_AI;
            case 20:
                return NORMAL_TXT;
            case 21:
                return VIDEO_AVI;
            case 22:
                return VIDEO_RMVB;
            case 23:
                return VIDEO_RM;
            case 24:
                return VIDEO_MPG;
            case 25:
                return VIDEO_WMV;
            case 26:
                return VIDEO_MKV;
            case 27:
                return VIDEO_VOB;
            case 28:
                return NORMAL_TFSPRIVATE;
            case 29:
                return IMAGE_WEBP;
            case 30:
                return AUDIO_OPUS;
            case 31:
                return AUDIO_OGG;
            case -1:
                return FILE_UNKNOWN;
            default:
                throw new MediaIdEncodingException("Unsupported media type: " + value);
        }
    }

    /**
     * Compares against each constant's declared name, ignoring case, so "image_png" finds
     * IMAGE_PNG; a null or empty name and a name that matches no constant both throw.
     */
    public static MediaType getMediaType(String name) throws MediaIdEncodingException {
        if (null == name || name.isEmpty()) {
            throw new MediaIdEncodingException("Unsupported media name: " + name);
        }
        for (MediaType type : MediaType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new MediaIdEncodingException("Unsupported media name: " + name);
    }

    /**
     * Only JPG, PNG, BMP and WEBP count; IMAGE_GIF is not in the set. An unknown but non-empty
     * name returns false, while a null or empty name throws.
     */
    public static boolean isStaticImageType(String name) throws MediaIdEncodingException {
        if (null == name || name.isEmpty()) {
            throw new MediaIdEncodingException("Unsupported media name: " + name);
        }
        return IMAGE_JPG.toString().equalsIgnoreCase(name)
                || IMAGE_PNG.toString().equalsIgnoreCase(name)
                || IMAGE_BMP.toString().equalsIgnoreCase(name)
                || IMAGE_WEBP.toString().equalsIgnoreCase(name);
    }
}

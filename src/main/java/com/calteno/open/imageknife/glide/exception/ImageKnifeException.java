/*
 * Checked exception carrying a message and an integer error code.
 */
package com.calteno.open.imageknife.glide.exception;

/**
 * ImageKnife定义的异常
 */

public class ImageKnifeException extends Exception{
    /**
     * Stays 0 when the plain constructor is used; only create sets it.
     */
    private int errorCode;
    public ImageKnifeException(String detail) {
        super(detail);
    }

    public static ImageKnifeException create(int errorCode,String detail){
        ImageKnifeException exp = new ImageKnifeException(detail);
        exp.errorCode = errorCode;
        return exp;
    }


    public int getErrorCode() {
        return errorCode;
    }
}

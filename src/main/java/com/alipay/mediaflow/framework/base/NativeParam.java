/*
 * Carries a node name, an int code, two long arguments, a string and an object as one mutable
 * value with public fields. Each constructor sets only some of these, and the rest keep their
 * field defaults: -1 for the int and longs, an empty string, and null.
 */
package com.alipay.mediaflow.framework.base;

public class NativeParam {
    public String nodeName = "";
    public int what = -1;
    public long arg1 = -1;
    public long arg2 = -1;
    public String extParam = "";
    public Object object = null;


    public NativeParam( String node, int what, long arg1, long arg2, String param, Object object){
        nodeName = node;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        extParam = param;
        this.object = object;

    }

    public NativeParam( String node, int what, long arg1, long arg2){
        nodeName = node;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public NativeParam(String node, int what, String param){
        nodeName = node;
        this.what = what;
        extParam = param;
    }

    /**
     * A String argument picks the String overload above instead, so this one fills object only
     * when the argument's static type is not String.
     */
    public NativeParam(String node, int what, Object param){
        nodeName = node;
        this.what = what;
        object = param;
    }

    public NativeParam(String node, int what, long arg1, long arg2, String param){
        nodeName = node;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        extParam = param;
    }

}

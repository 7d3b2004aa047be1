/*
 * A download result for one namespace and URL, built through the success and error factories;
 * success fixes code at 200, and isSuccess only compares code with 200.
 */
package com.alibaba.android.agua.export;

public class DownloadResp {


    public String nameSpace;
    public int code;

    public String msg;

    public String url;

    public static DownloadResp error(String nameSpace, String url, int code, String msg){
        DownloadResp resp = new DownloadResp();
        resp.nameSpace = nameSpace;
        resp.code = code;
        resp.msg = msg;
        resp.url = url;
        return resp;
    }

    /**
     * Leaves msg null; only error sets a message.
     */
    public static DownloadResp success(String nameSpace, String url){
        DownloadResp resp = new DownloadResp();
        resp.code = 200;
        resp.url = url;
        resp.nameSpace = nameSpace;
        return resp;
    }

    public boolean isSuccess(){
        return code == 200;
    }

}

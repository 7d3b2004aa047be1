/*
 * Carries an upload's result: the file path, the server's reply body and the request that produced
 * them.
 */
package com.calteno.open.oss;

/**
 * 上传结果
 */
public class OssResponse {

    String filePath;
    /**
     * 服务器返回
     */
    String returnBody;

    OssRequest ossRequest;

    public String filePath() {
        return filePath;
    }

    public OssRequest ossRequest() {
        return ossRequest;
    }

    public String returnBody() {
        return returnBody;
    }
}

package mtopsdk.mtop.domain;

import java.io.Serializable;

/**
 * The gateway's reply envelope: api, version, result codes ("SUCCESS::...") and the api's data,
 * whose type each reply class gives through getData.
 */
public abstract class BaseOutDo implements Serializable {
    private String api;
    private String v;
    private String[] ret;

    public abstract Object getData();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }
}

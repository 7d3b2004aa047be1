// Stand-in for a wake-word result of the Alibaba Cloud NUI speech SDK (host engine not present).
package com.alibaba.idst.nui;

public class KwsResult {
    public String kws;
    public String type;
}

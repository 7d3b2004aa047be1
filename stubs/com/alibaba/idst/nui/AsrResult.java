// Stand-in for a recognition result of the Alibaba Cloud NUI speech SDK (host engine not present).
package com.alibaba.idst.nui;

public class AsrResult {
    public boolean finish;
    public int resultCode;
    public String asrResult;
}

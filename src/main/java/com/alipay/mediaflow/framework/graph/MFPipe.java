package com.alipay.mediaflow.framework.graph;

/**
 * Graph edge: carries data from mInNode (the producer, which lists it as an output) to mOutNode
 * (the consumer, which lists it as an input).
 */
public class MFPipe {
    public String mName = "MFPipe";
    public String mType = "UnKnown";
    public String mContent = "";
    public int mCapacity = 0;
    public MFNode mInNode;
    public MFNode mOutNode;

    public String getInNodeName() {
        return mInNode == null ? "" : mInNode.mName;
    }

    public String getOutNodeName() {
        return mOutNode == null ? "" : mOutNode.mName;
    }

    public Object getExtra() {
        return null;
    }

    /**
     * A default pipe gives "name:MFPipe;type:UnKnown;content:;capacity:0;".
     */
    public String getDesc() {
        StringBuilder sb = new StringBuilder();
        sb.append("name:").append(mName).append(";");
        sb.append("type:").append(mType).append(";");
        sb.append("content:").append(mContent).append(";");
        sb.append("capacity:").append(mCapacity).append(";");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "MFPipe{mName='" + mName + "', mType='" + mType + "', mContent='" + mContent
                + "', mCapacity=" + mCapacity + ", in=" + getInNodeName() + ", out=" + getOutNodeName() + "}";
    }
}

/*
 * Describes one graph node: a name, a type string, a core string, and two ordered lists of pipes
 * for inputs and outputs. addInPipe and addOutPipe fill the lists. The other methods report on the
 * lists or format the node as text.
 */
package com.alipay.mediaflow.framework.graph;

import java.util.LinkedList;
import java.util.List;

public class MFNode {

    public static final String TYPE_PROVIDER = "Provider";
    public static final String TYPE_FILTER = "Filter";
    public static final String TYPE_CONSUMER = "Consumer";
    public static final String TYPE_UNKNOWN = "UnKnown";

    public String mName = "MFNode";
    public String mType = TYPE_UNKNOWN;
    public String mCore = "Auto";
    public List<MFPipe> mOutPipes = new LinkedList<MFPipe>();
    public List<MFPipe> mInPipes = new LinkedList<MFPipe>();

    /**
     * Null is ignored, and the same pipe can be added more than once because the list does not
     * check for duplicates.
     */
    public void addInPipe(MFPipe pipe){
        if (pipe != null){
            mInPipes.add(pipe);
        }
    }

    public void addOutPipe(MFPipe pipe){
        if (pipe != null){
            mOutPipes.add(pipe);
        }
    }

    public boolean hasOutPipe() {
        return mOutPipes.isEmpty() == false ;
    }

    public boolean hasInputPipe() {
        return mInPipes.isEmpty() == false ;
    }

    /**
     * Returns a fresh list with inputs first, then outputs, so changing it leaves the node's own
     * lists alone; a pipe held in both lists appears twice.
     */
    public List<MFPipe> getAllPipes(){
        List<MFPipe> ret = new LinkedList<MFPipe>();
        ret.addAll(mInPipes);
        ret.addAll(mOutPipes);
        return ret;
    }

    public Object getExtra(){
        return null;
    }

    /**
     * Each name is followed by a semicolon: pipes a and b give "a;b;", and no pipes give an empty
     * string.
     */
    public String getInPipeNames(){
        StringBuilder sb = new StringBuilder();
        for (MFPipe pipe: mInPipes){
            sb.append(pipe.mName);
            sb.append(";");
        }
        return sb.toString();
    }

    public String getOutPipeNames(){
        StringBuilder sb = new StringBuilder();
        for (MFPipe pipe: mOutPipes){
            sb.append(pipe.mName);
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * With the field defaults this yields "name:MFNode;type:UnKnown;core:Auto;".
     */
    public String getDesc(){
        StringBuilder sb = new StringBuilder();
        sb.append("name:");
        sb.append(mName);
        sb.append(";");
        sb.append("type:");
        sb.append(mType);
        sb.append(";");
        sb.append("core:");
        sb.append(mCore);
        sb.append(";");
        return sb.toString();
    }



    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MFNode{");
        sb.append("mName='").append(mName).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mCore='").append(mCore).append('\'');
        // The lists are printed through each MFPipe's toString.
        sb.append(", mInPipes=").append(mInPipes);
        sb.append(", mOutPipes=").append(mOutPipes);
        sb.append('}');
        return sb.toString();
    }
}

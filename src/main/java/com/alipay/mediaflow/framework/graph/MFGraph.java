package com.alipay.mediaflow.framework.graph;

import java.util.LinkedList;
import java.util.List;

/**
 * A named set of nodes joined by pipes, as parsed by MFJsonAnalysis.
 */
public class MFGraph {
    public String mName = "MFGraph";
    private final List<MFNode> mNodes = new LinkedList<MFNode>();

    public void addNode(MFNode node) {
        if (node != null) {
            mNodes.add(node);
        }
    }

    public List<MFNode> getAllNodes() {
        return new LinkedList<MFNode>(mNodes);
    }

    @Override
    public String toString() {
        return "MFGraph{mName='" + mName + "', mNodes=" + mNodes + "}";
    }
}

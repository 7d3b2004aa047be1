/*
 * Turns a JSON graph description into an MFGraph. The top-level name becomes the graph name, each
 * entry of the nodes array becomes an MFNode, and each entry of a node's outputs and inputs arrays
 * becomes an MFPipe. Pipes are matched by name through the static sPipes map. As a result, the
 * same name under one node's outputs and another node's inputs yields a single MFPipe linked to
 * both nodes. sPipes is shared by all calls and is cleared at the start and end of each parse.
 */
package com.alipay.mediaflow.framework.graph;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mediaflow.utils.LogProxy;

import java.util.HashMap;
import java.util.Map;

public class MFJsonAnalysis {
    private static final String TAG = "MFJsonAnalysis";

    public static final String TAG_NAME = "name";
    public static final String TAG_TYPE = "type";
    public static final String TAG_CORE = "core";
    public static final String TAG_NODES = "nodes";
    public static final String TAG_INPUTS = "inputs";
    public static final String TAG_OUTPUTS = "outputs";
    public static final String TAG_CONTENT = "content";
    public static final String TAG_CAPACITY = "capacity";

    /**
     * Name-to-pipe lookup that lasts for one parse; later mentions of a name reuse and update the
     * pipe created by its first mention.
     */
    private static Map<String, MFPipe> sPipes = new HashMap<String, MFPipe>();

    public static MFGraph parse(String json){
        MFGraph graph = new MFGraph();
        try{
            // Drops pipes left from an earlier parse, including one that threw before the clear
            // below, so names never join pipes from different graphs.
            sPipes.clear();
            JSONObject jObj = JSON.parseObject(json);
            graph.mName = readString(jObj, TAG_NAME, graph.mName);
            JSONArray nodes = jObj.getJSONArray(TAG_NODES);
            if (nodes != null && nodes.size() > 0){
                // An element that is not an object makes the cast fail with ClassCastException,
                // which the catch below turns into a null graph.
                for(JSONObject jObjNode : (Iterable<JSONObject>) (Iterable) nodes){
                    MFNode node = parseNode(jObjNode);
                    if (node != null){
                        graph.addNode(node);
                    }
                }
            }
            sPipes.clear();
        }catch (Throwable e){
            LogProxy.e(TAG, e);
            graph = null;
        }
        return graph;
    }

    private static MFNode parseNode(JSONObject jObjNode){
        if (jObjNode == null){return null;}
        MFNode node = new MFNode();
        node.mName =  readString(jObjNode, TAG_NAME, node.mName);
        node.mType = readString(jObjNode, TAG_TYPE, node.mType);
        node.mCore = readString(jObjNode, TAG_CORE, node.mCore);

        // Outputs are read before inputs, so a name listed in both under one node gives a pipe
        // whose mInNode and mOutNode are both this node.
        JSONArray jArrOut = jObjNode.getJSONArray(TAG_OUTPUTS);
        if (jArrOut != null && jArrOut.size() > 0){
            for (JSONObject jObjOut : (Iterable<JSONObject>) (Iterable) jArrOut){
                parsePipe(node, jObjOut, 1);
            }
        }
        JSONArray jArrIn = jObjNode.getJSONArray(TAG_INPUTS);
        if (jArrIn != null && jArrIn.size() > 0){
            for (JSONObject jObjIn : (Iterable<JSONObject>) (Iterable) jArrIn){
                parsePipe(node, jObjIn, -1);
            }
        }

        return node;
    }

    /**
     * An isOut value of 0 or more marks an output. Example: node A lists output {name:p1} and node
     * B lists input {name:p1, capacity:4}. Both calls work on the same MFPipe, which ends with
     * mInNode A, mOutNode B and capacity 4.
     */
    private static final void parsePipe(MFNode mInNode, JSONObject jObjPipe, int isOut){
        if (mInNode == null || jObjPipe == null){
            return;
        }
        MFPipe pipe = null;
        String name = readString(jObjPipe, TAG_NAME, "");
        if (sPipes.get(name) != null){
            pipe = sPipes.get(name);
        }else{
            pipe = new MFPipe();
        }
        // Keys that are absent or empty in this entry keep the values from an earlier mention, or
        // the MFPipe defaults.
        pipe.mName = readString(jObjPipe, TAG_NAME, pipe.mName);
        pipe.mType = readString(jObjPipe, TAG_TYPE, pipe.mType);
        pipe.mContent = readString(jObjPipe, TAG_CONTENT, pipe.mContent);
        pipe.mCapacity = readInt(jObjPipe, TAG_CAPACITY, pipe.mCapacity);
        sPipes.put(name, pipe);

        if (isOut >= 0){
            mInNode.addOutPipe(pipe);
            pipe.mInNode = mInNode;
        }else{
            mInNode.addInPipe(pipe);
            pipe.mOutNode = mInNode;
        }
    }

    /**
     * Returns defValue when jObj is null, when the key is all digits, or when getInteger yields
     * null; otherwise returns the stored integer.
     */
    private static int readInt(JSONObject jObj, String key, int defValue){
        int ret = defValue;
        if (jObj != null && !TextUtils.isDigitsOnly(key)){
            Integer value = null;
            value = jObj.getInteger(key);
            if (value == null){
                return defValue;
            }
            ret = value;
        }
        return ret;
    }

    /**
     * Same rules as readInt, except that an empty string also counts as missing and yields
     * defValue.
     */
    private static String readString(JSONObject jObj, String key, String defValue){
        String ret = defValue;
        if (jObj != null && !TextUtils.isDigitsOnly(key)){
            String value = null;
            value = jObj.getString(key);
            if (TextUtils.isEmpty(value)){
                return ret;
            }
            ret = value;
        }
        return ret;
    }

}

/*
 * Holds one protocol message: a typed start line, a map from header name to a list of values, an
 * optional payload, a message ID and a reply handle, with attributes inherited from
 * DefaultAttributeMap. Headers live in a ConcurrentHashMap of CopyOnWriteArrayList values. add
 * appends a value, set replaces all values, and header(name) reads the first value. The ID is
 * either given at construction or parsed lazily from the mid header on first use.
 */
package com.selrovel.protocol.core;

import android.text.TextUtils;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @see com.selrovel.protocol.core.Request
 * @see com.selrovel.protocol.core.Response
 */
public class Message<T, R> extends DefaultAttributeMap implements Constants {

    public T startline;                                          //第一行内容
    /**
     * ConcurrentHashMap rejects null keys and values, which is why the writers below check the
     * name before storing.
     */
    public Map<String, List<String>> headers;                     //header [key, value]
    public byte[] payload;

    public MessageID messageID;

    public Reply<R> reply;

    public void resetStartLine(T startLine) {
        this.startline = startLine;
    }

    public Message(T startline) {
        this(startline, null);
    }

    public Message(T startline, MessageID messgeID) {
        this.startline = startline;
        this.headers = new ConcurrentHashMap<String, List<String>>();
        this.messageID = messgeID;
    }

    /**
     * Appends the value to the name's list, creating the list on first use. An empty or null name
     * or value is silently dropped, so add("a", "") leaves headers unchanged.
     */
    public Message add(String name, String value) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            List<String> values = this.headers.get(name);
            if (null == values) {
                values = new CopyOnWriteArrayList<String>();
                this.headers.put(name, values);
            }
            values.add(value);
        }
        return this;
    }

    /**
     * Replaces every value under the name with a single one. Unlike add, the value is not checked,
     * so a null or empty value is stored as the only entry.
     */
    public Message set(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return this;
        }
        List<String> values = new CopyOnWriteArrayList<String>();
        values.add(value);
        this.headers.put(name, values);
        return this;
    }

    public boolean contains(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        return this.headers.containsKey(name);
    }

    public T startLine() {
        return startline;
    }

    /**
     * Returns the stored list itself, so changes made through it show in the message. A missing or
     * empty name gives an immutable empty list.
     */
    public List<String> getHeaders(String name) {
        if (TextUtils.isEmpty(name)) {
            return Collections.emptyList();
        }
        List<String> values = this.headers.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /**
     * Reads the first value only: after add("k", "1") and add("k", "2"), header("k") gives "1".
     */
    public String header(String name) {
        if(TextUtils.isEmpty(name)) {
            return null;
        }
        List<String> headers = this.headers.get(name);
        if(headers==null||headers.isEmpty()) {
            return null;
        }
        return headers.get(0);
    }

    public Message header(String name, String value) {
        return add(name, value);
    }

    public void payload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] payload() {
        return this.payload;
    }

    /**
     * 输出消息为字串　不含payload
     */
    public String print() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.startline).append("\n");
        // Each value becomes its own "name:value" line, so a name with two values prints twice.
        // Map iteration order is not defined.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String s : entry.getValue()) {
                sb.append(entry.getKey()).append(":").append(s).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Puts the entries into a fresh concurrent map, so later changes to the caller's map are not
     * seen, but the value lists are the same objects.
     */
    public void setHeaders(Map<String, List<String>> headers) {
        Map<String, List<String>> map = new ConcurrentHashMap<String, List<String>>();
        map.putAll(headers);
        this.headers = map;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public synchronized void setMessageID(MessageID mid) {
        this.messageID = mid;
    }

    /**
     * Synchronized so the lazy parse below runs once per message. An ID set earlier, including by
     * a constructor, wins over the header.
     */
    public synchronized MessageID getMessageID() {
        if (messageID == null) {
            String mid = header("mid");
            if (mid != null) {
                // Expects the form written by MessageID.toString, with id and sequence separated
                // by one space: "ab12 3" gives id "ab12" and seq 3.
                String[] parts = mid.split(" ");
                messageID = new MessageID(parts[0], Integer.valueOf(parts[1]));
            }
        }
        return messageID;
    }

    /**
     * Gives the same "id seq" text used for the mid header, or null when the message has neither
     * an ID nor a mid header.
     */
    public String getId() {
        return getMessageID() == null ? null : getMessageID().toString();
    }

    public Reply<R> getReply() {
        return reply;
    }

    public void setReply(Reply<R> reply) {
        this.reply = reply;
    }
}

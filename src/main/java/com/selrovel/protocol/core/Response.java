/*
 * Response is a message whose start line is the integer status code. Its Builder starts from a
 * request and a status, copies the request's headers except those beginning with x- or matching
 * NO_REPLY, and then lets callers add headers and a payload before build.
 */
package com.selrovel.protocol.core;

import java.util.List;
import java.util.Map;

/**
 * @see Message (Request, Response)
 */
public class Response extends Message<Integer, Void> {

    public static final class Builder {

        public Response response;

        public static final String NO_REPLY = "zip len via";

        /**
         * No MessageID is given here. A copied mid header lets getMessageID recover one later.
         */
        private Builder(Request request, Status status) {
            this.response = new Response(status.code);
            for(Map.Entry<String, List<String>> entry : request.getHeaders().entrySet()) {
                // NO_REPLY.contains tests whether the key is a substring of "zip len via", so keys
                // such as len or via are skipped.
                if(!entry.getKey().startsWith("x-") && !NO_REPLY.contains(entry.getKey())) {
                    // The copied value lists are the request's own objects. header on the response
                    // therefore also appends to the request's list, while set replaces the list
                    // and ends the sharing.
                    response.getHeaders().put(entry.getKey(), entry.getValue());
                }
            }
        }

        public Builder header(String name, String value) {
            response.header(name, value);
            return this;
        }

        public Builder payload(byte[] payload) {
            response.payload(payload);
            return this;
        }

        public Builder set(String name, String value) {
            response.set(name, value);
            return this;
        }

        public Response build() {
            return response;
        }
    }

    public Response(Integer startline) {
        super(startline);
    }

    public Response(Integer startline, MessageID messageID) {
        super(startline, messageID);
    }

    public static Builder response(Request request, Status status) {
        return new Builder(request, status);
    }

    /**
     * Takes the request's ID, which may itself be parsed from the request's mid header.
     */
    public static Response response(Request request, int statusCode) {
        return new Response(statusCode, request.getMessageID());
    }

    public Status status() {
        return Status.valueOf(startline.intValue());
    }

}

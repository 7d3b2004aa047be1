/*
 * Contract that checks the signature and decodes the content, given a switch name and the response
 * headers; it returns a non-null Result holding a success flag and the decoded text, in fields
 * only this package can read.
 */
package com.calteno.open.feeds.model.api.network.framework;

import androidx.annotation.NonNull;

public interface ISignCheckerAndDecoder {

    class Result {
        boolean success;
        String decodedContent;

        public Result(boolean success, String decodedContent) {
            this.success = success;
            this.decodedContent = decodedContent;
        }
    }

    
    @NonNull
    Result doSignCheckAndDecode(@NonNull String switchName, String responseHeaders);
}

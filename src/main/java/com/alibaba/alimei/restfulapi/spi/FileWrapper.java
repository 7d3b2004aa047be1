/*
 * Holds one file part of a multipart request. Its fields are public and can be changed after
 * construction, and getFileName and getName both give 'nofilename' when fileName is null.
 */
package com.alibaba.alimei.restfulapi.spi;

import java.io.InputStream;

/**
 * A file part of a multipart request: its stream, file name and content type.
 */
public class FileWrapper {

    public InputStream inputStream;

    public String fileName;

    public String contentType;

    public FileWrapper(InputStream inputStream, String fileName, String contentType) {
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public FileWrapper(InputStream inputStream, String fileName) {
        // The two-argument form leaves contentType null.
        this(inputStream, fileName, null);
    }

    public String getFileName() {
        return fileName != null ? fileName : "nofilename";
    }

    public String getName() {
        return getFileName();
    }
}

/*
 * Holds the file path reported for an upload, empty by default.
 */
package com.calteno.open.base.service.upload

class UploadResponse {
    var filePath = ""
}

package com.alibaba.alimei.restfulapi.response.data;

/**
 * Upload id answer of the cloud-space (dentry) upload entry; same fields as the mail attachment
 * one, so callers waiting for an AttachmentUploadIdResult accept it.
 */
public class DentryAttachmentUploadIdResult extends AttachmentUploadIdResult {
}

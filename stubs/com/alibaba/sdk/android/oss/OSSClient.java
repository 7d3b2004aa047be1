/*
 * Stand-in for the Aliyun OSS Android SDK client (object storage; the maker's cloud storage host,
 * not fetched). Uploads are kept under the app's files dir ("oss-standin/<bucket>/<key>", with
 * progress, MD5 check and ETag) and sent to the storage host at the endpoint (signed PUT),
 * a business callback (callbackUrl/callbackBody) is posted the way OSS does it, downloads read the
 * stored object, and presigned URLs are built and signed (HMAC-SHA1) for the configured endpoint.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.CompleteMultipartUploadResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {

    private final File root;
    private final String scheme;
    private final String host;
    private final int port;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this(context, endpoint, credentialProvider, null);
    }

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        if (endpoint == null || endpoint.trim().isEmpty()) {
            throw new IllegalArgumentException("endpoint can not be null or empty");
        }
        String ep = endpoint.trim();
        if (!ep.startsWith("http://") && !ep.startsWith("https://")) {
            ep = "http://" + ep;
        }
        Uri uri = Uri.parse(ep);
        this.scheme = uri.getScheme();
        this.host = uri.getHost();
        this.port = uri.getPort();
        this.credentialProvider = credentialProvider;
        this.conf = conf == null ? ClientConfiguration.getDefaultConf() : conf;
        this.root = new File(context.getApplicationContext() != null
                ? context.getApplicationContext().getFilesDir() : context.getFilesDir(), "oss-standin");
        // Requests run on this pool and a failed one is never retried, so maxErrorRetry does
        // nothing here, whereas the SDK retries failed requests up to that count.
        this.executor = Executors.newFixedThreadPool(this.conf.getMaxConcurrentRequest());
    }

    private interface Work<R> {
        R run(OSSAsyncTask<?> task) throws ClientException, ServiceException;
    }

    private <Q extends OSSRequest, R extends OSSResult> OSSAsyncTask<R> submit(final Q request,
            final OSSCompletedCallback<Q, R> callback, final Work<R> work) {
        final OSSAsyncTask<R> task = new OSSAsyncTask<>();
        task.setFuture(executor.submit(() -> {
            try {
                R result = work.run(task);
                if (callback != null) {
                    callback.onSuccess(request, result);
                }
                return result;
            } catch (ClientException e) {
                OSSLog.logError(e.toString());
                if (callback != null) {
                    callback.onFailure(request, e, null);
                }
                throw e;
            } catch (ServiceException e) {
                OSSLog.logError(e.toString());
                if (callback != null) {
                    callback.onFailure(request, null, e);
                }
                throw e;
            }
        }));
        return task;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return submit(request, completedCallback, task -> {
            final OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            Stored stored = store(task, request.getBucketName(), request.getObjectKey(),
                    request.getUploadFilePath(), request.getUploadData(), request.getMetadata(),
                    progress == null ? null : (cur, total) -> progress.onProgress(request, cur, total));
            PutObjectResult result = new PutObjectResult();
            fill(result, stored);
            result.setETag(stored.eTag);
            // In the SDK the storage host itself calls callbackUrl once the object is written;
            // this stub makes that POST from the device after its own PUT.
            result.setServerCallbackReturnBody(callback(request.getCallbackParam(),
                    request.getCallbackVars(), stored));
            return result;
        });
    }

    @Override
    public OSSAsyncTask<CompleteMultipartUploadResult> asyncMultipartUpload(final MultipartUploadRequest request,
            OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult> completedCallback) {
        return submit(request, completedCallback, task -> multipart(task, request));
    }

    @Override
    public OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(final ResumableUploadRequest request,
            OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback) {
        return submit(request, completedCallback,
                task -> new ResumableUploadResult(multipart(task, request)));
    }

    @SuppressWarnings("unchecked")
    private CompleteMultipartUploadResult multipart(OSSAsyncTask<?> task, final MultipartUploadRequest request)
            throws ClientException, ServiceException {
        final OSSProgressCallback<Object> progress = request.getProgressCallback();
        // The SDK uploads a multipart or resumable request part by part, and a resumable one can
        // continue from a checkpoint; this stub copies and PUTs the whole file in one go each
        // time, so its ETag is the whole file's MD5 rather than the part-based ETag OSS gives
        // multipart objects.
        Stored stored = store(task, request.getBucketName(), request.getObjectKey(),
                request.getUploadFilePath(), null, request.getMetadata(),
                progress == null ? null : (cur, total) -> progress.onProgress(request, cur, total));
        CompleteMultipartUploadResult result = new CompleteMultipartUploadResult();
        fill(result, stored);
        result.setBucketName(request.getBucketName());
        result.setObjectKey(request.getObjectKey());
        result.setETag(stored.eTag);
        result.setLocation(presignPublicObjectURL(request.getBucketName(), request.getObjectKey()));
        result.setServerCallbackReturnBody(callback(request.getCallbackParam(),
                request.getCallbackVars(), stored));
        return result;
    }

    @Override
    public OSSAsyncTask<GetObjectResult> asyncGetObject(final GetObjectRequest request,
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback) {
        return submit(request, completedCallback, task -> {
            checkCredentials();
            // Only the copy this client stored under the files dir is read, so an object uploaded
            // elsewhere or by another install yields 404 NoSuchKey here, while the SDK downloads
            // it from the storage host.
            File file = objectFile(request.getBucketName(), request.getObjectKey());
            String requestId = newRequestId();
            if (!file.isFile()) {
                throw new ServiceException(404, "The specified key does not exist.", "NoSuchKey",
                        requestId, host, null);
            }
            GetObjectResult result = new GetObjectResult();
            result.setStatusCode(200);
            result.setRequestId(requestId);
            result.setContentLength(file.length());
            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentLength(file.length());
            result.setMetadata(metadata);
            try {
                result.setObjectContent(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                throw new ClientException(e.getMessage(), e);
            }
            return result;
        });
    }

    @Override
    public String presignConstrainedObjectURL(String bucketName, String objectKey,
            long expiredTimeInSeconds) throws ClientException {
        OSSFederationToken token = credentialProvider == null ? null : credentialProvider.getFederationToken();
        if (token == null || token.getTempAK() == null || token.getTempSK() == null) {
            throw new ClientException("Can not get a federation token!");
        }
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + expiredTimeInSeconds);
        String resource = "/" + bucketName + "/" + objectKey;
        if (token.getSecurityToken() != null) {
            resource += "?security-token=" + token.getSecurityToken();
        }
        String stringToSign = "GET\n\n\n" + expires + "\n" + resource;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)),
                    Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException("Failed to sign the url", e);
        }
        StringBuilder url = new StringBuilder(presignPublicObjectURL(bucketName, objectKey))
                .append("?OSSAccessKeyId=").append(Uri.encode(token.getTempAK()))
                .append("&Expires=").append(expires)
                .append("&Signature=").append(Uri.encode(signature));
        if (token.getSecurityToken() != null) {
            url.append("&security-token=").append(Uri.encode(token.getSecurityToken()));
        }
        return url.toString();
    }

    @Override
    public String presignPublicObjectURL(String bucketName, String objectKey) {
        String authority = port > 0 ? host + ":" + port : host;
        // an IP or localhost endpoint is addressed path-style, as the SDK does
        if (host != null && (host.equals("localhost") || host.matches("[0-9.]+"))) {
            return scheme + "://" + authority + "/" + bucketName + "/" + Uri.encode(objectKey, "/");
        }
        return scheme + "://" + bucketName + "." + authority + "/" + Uri.encode(objectKey, "/");
    }

    // ---- the storage host, played locally ----

    private interface Progress {
        void onProgress(long current, long total);
    }

    private static final class Stored {
        String eTag;
        String requestId;
        String bucket;
        String key;
        long size;
        String mimeType;
    }

    private void fill(OSSResult result, Stored stored) {
        result.setStatusCode(200);
        result.setRequestId(stored.requestId);
        result.getResponseHeader().put("ETag", stored.eTag);
        result.getResponseHeader().put("x-oss-request-id", stored.requestId);
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24).toUpperCase(Locale.US);
    }

    private void checkCredentials() throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider == null ? null : credentialProvider.getFederationToken();
        if (token == null || token.getTempAK() == null || token.getTempAK().isEmpty()) {
            throw new ServiceException(403, "The OSS Access Key Id you provided does not exist in our records.",
                    "InvalidAccessKeyId", newRequestId(), host, null);
        }
    }

    private File objectFile(String bucket, String key) throws ClientException {
        if (bucket == null || bucket.isEmpty() || key == null || key.isEmpty()) {
            throw new ClientException("The bucket name and object key must not be empty");
        }
        for (String part : (bucket + "/" + key).split("/")) {
            if ("..".equals(part)) {
                throw new ClientException("The object key is invalid: " + key);
            }
        }
        return new File(new File(root, bucket), key);
    }

    private Stored store(OSSAsyncTask<?> task, String bucket, String key, String filePath, byte[] data,
            ObjectMetadata metadata, Progress progress) throws ClientException, ServiceException {
        File target = objectFile(bucket, key);
        checkCredentials();
        File tmp = new File(target.getPath() + ".uploading");
        long total;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new ClientException(e.getMessage(), e);
        }
        try {
            InputStream in;
            if (data != null) {
                in = new ByteArrayInputStream(data);
                total = data.length;
            } else {
                if (filePath == null) {
                    throw new ClientException("The upload file path must not be null");
                }
                File src = new File(filePath);
                in = new FileInputStream(src);
                total = src.length();
            }
            File dir = tmp.getParentFile();
            if (dir != null && !dir.mkdirs() && !dir.isDirectory()) {
                in.close();
                throw new ClientException("Can not create " + dir);
            }
            long done = 0;
            try (InputStream input = in; OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = input.read(buf)) != -1) {
                    if (task.isCanceled()) {
                        throw new ClientException("Task is cancelled!", null, true);
                    }
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                    done += n;
                    if (progress != null) {
                        // Progress counts bytes copied into the local file, so it reaches the
                        // total before the network PUT in putObject even starts, whereas the SDK
                        // reports bytes as they are sent.
                        progress.onProgress(done, total);
                    }
                }
            }
        } catch (ClientException e) {
            tmp.delete();
            throw e;
        } catch (IOException e) {
            tmp.delete();
            throw new ClientException(e.getMessage(), e);
        }
        byte[] digest = md5.digest();
        // The request id and the ETag below are made on the device, not taken from the storage
        // host's reply headers as the SDK does.
        String requestId = newRequestId();
        if (metadata != null && metadata.getContentMD5() != null
                && !metadata.getContentMD5().equals(BinaryUtil.toBase64String(digest))) {
            tmp.delete();
            throw new ServiceException(400, "The Content-MD5 you specified was invalid.", "InvalidDigest",
                    requestId, host, null);
        }
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new ClientException("Can not store the object " + key);
        }
        Stored stored = new Stored();
        stored.eTag = BinaryUtil.getMd5StrFromBytes(digest).toUpperCase(Locale.US);
        stored.requestId = requestId;
        stored.bucket = bucket;
        stored.key = key;
        stored.size = total;
        stored.mimeType = metadata != null && metadata.getContentType() != null
                ? metadata.getContentType() : "application/octet-stream";
        putObject(target, stored, metadata);
        return stored;
    }

    /**
     * Sends the stored object to the storage host at the endpoint (PUT, signed with the
     * credentials the OSS way: "OSS accessKeyId:signature", HMAC-SHA1 over the request).
     */
    private void putObject(File file, Stored stored, ObjectMetadata metadata)
            throws ClientException, ServiceException {
        OSSFederationToken token = credentialProvider.getFederationToken();
        String md5 = metadata != null && metadata.getContentMD5() != null ? metadata.getContentMD5() : "";
        String date = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US) {
            {
                setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            }
        }.format(new java.util.Date());
        String headers = token.getSecurityToken() != null ? "x-oss-security-token:" + token.getSecurityToken() + "\n" : "";
        String toSign = "PUT\n" + md5 + "\n" + stored.mimeType + "\n" + date + "\n" + headers
                + "/" + stored.bucket + "/" + stored.key;
        HttpURLConnection conn = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(token.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            conn = (HttpURLConnection) new URL(presignPublicObjectURL(stored.bucket, stored.key)).openConnection();
            conn.setConnectTimeout(conf.getConnectionTimeout());
            conn.setReadTimeout(conf.getSocketTimeout());
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", stored.mimeType);
            conn.setRequestProperty("Content-MD5", md5);
            conn.setRequestProperty("Date", date);
            conn.setRequestProperty("Authorization", "OSS " + token.getTempAK() + ":" + signature);
            if (token.getSecurityToken() != null) {
                conn.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ServiceException(code, "Error status : " + code + ".", "PutObjectFailed",
                        stored.requestId, host, null);
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        } catch (java.security.GeneralSecurityException e) {
            throw new ClientException("Failed to sign the request", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts callbackBody to callbackUrl after an upload, as the storage host does, with the
     * ${bucket}, ${object}, ${etag}, ${size}, ${mimeType} and custom variables filled in, and
     * returns the reply. Null when no callback was asked for.
     */
    private String callback(Map<String, String> params, Map<String, String> vars, Stored stored)
            throws ServiceException {
        if (params == null || params.get("callbackUrl") == null) {
            return null;
        }
        String body = params.get("callbackBody") == null ? "" : params.get("callbackBody");
        body = body.replace("${bucket}", stored.bucket)
                .replace("${object}", stored.key)
                .replace("${etag}", stored.eTag)
                .replace("${size}", String.valueOf(stored.size))
                .replace("${mimeType}", stored.mimeType);
        if (vars != null) {
            for (Map.Entry<String, String> e : vars.entrySet()) {
                body = body.replace("${" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
            }
        }
        String type = params.get("callbackBodyType") == null
                ? "application/x-www-form-urlencoded" : params.get("callbackBodyType");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(params.get("callbackUrl").split(";")[0]).openConnection();
            conn.setConnectTimeout(conf.getConnectionTimeout());
            conn.setReadTimeout(conf.getSocketTimeout());
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", type);
            if (params.get("callbackHost") != null) {
                conn.setRequestProperty("Host", params.get("callbackHost"));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream input = in) {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = input.read(buf)) != -1) {
                        reply.write(buf, 0, n);
                    }
                }
            }
            if (code < 200 || code >= 300) {
                throw new ServiceException(203, "Error status : " + code + ".", "CallbackFailed",
                        stored.requestId, host, reply.toString("UTF-8"));
            }
            return reply.toString("UTF-8");
        } catch (IOException e) {
            throw new ServiceException(203, "Error status : -1. " + e.getMessage(), "CallbackFailed",
                    stored.requestId, host, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

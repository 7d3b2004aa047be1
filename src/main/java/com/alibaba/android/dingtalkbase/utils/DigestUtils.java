/*
 * Hashes strings, byte arrays, streams and files into lowercase hex digests, and converts numeric
 * ids to and from URL-encoded MediaId strings. Stream hashing goes through hashHex, which borrows
 * a buffer from ByteArrayPool and gives it back in a finally block. Byte-array and stream digests
 * are rendered by bytesToHex. The two getFileMD5 overloads read with their own 1024-byte buffer
 * and format the hex inline. Failures that these methods catch are printed and turned into null, 0
 * or the unchanged input instead of being rethrown.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * MD5,SHA-256摘要
 * 
 */
public class DigestUtils {
    private static transient IpChange $ipChange;

    /**
     * Size requested from ByteArrayPool in hashHex. The read loop digests only the count each read
     * returns, so the array's exact length does not change the digest.
     */
    public static final int BUFFER_SIZE = 4096;

    public DigestUtils() {
    }

    private static String bytesToHex(byte[] bytes) {
		if(AndroidInstantRuntime.support($ipChange,"56906")){
			return (String)$ipChange.ipc$dispatch("56906",new Object[]{bytes});
		}

        if (bytes == null) {
            return null;
        } else {
            StringBuilder result = new StringBuilder();

            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 255 maps a signed byte into 0..255 before formatting; for example,
                // byte -1 gives "ff" rather than "ffffffff". Values below 16 give one digit and
                // get a leading "0", so each byte becomes exactly two characters.
                String hexStr = Integer.toHexString(bytes[i] & 255);
                if (hexStr.length() == 1) {
                    result.append("0" + hexStr);
                } else {
                    result.append(hexStr);
                }
            }

            return result.toString();
        }
    }
    
    public static long decodeUid(String uidCode) {
		if(AndroidInstantRuntime.support($ipChange,"56912")){
			return (Long)$ipChange.ipc$dispatch("56912",new Object[]{uidCode});
		}

        long id = 0L;
        // Empty input returns 0 here, and a caught decode or MediaId failure also leaves id at 0.
        // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which is not
        // caught.
        if(TextUtils.isEmpty(uidCode)){
            return 0L;
        }

        try {
            String decoded = URLDecoder.decode(uidCode, "UTF-8");
            id = MediaIdManager.transferToMediaIdObj(decoded).getSequence();
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String encodeUid(long uid) {
		if(AndroidInstantRuntime.support($ipChange,"57033")){
			return (String)$ipChange.ipc$dispatch("57033",new Object[]{uid});
		}

        String uidCode = null;
        // Zero and negative ids return null before any encoding.
        if(uid <= 0){
            return null;
        }

        // The id travels as the sequence of an IMAGE_JPG MediaId. decodeUid reads only the
        // sequence back.
        MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
        mediaId.setSequence(uid);

        try {
            uidCode = MediaIdManager.transferToMediaIdFrom(mediaId);
            uidCode = URLEncoder.encode(uidCode, "UTF-8");
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uidCode;
    }

    public static String getFileMD5(File file) {
		if(AndroidInstantRuntime.support($ipChange,"57048")){
			return (String)$ipChange.ipc$dispatch("57048",new Object[]{file});
		}

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();

            // 16个两字节得16进制的字节数组组成了MD5值
            byte[] result = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // This is the same two-digit formatting as bytesToHex; for example, 0x0a becomes
                // "0a". The 16-byte MD5 result gives 32 hex characters.
                int val = result[i] & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the explicit close above. Closing an already
            // closed stream has no effect under Closeable's contract.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getUUID() {
		if(AndroidInstantRuntime.support($ipChange,"57074")){
			return (String)$ipChange.ipc$dispatch("57074",new Object[]{});
		}

        UUID uuid = UUID.randomUUID(); //唯一标识码
        if(uuid == null){
            return "";
        }
        String deviceUuidStr = uuid.toString();
        if(deviceUuidStr == null){
            return "";
        }
        // Removing the four hyphens leaves the 32 hex digits of the standard UUID text form.
        deviceUuidStr = deviceUuidStr.replace("-", "");
        return deviceUuidStr;
    }

    public static String hashHex(InputStream inputStream, String digest) {
		if(AndroidInstantRuntime.support($ipChange,"57077")){
			return (String)$ipChange.ipc$dispatch("57077",new Object[]{inputStream,digest});
		}

        // A null stream or empty algorithm name returns null without touching the pool. The stream
        // is read to its end but never closed here, so the caller keeps ownership of it.
        if (inputStream == null || TextUtils.isEmpty(digest)) {
            return null;
        }
        byte[] buffer = null;
        try {
            // An unknown algorithm name throws before a buffer is borrowed, so finally sees buffer
            // still null and returns nothing to the pool.
            MessageDigest messageDigest = MessageDigest.getInstance(digest);
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
            int offset = -1;
            while ((offset = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, offset);
            }
            return bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                ByteArrayPool.returnBuf(buffer);
            }
        }
        return null;
    }

    public static long getSimpleEncryptId(long userId) {
		if(AndroidInstantRuntime.support($ipChange,"57069")){
			return (Long)$ipChange.ipc$dispatch("57069",new Object[]{userId});
		}

        // Subtracts a fixed offset with no range check, so ids below the offset give negative
        // results.
        return userId - 111156789;
    }

        /**
         * Hashes the UTF-8 bytes through md5Hex(byte[]). If that returns null because MD5 is
         * unavailable, the input is returned unhashed. A null input throws NullPointerException
         * from getBytes, which is not caught.
         */
        public static String md5Hex(String input) {
		if(AndroidInstantRuntime.support($ipChange,"57085")){
			return (String)$ipChange.ipc$dispatch("57085",new Object[]{input});
		}

        try {
            byte[] bytes = input.getBytes("UTF-8");
            String ret = md5Hex(bytes);
            if (ret != null) {
                return ret;
            }
        } catch (UnsupportedEncodingException ex) {
            // ignore
        }
        return input;
    }

    public static String sha256Hex(InputStream inputStream) {
		if(AndroidInstantRuntime.support($ipChange,"57103")){
			return (String)$ipChange.ipc$dispatch("57103",new Object[]{inputStream});
		}

        return hashHex(inputStream, "SHA-256");
    }

    public static String md5Hex(byte[] input) {
		if(AndroidInstantRuntime.support($ipChange,"57090")){
			return (String)$ipChange.ipc$dispatch("57090",new Object[]{input});
		}

        // A null array makes update throw NullPointerException, which is not caught. Only a
        // missing MD5 provider leads to null.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input);
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5Hex(InputStream inputStream) {
		if(AndroidInstantRuntime.support($ipChange,"57098")){
			return (String)$ipChange.ipc$dispatch("57098",new Object[]{inputStream});
		}

        return hashHex(inputStream, "MD5");
    }

    /**
     * Behaves like the File overload but opens by path, so a null or missing path ends in the
     * catch and returns null.
     */
    public static String getFileMD5(String file) {
		if(AndroidInstantRuntime.support($ipChange,"57061")){
			return (String)$ipChange.ipc$dispatch("57061",new Object[]{file});
		}

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();

            // 16个两字节得16进制的字节数组组成了MD5值
            byte[] result = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                int val = result[i] & 0xff;
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

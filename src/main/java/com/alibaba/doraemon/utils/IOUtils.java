/*
 * Stream helpers: they close streams without throwing, pump an input stream into an output stream,
 * read a whole stream into a String, and make a hex MD5 digest of a String. Each public method
 * first asks AndroidInstantRuntime whether the $ipChange dispatcher supports its key and, if it
 * does, returns the dispatcher's result instead of running its own body. copy borrows its buffer
 * from ByteArrayPool and returns it in finally.
 */
package com.alibaba.doraemon.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.DoraemonLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class IOUtils
{
  private static final int BUFFER_SIZE = 4096;

  private static transient /* synthetic */ IpChange $ipChange;

  public static void close(Closeable closeable)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "14344")) {
      ipChange.ipc$dispatch("14344", new Object[] { closeable });
      return;
    }
    // A null argument is ignored; a failing close is logged rather than thrown.
    if (closeable != null) {
      try
      {
        closeable.close();
        return;
      }
      catch (IOException e)
      {
        Log.e("IOUtils", "Could not close stream", e);
        return;
      }
    }
  }

  public static void copy(InputStream input, OutputStream output)
    throws IOException
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "14398")) {
      ipChange.ipc$dispatch("14398", new Object[] { input, output });
    } else {
      // Neither stream is flushed or closed here; that stays with the caller. IOExceptions from
      // read or write reach the caller after the buffer is returned to the pool.
      byte buffer[] = null;
      try
      {
        buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
        for(;;)
        {
          int count = input.read(buffer);
          if (count == -1)
            break;
          output.write(buffer, 0, count);
        }
      }
      finally
      {
        ByteArrayPool.returnBuf(buffer);
      }
    }
  }

  public static String inputStreamToString(InputStream input, String charset)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "14424")) {
      return ((String)ipChange.ipc$dispatch("14424", new Object[] { input, charset }));
    }
    BufferedInputStream bufferedInput = null;
    try
    {
      bufferedInput = new BufferedInputStream(input);
      ByteArrayBuffer byteBuffer = new ByteArrayBuffer(50);
      int current;
      // Bytes are read one at a time into a growable buffer that starts at 50 bytes; the
      // BufferedInputStream keeps these single-byte reads from hitting the source each time.
      while ((current = bufferedInput.read()) != -1) {
        byteBuffer.append((byte)current);
      }
      return EncodingUtils.getString(byteBuffer.toByteArray(), charset);
    }
    catch (Exception e)
    {
      Log.e("IOUtils", "inputStreamToString Exception: " + e.getMessage(), e);
    }
    finally
    {
      // The caller's stream is closed through its wrapper on every path.
      close(bufferedInput);
    }
    // Reached only after an exception, so a read or decoding failure yields an empty string rather
    // than null.
    return "";
  }

  public static String inputStreamToString(InputStream input)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "14530")) {
      return ((String)ipChange.ipc$dispatch("14530", new Object[] { input }));
    }
    return inputStreamToString(input, "UTF-8");
  }

  public static String md5(String text)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "14585")) {
      return (String) ipChange.ipc$dispatch("14585", new Object[] { text });
    }
    // Null or empty input is returned as it is, not hashed.
    if (TextUtils.isEmpty(text)) {
      return text;
    }

    byte[] byteArray;
    try{
      byteArray = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      DoraemonLog.d("IOUtils", "MD5 should be supported");
      // When hashing fails the input text itself is returned, so the result is not always a
      // digest.
      return text;
    } catch (UnsupportedEncodingException e) {
      DoraemonLog.d("IOUtils", "UTF-8 should be supported");
      return text;
    } catch (Exception e) {
      DoraemonLog.d("IOUtils", "" + e.getMessage());
      return text;
    }
    StringBuilder md5StrBuff = new StringBuilder(byteArray.length * 2);
    for (byte b : byteArray) {
      // Masking turns the signed byte into 0 to 255, and values under 16 get a leading zero; byte
      // 0x0A becomes "0a", so the 16-byte digest always gives 32 lowercase hex characters.
      int digit = b & 0xFF;
      if (digit < 0x10) {
        md5StrBuff.append("0");
      }
      md5StrBuff.append(Integer.toHexString(digit));
    }
    return md5StrBuff.toString();
  }
}

/*
 * Closes resources while printing any failure, copies and reads streams through one shared copy
 * loop, and reads and writes UTF-8 lines. The int-returning copy and the whole-stream readBytes
 * both delegate to the three-argument copy with a 4096-byte buffer. None of the copy, read or
 * write methods close the streams they are given, so callers keep ownership of them.
 */
package com.calteno.open.theme.download.utils;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipFile;

public class IOTools
{
    /**
     * Ignores null and prints any close exception instead of rethrowing it; the ZipFile and Cursor
     * overloads below follow the same rule.
     */
    public static void safeClose(Closeable clo)
    {
        if(clo!=null)
        {
            try
            {
                clo.close();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public static void safeClose(ZipFile zipFile)
    {
        if(zipFile!=null)
        {
            try
            {
                zipFile.close();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    //关闭游标
    public static void safeClose(Cursor cursor)
    {
        if(cursor!=null)
        {
            try
            {
                cursor.close();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fixes the buffer size at 4096 bytes for the int-returning copy.
     */
    private static long copyDefault(InputStream input, OutputStream output)
            throws IOException {
        return copy(input, output, 4096);
    }

    /**
     * Returns -1 for a null stream, or when the copied total exceeds Integer.MAX_VALUE, for
     * example a 3 GB stream; in that case the bytes have already been written before the check.
     */
    public static int copy(InputStream input, OutputStream output)
            throws IOException {
        if(input==null||output==null)
        {
            return -1;
        }
        long count= copyDefault(input,output);
        if(count>Integer.MAX_VALUE)
        {
            return -1;
        }
        return (int)count;
    }

    /**
     * Reads until read returns -1, writes each chunk as soon as it arrives and sums the chunk
     * sizes, then flushes the output; it returns the total, or -1 for a null stream.
     */
    public static long copy(InputStream input, OutputStream output,int bufferSize)
            throws IOException {
        if(input==null||output==null)
        {
            return -1;
        }
        byte[] buffer = new byte[bufferSize];
        long count = 0;
        // The count grows only after the chunk has been written, so it equals the number of bytes
        // passed to the output.
        for (int n; -1 != (n = input.read(buffer)); count += n)
        {
            output.write(buffer, 0, n);
        }
        output.flush();
        return count;
    }
    //读取最大不超过 dataSize 字节
    public static byte[] readBytes(InputStream input,int dataSize)throws IOException
    {
        // Returns null for a null stream or a size of zero or less.
        if(input==null||dataSize<=0)
        {
            return null;
        }
        // The result always has exactly dataSize elements; if the stream ends first, the loop
        // stops and the unfilled tail keeps its zero values.
        byte[] rv = new byte[dataSize];
        int offset = 0;
        while (offset<rv.length)
        {
            int len = rv.length - offset;
            // Each read asks for at most 4096 bytes: asking for 10000 gives requests of 4096, 4096
            // and 1808 when every read fills its chunk, and a shorter read just moves the offset
            // less.
            int bufferSize = len < 4096 ? len : 4096;
            int n=input.read(rv, offset, bufferSize);
            if (n==-1)
            {
                break;
            }
            offset += n;
        }
        return rv;
    }
    // 读取所有字节
    public static byte[] readBytes(InputStream input) {
        // Returns null for null input, or on an IOException, which is printed; the in-memory
        // buffer is closed in finally.
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        try {
            copy(input, output,4096);
            return output.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }finally
        {
            IOTools.safeClose(output);
        }
    }
    //读取字符串 以换行符分割
    public static List<String> readLines(InputStream input)throws IOException
    {
        List<String> rv = new ArrayList<String>();
        // Decodes as UTF-8, and readLine strips the \n, \r or \r\n terminators; the reader is left
        // open, so the input stays with the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(input,"UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            rv.add(line);
        }
        return rv;
    }
    // 以换行符分割
    public static void writeLines(Collection<?> lines, String lineEnding,
                                  OutputStream output) throws IOException {
        // A null collection writes nothing, and a null lineEnding becomes \n. Every element is
        // followed by the ending, so ["a","b"] writes "a\nb\n", and a null element writes only the
        // ending.
        if (lines != null) {
            if (lineEnding == null)
                lineEnding = "\n";
            byte[] bs = lineEnding.getBytes("UTF-8");
            for (Object line : lines) {
                if (line != null) {
                    output.write(line.toString().getBytes("UTF-8"));
                }
                output.write(bs);
            }
        }
    }
}

/*
 * String helpers for hex dumping and formatting, hex parsing, regex-based address validation,
 * reading a whole file or asset into a string, and lenient parsing of numbers and colors.
 * Preconditions are checked with AssertEx.logic. The parse and read helpers log failures and
 * return a default or an empty string instead of throwing. readStream holds the shared reading
 * loop used by both file readers.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.Contract;

public class StrUtil
{
    /**
     * Platform line separator, or "\n" when the property is unset.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    /**
     * Six two-digit hex groups separated by ':' or '-'. Each separator is matched on its own, so
     * mixed separators also pass.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$");

    private static String readStream(@NonNull final InputStream inputStream) throws IOException
    {
        String result = "";
        AssertEx.logic(null != inputStream);
        // The buffer is sized from available() and the loop reads no more than that many bytes, so
        // it relies on available() reporting the whole remaining length.
        final int size = inputStream.available();
        final ByteBuffer byteBuffer = ByteBuffer.allocate(size);
        int offset = 0;
        int readCount;
        int remain = size;
        while (remain > 0)
        {
            readCount = inputStream.read(byteBuffer.array(), offset, remain);
            // End of stream stops the loop early; offset then counts only the bytes actually read.
            if (readCount < 0)
            {
                break;
            }
            offset += readCount;
            remain -= readCount;
        }
        final byte[] array = byteBuffer.array();
        // Bytes are decoded with the platform default charset.
        result = new String(array, 0, offset);

        return result;
    }

    public static void dumpHex(@NonNull final byte[] array, final int itemCountPerLine, @NonNull final String tag)
    {
        AssertEx.logic(null != array);
        AssertEx.logic(isValidStr(tag));

        // A per-line count of 1 or less falls back to 64. For 130 bytes at 64 per line, the loop
        // prints two full lines, then a 2-byte tail line.
        final int countPerLine = itemCountPerLine > 1 ? itemCountPerLine : 64;
        LogEx.d("", tag + ", start dump, total len: " + array.length);
        for (int i = 0; i < array.length / countPerLine; i++)
        {
            final StringBuilder stringBuilder = new StringBuilder();
            for (int j = 0; j < countPerLine; j++)
            {
                // %02x on a byte prints its unsigned value, so -1 prints as "ff".
                stringBuilder.append(String.format(Locale.US, "%02x", array[i * countPerLine + j]));
            }

            LogEx.d("", tag + ": " + stringBuilder.toString());
        }
        // Prints the leftover bytes that did not fill a whole line.
        if (array.length % countPerLine > 0)
        {
            final StringBuilder stringBuilder = new StringBuilder();
            for (int j = array.length - array.length % countPerLine; j < array.length; j++)
            {
                stringBuilder.append(String.format(Locale.US, "%02x", array[j]));
            }
            LogEx.d("", tag + ": " + stringBuilder.toString());
        }
        LogEx.d("", tag + ", dump done");
    }

    public static String formatMacAddress(@NonNull final byte[] array)
    {
        AssertEx.logic(null != array);
        final StringBuilder stringBuilder = new StringBuilder();
        if (array.length >= 0)
        {
            for (int i = 0; i < array.length; i++)
            {
                stringBuilder.append(i > 0 ? ":" : "");
                // Gives lowercase hex joined by colons, e.g. {0x0a, (byte) 0xff} becomes "0a:ff";
                // an empty array gives "".
                stringBuilder.append(String.format("%02x", array[i]));
            }
        }
        return stringBuilder.toString();
    }

    public static String formatUuid(final String uuid)
    {
        AssertEx.logic(isValidStr(uuid));
        // Inserts hyphens after the first 8, 12, 16 and 20 characters of the first 32. A
        // 32-character string becomes 8-4-4-4-12, longer input keeps its extra tail, and shorter
        // input is returned unchanged.
        return uuid.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5");
    }

    public static String hex2String(@NonNull final byte[] bytes)
    {
        AssertEx.logic(null != bytes);
        final StringBuilder idBuffer = new StringBuilder();
        for (final byte currByte : bytes)
        {
            idBuffer.append(String.format(Locale.US, "%02x", currByte));
        }
        return idBuffer.toString();
    }

    @Contract("null->false")
    public static boolean isIPv4Address(final String string)
    {
        return isValidStr(string) && IPV4_PATTERN.matcher(string).matches();
    }

    /**
     * The whole string must match, ignoring case. An invalid pattern is logged and gives false.
     */
    public static boolean isRegExMatchIgnoreCase(final String srcStr, final String regEx)
    {
        AssertEx.logic(isValidStr(srcStr));
        AssertEx.logic(isValidStr(regEx));
        boolean result = false;
        try
        {
            final Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            final Matcher matcher = pattern.matcher(srcStr);
            result = matcher.matches();
        }
        catch (PatternSyntaxException e)
        {
            LogEx.e("", "PatternSyntaxException: " + e.toString());
        }
        catch (RuntimeException e)
        {
            LogEx.e("", "RuntimeException: " + e.toString());
        }
        return result;
    }

    @Contract("null->false")
    public static boolean isValidCharSequence(final CharSequence charSequence)
    {
        return (null != charSequence) && (charSequence.length() > 0);
    }

    public static boolean isValidMacAddress(final String string)
    {
        return isValidStr(string) && MAC_PATTERN.matcher(string).matches();
    }

    @Contract("null->false")
    public static boolean isValidStr(final String string)
    {
        return (null != string) && (string.length() > 0);
    }

    /**
     * Returns "" when the asset cannot be opened or read. The stream is closed in finally whether
     * or not reading succeeded.
     */
    public static String readStringFromAssets(@NonNull final Context context, final String filePath)
    {
        String result = "";
        AssertEx.logic(context != null);
        AssertEx.logic(isValidStr(filePath));
        InputStream inStream = null;

        try
        {
            inStream = context.getResources().getAssets().open(filePath);
            result = readStream(inStream);
        }
        catch (final IOException e)
        {
            LogEx.e("", "IOException: " + e.toString());
        }
        finally
        {
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (final IOException e)
                {
                    LogEx.e("", "IOException while close input stream: " + e.toString());
                }
            }
        }

        return result;
    }

    /**
     * Reads an absolute or relative file path through readStream; returns "" on IOException.
     */
    public static String readStringFromFile(@NonNull final Context context, final String filePath)
    {
        String result = "";
        AssertEx.logic(context != null);
        AssertEx.logic(isValidStr(filePath));
        FileInputStream inputStream = null;

        try
        {
            inputStream = new FileInputStream(new File(filePath));
            result = readStream(inputStream);
        }
        catch (final IOException e)
        {
            LogEx.e("", "IOException: " + e.toString());
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (final IOException e)
                {
                    LogEx.e("", "IOException while close input stream: " + e.toString());
                }
            }
        }

        return result;
    }

    /**
     * Null, empty or unparseable input such as "red2" gives defaultColor.
     */
    public static int safeParseColor(@Nullable final String string, final int defaultColor)
    {
        int result = defaultColor;

        //noinspection ConstantConditions
        if (isValidStr(string))
        {
            try
            {
                result = Color.parseColor(string);
            }
            catch (IllegalArgumentException e)
            {
                LogEx.e("", "IllegalArgumentException: " + e.toString());
            }
        }

        return result;
    }

    /**
     * ("ff", 16, 0) gives 255; ("zz", 16, -1) logs a warning and gives -1. Null or empty input
     * skips parsing and returns the default without logging.
     */
    public static int safeParseNumber(@Nullable final String string, final int radix, final int defaultNumber)
    {
        int result = defaultNumber;

        //noinspection ConstantConditions
        if (isValidStr(string))
        {
            try
            {
                result = Integer.parseInt(string, radix);
            }
            catch (final NumberFormatException e)
            {
                LogEx.w("", "NumberFormatException: " + e.toString() + ", use default: " + defaultNumber);
                result = defaultNumber;
            }
        }

        return result;
    }

    /**
     * Each pair of characters is parsed in base 16 and narrowed to a byte, so "0aff" gives {0x0a,
     * (byte) 0xff}. Non-hex pairs throw NumberFormatException to the caller.
     */
    public static byte[] stringToHex(final String string)
            throws NumberFormatException
    {
        AssertEx.logic(StrUtil.isValidStr(string));
        AssertEx.logic(0 == (string.length() % 2));
        final ByteBuffer byteBuffer = ByteBuffer.allocate(string.length() / 2);

        for (int i = 0; i < string.length() / 2; i++)
        {
            byteBuffer.put((byte) Integer.parseInt(string.substring(i * 2, i * 2 + 2), 16));
        }

        return byteBuffer.array();
    }

    /**
     * The overload is picked by the default's type: an int default parses base 10, a long default
     * uses Long.parseLong, and a float default uses Float.parseFloat.
     */
    public static int safeParseNumber(@Nullable final String string, final int defaultNumber)
    {
        return safeParseNumber(string, 10, defaultNumber);
    }

    public static long safeParseNumber(@Nullable final String string, final long defaultNumber)
    {
        long result = defaultNumber;

        //noinspection ConstantConditions
        if (isValidStr(string))
        {
            try
            {
                result = Long.parseLong(string);
            }
            catch (final NumberFormatException e)
            {
                LogEx.w("", "NumberFormatException: " + e.toString() + ", use default: " + defaultNumber);
                result = defaultNumber;
            }
        }

        return result;
    }

    public static float safeParseNumber(@Nullable final String string, final float defaultNumber)
    {
        float result = defaultNumber;

        //noinspection ConstantConditions
        if (isValidStr(string))
        {
            try
            {
                result = Float.parseFloat(string);
            }
            catch (final NumberFormatException e)
            {
                LogEx.w("", "NumberFormatException: " + e.toString() + ", use default: " + defaultNumber);
                result = defaultNumber;
            }
        }

        return result;
    }
}

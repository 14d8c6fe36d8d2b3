/*
 * Converts between byte arrays, hex text and GBK-encoded strings, and builds on that with integer
 * packing, 80 00 padding to 8-byte blocks, CRC-8 over hex strings and random hex output. The
 * char[] encoders pick a lowercase or uppercase digit table and route through the protected
 * encodeHex, while the String helpers always use the uppercase table. decodeHex validates
 * characters through toDigit, which reports the offending index, whereas StringToBytes parses
 * pairs with Integer.parseInt. The only instance state is strHello, written by hello2 and read by
 * hello.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class HexUtil
{

    public static char[] encodeHex(byte data[])
    {
        return encodeHex(data, true);
    }

    public static char[] encodeHex(byte data[], boolean lowerCase)
    {
        return encodeHex(data, lowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * Each byte yields two chars, high nibble first: byte 0x3C with the lowercase table gives
     * '3','c'. Masking with 0xf0 before the unsigned shift stops a negative byte's sign bits from
     * producing an index above 15. The output is twice the input length, so an empty array gives
     * an empty result.
     */
    protected static char[] encodeHex(byte data[], char digits[])
    {
        int len = data.length;
        char out[] = new char[len << 1];
        int j = 0;
        for(int k = 0; k < len;)
        {
            // j and next move two places per byte, so out[j] and out[next] hold the pair for byte
            // k.
            int next = j + 1;
            out[j] = digits[(data[k] & 0xf0) >>> 4];
            j = next + 1;
            out[next] = digits[data[k] & 0xf];
            k++;
        }

        return out;
    }

    public static String encodeHexStr(byte data[])
    {
        return encodeHexStr(data, true);
    }

    public static String encodeHexStr(byte data[], boolean lowerCase)
    {
        return encodeHexStr(data, lowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    protected static String encodeHexStr(byte data[], char digits[])
    {
        return new String(encodeHex(data, digits));
    }

    /**
     * The odd-length check runs before allocation; j walks the chars two at a time while k walks
     * the bytes, so "1F" gives 1<<4 | 15 = 31. Character.digit accepts both upper and lower case
     * digits.
     */
    public static byte[] decodeHex(char hex[])
    {
        int len = hex.length;
        if((len & 1) != 0)
            throw new RuntimeException("Odd number of characters.");
        byte out[] = new byte[len >> 1];
        int j = 0;
        for(int k = 0; j < len;)
        {
            int high = toDigit(hex[j], j) << 4;
            int low = toDigit(hex[j + 1], j + 1);
            int value = high | low;
            j += 2;
            out[k] = (byte)(value & 255);
            k++;
        }

        return out;
    }

    private byte[] getBytes(char chars[])
    {
        Charset charset = Charset.forName("UTF-8");
        CharBuffer charbuffer = CharBuffer.allocate(chars.length);
        charbuffer.put(chars);
        // flip sets the limit to the number of chars put and the position to zero; without it
        // encode would find nothing remaining.
        charbuffer.flip();
        ByteBuffer bytebuffer = charset.encode(charbuffer);
        return bytebuffer.array();
    }

    private char[] getChars(byte bytes[])
    {
        Charset charset = Charset.forName("UTF-8");
        ByteBuffer bytebuffer = ByteBuffer.allocate(bytes.length);
        bytebuffer.put(bytes);
        bytebuffer.flip();
        CharBuffer charbuffer = charset.decode(bytebuffer);
        return charbuffer.array();
    }

    /**
     * Parses s as hex pairs and decodes those bytes as GBK text, the reverse of AsciToHexString.
     */
    public static String HexToAsciSting(String s)
        throws Exception
    {
        byte bytes[] = StringToBytes(s);
        return new String(bytes, "GBK");
    }

    public static String AsciToHexString(String s)
        throws UnsupportedEncodingException
    {
        // String.valueOf turns a null s into the text "null" before encoding.
        byte bytes[] = String.valueOf(s).getBytes("GBK");
        return HexToString(bytes);
    }

    // Pads the hex form with '0' up to the given length, or truncates it to that length.
    public static String AsciToHexString(String s, int i)
        throws UnsupportedEncodingException
    {
        byte bytes[] = String.valueOf(s).getBytes("GBK");
        s = HexToString(bytes);
        int j = s.length();
        // With i=6 and hex "4142" (length 4), two '0' chars are appended to give "414200"; with
        // i=2 the result is "41".
        if(j < i)
        {
            int k = i - j;
            int l = 0;
            do
            {
                if(l >= k)
                    break;
                s = (new StringBuilder(String.valueOf(s))).append("0").toString();
                l++;
            } while(true);
        } else
        {
            s = s.substring(0, i);
        }
        return s;
    }

    /**
     * Builds uppercase hex, two chars per byte with no separator.
     */
    public static String HexToString(byte bytes[])
    {
        String s = "";
        for(int idx = 0; idx < bytes.length; idx++)
            s = (new StringBuilder(String.valueOf(s))).append(DIGITS_UPPER[(bytes[idx] & 0xf0) >>> 4]).append(DIGITS_UPPER[bytes[idx] & 0xf]).toString();

        return s;
    }

    public static String ByteToString(byte b)
    {
        char high = DIGITS_UPPER[(b & 0xf0) >>> 4];
        char low = DIGITS_UPPER[b & 0xf];
        return (new StringBuilder(String.valueOf(high))).append(String.valueOf(low)).toString();
    }

    /**
     * Only the low 8 bits of i are used: 0x1A5 gives "A5".
     */
    public static String ByteToString(int i)
    {
        char high = DIGITS_UPPER[(i & 0xf0) >>> 4];
        char low = DIGITS_UPPER[i & 0xf];
        return (new StringBuilder(String.valueOf(high))).append(String.valueOf(low)).toString();
    }

    /**
     * parseInt accepts values wider than a byte and the cast keeps the low 8 bits, so "FF" becomes
     * -1.
     */
    public static byte StringToByte(String s)
    {
        int i = Integer.parseInt(s, 16);
        return (byte)i;
    }

    // A non-zero k stores the bytes least significant first, otherwise most significant first.
    public static byte[] LongToHex(int i, int j, int k)
    {
        // j is the output length in bytes. With i=0x1234 and j=2, k=0 gives {0x12,0x34} and a
        // non-zero k gives {0x34,0x12}.
        byte bytes[] = new byte[j];
        for(int l = 0; l < j; l++)
            if(k != 0)
            {
                int pos = j - 1 - l;
                bytes[pos] = (byte)(i >> 8 * pos);
            } else
            {
                int shift = j - 1 - l;
                bytes[l] = (byte)(i >> 8 * shift);
            }

        return bytes;
    }

    /**
     * i is a length in hex chars and is halved to a byte count: s="300" with i=4 gives bytes
     * {0x01,0x2C} and "012C". An odd i loses one char through integer division.
     */
    public static String IntStringToHexString(String s, int i)
    {
        int j = Integer.parseInt(s);
        i /= 2;
        byte bytes[] = LongToHex(j, i, 0);
        return HexToString(bytes);
    }

    /**
     * With an odd-length s the final char is ignored; a pair that is not hex makes parseInt throw
     * NumberFormatException.
     */
    public static byte[] StringToBytes(String s)
    {
        int i = s.length();
        byte bytes[] = new byte[s.length() / 2];
        for(int j = 0; j < i / 2; j++)
            bytes[j] = StringToByte(s.substring(j * 2, j * 2 + 2));

        return bytes;
    }

    // Pads to a multiple of 8 bytes with 80 00..; when i is 0, already aligned input is left unpadded.
    public static byte[] StringToBytes80(String s, int i)
    {
        // j is the byte count mod 8 and k the number of pad bytes: 3 bytes give k=5, meaning "80"
        // plus four "00" for 8 bytes in all. Aligned input with a non-zero i gains a whole extra
        // block of 80 followed by seven 00.
        int j = s.length() / 2;
        j %= 8;
        int k;
        if(j != 0)
            k = 8 - j;
        else
            k = 8;
        if(i == 0 && k == 8)
            k = 0;
        for(int l = 0; l < k; l++)
            if(l == 0)
                s = (new StringBuilder(String.valueOf(s))).append("80").toString();
            else
                s = (new StringBuilder(String.valueOf(s))).append("00").toString();

        // Parses the padded string in pairs, the same way StringToBytes does.
        int len = s.length() / 2;
        byte bytes[] = new byte[len];
        for(int idx = 0; idx < len; idx++)
            bytes[idx] = StringToByte(s.substring(idx * 2, idx * 2 + 2));

        return bytes;
    }

    // Same padding as StringToBytes80, returned as a hex string.
    public static String StringApp80(String s, int i)
    {
        // The pad count is worked out exactly as in StringToBytes80, so the two methods stay
        // consistent.
        int j = s.length() / 2;
        j %= 8;
        int k;
        if(j != 0)
            k = 8 - j;
        else
            k = 8;
        if(i == 0 && k == 8)
            k = 0;
        for(int l = 0; l < k; l++)

            if(l == 0)
                s = (new StringBuilder(String.valueOf(s))).append("80").toString();
            else
                s = (new StringBuilder(String.valueOf(s))).append("00").toString();

        return s;
    }

    // Bitwise reflected CRC-8 over the hex string's bytes, starting from 0xFF with polynomial i.
    public static int CalCrc8(int i, String s)
    {
        // The register starts at 255. Each byte is XORed into it and then shifted right eight
        // times, with i XORed in whenever the bit shifted out was 1. An empty string returns 255.
        int j = 255;
        byte bytes[] = StringToBytes(s);
        for(int k = 0; k < bytes.length; k++)
        {
            j ^= bytes[k] & 0xff;
            for(int l = 0; l < 8; l++)
                if((j & 1) == 1)
                    j = j >> 1 ^ i;
                else
                    j >>= 1;

        }

        return j & 0xff;
    }

    public static String EncodingIdea(String s, String key)
    {
        return "";
    }

    /**
     * i is the number of random bytes, so the result has 2*i uppercase hex chars; because
     * Math.random is below 1, each value lies in 0..254.
     */
    public static String GetRand(int i)
    {
        String s = "";
        for(int n = 0; n < i; n++)
        {
            double d = Math.random();
            int value = (int)(d * 255D);
            byte b = (byte)value;
            s = (new StringBuilder(String.valueOf(s))).append(ByteToString(b)).toString();
        }

        return s;
    }

    /**
     * i is used only in the error message, to name the position of the bad char.
     */
    protected static int toDigit(char c, int i)
    {
        int j = Character.digit(c, 16);
        if(j == -1)
            throw new RuntimeException((new StringBuilder("Illegal hexadecimal character ")).append(c).append(" at index ").append(i).toString());
        else
            return j;
    }

    /**
     * XORs the first i bytes of src into dst in place, so both arrays need at least i elements.
     */
    void f_buff_xor(byte dst[], byte src[], int i)
    {
        for(int j = 0; j < i; j++)
            dst[j] ^= src[j];

    }

    /**
     * Round-trips a sample string through the platform default charset, hex encoding and
     * decodeHex, then prints the original, the hex and the decoded text.
     */
    public static void main(String args[])
    {
        String text = "\u951F\u65A4\u62F7\u8F6C\u951F\u65A4\u62F7\u951F\u8857\u51E4\u62F7\u951F\u65A4\u62F7";
        String hex = encodeHexStr(text.getBytes());
        String decoded = new String(decodeHex(hex.toCharArray()));
        System.out.println((new StringBuilder("\u8F6C\u951F\u65A4\u62F7\u524D\u951F\u65A4\u62F7")).append(text).toString());
        System.out.println((new StringBuilder("\u8F6C\u951F\u65A4\u62F7\u951F\u65A4\u62F7")).append(hex).toString());
        System.out.println((new StringBuilder("\u951F\u65A4\u62F7\u539F\u951F\u65A4\u62F7")).append(decoded).toString());
    }

    public String hello(String s)
    {
        // Until hello2 has run, strHello is null and String.valueOf turns it into "null" in the
        // result.
        String prefix = strHello;
        return (new StringBuilder(String.valueOf(prefix))).append(s).toString();
    }

    public void hello2(String s)
    {
        strHello = s;
    }

    public String strHello;
    /**
     * Both tables are indexed by a nibble value from 0 to 15.
     */
    private static final char DIGITS_LOWER[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'a', 'b', 'c', 'd', 'e', 'f'
    };
    private static final char DIGITS_UPPER[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'A', 'B', 'C', 'D', 'E', 'F'
    }
    ;
}

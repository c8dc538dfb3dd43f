/*
 * Converts between primitive numbers, strings and raw byte arrays, in either byte order. Each
 * public read method picks a big- or little-endian private helper; the little-endian helpers pass
 * the same bytes in reverse order to one big-endian packer per width, so all bit assembly happens
 * in packBigEndianInt, packBigEndianShort and packBigEndianLong. Float and double reads
 * reinterpret those packed bits. String helpers wrap charset encoding and decoding, returning null
 * instead of throwing, and the ByteBuffer readers consume bytes from the buffer's current
 * position. Hex helpers turn byte arrays to and from two characters per byte.
 */
package util.bytes;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Byte array operations utility class
 */
public class ByteUtils {

    /**
     * 从字节数组中读取short
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @param bigEndian 字节序；true为大端，false为小端
     * @return 返回读出的short
     */
    public static short readShort(byte[] bs, int start, boolean bigEndian){
        // Two bytes are needed from start onward; an index past the array end throws
        // ArrayIndexOutOfBoundsException rather than giving a partial value.
        if (bigEndian) {
            return bigEndianShort(bs, start);
        } else {
            return littleEndianShort(bs, start);
        }
    }

    /**
     * 以小端模式从字节数组中读取short
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @return 返回读出的short
     */
    public static short readShortLittleEndian(byte[] bs, int start) {
        return readShort(bs, start, false);
    }

    /**
     * 从字节数组中读取float
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @param bigEndian 字节序；true为大端（可理解为高位在前、低位在后），false为小端
     * @return 返回读出的float
     */
    public static float readFloat(byte[] bs, int start, boolean bigEndian){
        // Float bits are assembled as an int and reinterpreted, so bytes 3F 80 00 00 big-endian,
        // or 00 00 80 3F little-endian, give 1.0f.
        if (bigEndian) {
            return bigEndianFloat(bs, start);
        } else {
            return littleEndianFloat(bs, start);
        }
    }

    /**
     * 从字节数组中以小端模式读取float
     * @param bs  字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @return 返回读出的float
     */
    public static float readFloatLittleEndian(byte[] bs, int start){
        return readFloat(bs, start, false);
    }

    /**
     * 从字节数组中读取int
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @param bigEndian 字节序；true为大端，false为小端
     * @return 返回读出的int
     */
    public static int readInt(byte[] bs, int start, boolean bigEndian){
        if (bigEndian) {
            return bigEndianInt(bs, start);
        } else {
            return littleEndianInt(bs, start);
        }
    }

    /**
     * 从字节数组中以小端模式读取int
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @return 返回读出的int
     */
    public static int readIntLittleEndian(byte[] bs, int start){
        return readInt(bs, start, false);
    }

    /**
     * 从字节数组中读取double
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @param bigEndian 字节序；true为大端，false为小端
     * @return 返回读出的double
     */
    public static double readDouble(byte[] bs, int start, boolean bigEndian){
        // Goes through the long readers, so it needs eight bytes from start and reinterprets the
        // packed bits as an IEEE 754 double.
        if (bigEndian) {
            return bigEndianDouble(bs, start);
        } else {
            return littleEndianDouble(bs, start);
        }
    }

    /**
     * 从字节数组中以小端模式读取double
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @return 返回读出的double
     */
    public static double readDoubleLittleEndian(byte[] bs, int start){
        return readDouble(bs, start, false);
    }

    /**
     * 从字节数组中读取long
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @param bigEndian 字节序；true为大端，false为小端
     * @return 返回读出的long
     */
    public static long readLong(byte[] bs, int start, boolean bigEndian){
        if (bigEndian) {
            return bigEndianLong(bs, start);
        } else {
            return littleEndianLong(bs, start);
        }
    }

    /**
     * 从字节数组中以小端模式读取long
     * @param bs 字节数组
     * @param start 起始索引，即字节数组中的第几位
     * @return 返回读出的long
     */
    public static long readLongLittleEndian(byte[] bs, int start){
        return readLong(bs, start, false);
    }

    /**
     * 从ByteBuffer中读取固定长度的字节，并解码成ASCII字符串
     * @param bb 要读取的bytebuffer
     * @param len 要读取的字节数
     * @return 解码后的ASCII字符串
     */
    public static String readAsciiString(ByteBuffer bb, int len) {
        // Consumes len bytes from the buffer's current position; see readString for what happens
        // when fewer remain.
        return readString(bb, "ASCII", len);
    }

    public static String decodeAscii(byte[] bs){
        return decodeString(bs, "ASCII");
    }

    public static byte[] stringToAsciiBytes(String str){
        return encodeString(str, "ASCII");
    }

    /**
     * Returns null, after printing the stack trace, when the charset name is not supported, so
     * callers must handle a null result.
     */
    public static String decodeString(byte[] bytes, String charsetName) {
        String ret = null;
        try {
            ret = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Catches every exception, so a null str or an unsupported charset both yield null instead of
     * throwing.
     */
    public static byte[] encodeString(String str, String charsetName) {
        byte[] ret = null;
        try {
            ret = str.getBytes(charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static byte[] stringToFixedBytes(String str, int size) {
        return encodeFixedLength(str, "ASCII", size);
    }

    /**
     * 将字符串编码为指定长度的字节数组，如果字符串字节数太多就会被截断，如果比指定长度短就在后面补0
     * @param str 要编码的字符串
     * @param charsetName 编码格式
     * @param size 指定长度
     * @return 编码为指定长度的字节数组
     */
    public static byte[] encodeFixedLength(String str, String charsetName, int size){
        // New byte arrays are zero-filled, so bytes past the encoded text, or the whole array for
        // null or empty input, stay 0. For example "ABC" with size 5 gives 41 42 43 00 00, while
        // "ABCDEF" with size 4 is cut to 41 42 43 44.
        byte[] ret = new byte[size];
        if (str != null && str.length() > 0) {
            try {
                byte[] tmp = str.getBytes(charsetName);

                // Truncation works on bytes, not characters, so with a multibyte charset the last
                // character can be split.
                if (tmp.length > size) {
                    System.arraycopy(tmp, 0, ret, 0, size);
                } else {
                    System.arraycopy(tmp, 0, ret, 0, tmp.length);
                }
            } catch (UnsupportedEncodingException e) {
                // On an unsupported charset the zero-filled array is still returned.
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * 从ByteBuffer中读取固定长度的字节，并解码成指定编码的字符串
     * @param bb 要读取的bytebuffer
     * @param encoding 编码格式
     * @param len 要读取的字节数
     * @return 解码后的指定编码字符串
     */
    public static String readString(ByteBuffer bb, String encoding, int len) {
        byte[] bytes = new byte[len];
        // ByteBuffer.get throws BufferUnderflowException and reads nothing when fewer than len
        // bytes remain; on success the position advances by len.
        bb.get(bytes, 0, bytes.length);

        return decodeString(bytes, encoding);
    }

    /**
     * 从ByteBuffer中读取指定长度的字节
     * @param bb 要读取的bytebuffer
     * @param len 要读取的字节数
     * @return 指定长度的字节数组
     */
    public static byte[] readBytes(ByteBuffer bb, int len) {
        byte[] ret = new byte[len];
        // Same underflow rule as readString; the buffer's position moves past the copied bytes.
        bb.get(ret, 0, ret.length);
        return ret;
    }

    /*
     * 以下为编码、解码两个字节间数值、字符等的私有函数
     */
    private static float bigEndianFloat(byte[] buf, int pos) {

        // The four bytes are passed high to low, so buf[pos] becomes the most significant byte.
        return Float.intBitsToFloat(packBigEndianInt(buf[pos], buf[pos + 1], buf[pos + 2], buf[pos + 3]));
    }

    private static float littleEndianFloat(byte[] buf, int pos) {
        // Reversing the argument order lets the big-endian packer serve little-endian input:
        // buf[pos] lands in the lowest byte.
        return Float.intBitsToFloat(packBigEndianInt(buf[pos + 3], buf[pos + 2], buf[pos + 1], buf[pos]));
    }

    private static double bigEndianDouble(byte[] buf, int pos){
        return Double.longBitsToDouble(bigEndianLong(buf, pos));
    }

    private static double littleEndianDouble(byte[] buf, int pos){
        return Double.longBitsToDouble(littleEndianLong(buf, pos));
    }

    private static int bigEndianInt(byte[] buf, int pos) {
        return packBigEndianInt(buf[pos], buf[pos + 1], buf[pos + 2], buf[pos + 3]);
    }

    private static int littleEndianInt(byte[] buf, int pos) {
        return packBigEndianInt(buf[pos + 3], buf[pos + 2], buf[pos + 1], buf[pos]);
    }

    private static int packBigEndianInt(byte b1, byte b2, byte b3, byte b4) {
        // Masking with 0xFF stops sign extension: byte 0x80 would widen to 0xFFFFFF80, and those
        // extra ones would overwrite the higher bytes after the OR. With 12 34 56 78 the result is
        // 0x12345678.
        int i1 = ((int) b1 & 0xFF) << 24;
        int i2 = ((int) b2 & 0xFF) << 16;
        int i3 = ((int) b3 & 0xFF) << 8;
        int i4 = ((int) b4 & 0xFF) << 0;

        return (int) (i1 | i2 | i3 | i4);
    }

    private static short bigEndianShort(byte[] buf, int pos) {
        return packBigEndianShort(buf[pos], buf[pos + 1]);
    }

    private static short littleEndianShort(byte[] buf, int pos) {
        return packBigEndianShort(buf[pos + 1], buf[pos]);
    }

    private static short packBigEndianShort(byte b1, byte b2) {
        // Only b2 needs masking, because sign-extended bits of b1 sit above bit 15 and the short
        // cast drops them. Example FF 80: 0xFFFFFF00 | 0x80 casts to 0xFF80, which is -128.
        return (short) ((b1 << 8) | (b2 & 0xff));
    }

    private static long bigEndianLong(byte[] buf, int pos) {
        return packBigEndianLong(buf[pos], buf[pos + 1], buf[pos + 2], buf[pos + 3],
                buf[pos + 4], buf[pos + 5], buf[pos + 6], buf[pos + 7]);
    }

    private static long littleEndianLong(byte[] buf, int pos) {
        return packBigEndianLong(buf[pos + 7], buf[pos + 6], buf[pos + 5], buf[pos + 4],
                buf[pos + 3], buf[pos + 2], buf[pos + 1], buf[pos]);
    }

    private static long packBigEndianLong(byte b1, byte b2, byte b3, byte b4,
                                          byte b5, byte b6, byte b7, byte b8) {
        // Each byte is widened to long before shifting, because an int shift by 56 would use only
        // the low five bits of the count, giving a shift of 24.
        long l1 = ((long) b1 & 0xFF) << 56;
        long l2 = ((long) b2 & 0xFF) << 48;
        long l3 = ((long) b3 & 0xFF) << 40;
        long l4 = ((long) b4 & 0xFF) << 32;
        long l5 = ((long) b5 & 0xFF) << 24;
        long l6 = ((long) b6 & 0xFF) << 16;
        long l7 = ((long) b7 & 0xFF) << 8;
        long l8 = ((long) b8 & 0xFF) << 0;

        return (long) (l1 | l2 | l3 | l4 | l5 | l6 | l7 | l8);
    }

    public static byte[] shortToBytes(short i, boolean bigEndian) {
        byte[] ret = new byte[2];
        // For 0x1234, big-endian gives {0x12, 0x34} and little-endian {0x34, 0x12}; the mask keeps
        // only the wanted byte after the arithmetic shift.
        if (bigEndian) {
            ret[1] = (byte)(i & 0xff);
            ret[0] = (byte)((i >> 8) & 0xff);
        } else {
            ret[0] = (byte)(i & 0xff);
            ret[1] = (byte)((i >> 8) & 0xff);
        }

        return ret;
    }

    public static byte[] intToBytes(int i, boolean bigEndian) {
        byte[] ret = new byte[4];
        // The same four bytes are written in opposite orders, so readInt with the matching flag
        // reads them back: 0x01020304 gives 01 02 03 04 or 04 03 02 01.
        if (bigEndian) {
            ret[3] = (byte)(i & 0xff);
            ret[2] = (byte)((i >> 8) & 0xff);
            ret[1] = (byte)((i >> 16) & 0xff);
            ret[0] = (byte)((i >> 24) & 0xff);
        } else {
            ret[0] = (byte)(i & 0xff);
            ret[1] = (byte)((i >> 8) & 0xff);
            ret[2] = (byte)((i >> 16) & 0xff);
            ret[3] = (byte)((i >> 24) & 0xff);
        }

        return ret;
    }

    public static byte[] intToLittleEndianBytes(int i) {
        return intToBytes(i, false);
    }

    /**
     * 从字节数组中提取指定范围的字节数组
     * @param bs 原始字节数组
     * @param start  起始索引值
     * @param size 要提取的字节数
     * @return 提取出的字节数组
     */
    public static byte[] subBytes(byte[] bs, int start, int size){
        byte[] ret = new byte[size];
        // Throws IndexOutOfBoundsException when start plus size runs past bs; a negative size
        // already fails at allocation.
        System.arraycopy(bs, start, ret, 0, ret.length);

        return ret;
    }

    public static byte[] hexToBytes(String hex) {
        // Null or empty input gives null rather than an empty array.
        if (hex == null || hex.equals("")) {
            return null;
        }

        // Upper-casing lets lowercase digits match the uppercase lookup string below.
        hex = hex.toUpperCase();
        // Integer division drops a trailing odd character, so "ABC" decodes to the single byte
        // 0xAB.
        int len = hex.length() / 2;
        char[] hexChars = hex.toCharArray();

        String str = "0123456789ABCDEF";
        byte[] ret = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // indexOf gives each digit's value and the first digit becomes the high nibble, so
            // "1aFF" becomes {0x1A, 0xFF}.
            ret[i] = (byte) ((str.indexOf(hexChars[pos])) << 4 | (str.indexOf(hexChars[pos + 1])));
        }

        return ret;
    }

    public static String bytesToHex(byte[] bs){
        int len = bs.length;

        StringBuilder ret = new StringBuilder(len * 2);

        for (byte b : bs) {
            // Shift binds tighter than &, so this is (b >> 4) & 0xf; the mask removes the sign
            // bits the shift brings in for negative bytes, so byte 0xFF prints as "ff". Output is
            // lowercase.
            ret.append("0123456789abcdef".charAt(0xf & b >> 4));
            ret.append("0123456789abcdef".charAt(0xf & b));
        }

        return ret.toString();
    }

    public static String bytesToHexWithLength(byte[] bs, int len) {
        StringBuilder ret = new StringBuilder(len * 2);
        // Only the first len bytes are converted; a len larger than bs.length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            ret.append("0123456789abcdef".charAt(0xf & bs[i] >> 4));
            ret.append("0123456789abcdef".charAt(0xf & bs[i]));
        }

        return ret.toString();
    }

    public static void main(String[] args){
        System.out.print("h");
    }
}

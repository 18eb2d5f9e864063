/*
 * Turns bytes into readable text and numbers into the little-endian byte forms the bracelet
 * commands use, and reshapes byte arrays for sending. Every method is static and builds a new
 * array or string, leaving its input unchanged.
 */
package com.callemex.framework.bracelet.util;

import java.math.BigInteger;

/**
 * Byte and text helpers for the bracelet protocol.
 */
public class DataUtils {

	/**
	 * Upper-case hex, two digits per byte, bytes separated by a space (e.g. "08 EE").
	 */
	public static String getbyte16String(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(' ');
			// Masking with 0xFF turns the signed byte into 0..255, so -18 prints as EE and not as
			// a negative value.
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Binary text, eight digits per byte with the most significant bit first, bytes separated by
	 * a single space (e.g. "00000001 00000010").
	 */
	public static String getbyte2String(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(' ');
			// The mask keeps a negative byte to eight bits. toBinaryString drops leading zeros,
			// which the loop below puts back, so 5 becomes 00000101.
			String bits = Integer.toBinaryString(bytes[i] & 0xFF);
			for (int k = bits.length(); k < 8; k++)
				sb.append('0');
			sb.append(bits);
		}
		return sb.toString();
	}

	/**
	 * Drops the two header bytes (command id and key).
	 */
	public static byte[] removehead(byte[] bytes) {
		// Two bytes or fewer leave no payload, so an empty array is returned; a null array throws
		// on the length check.
		if (bytes.length <= 2)
			return new byte[0];
		byte[] out = new byte[bytes.length - 2];
		System.arraycopy(bytes, 2, out, 0, out.length);
		return out;
	}

	/**
	 * Converts a decimal string to radix n (upper-case letters), zero-padded to at least minLen
	 * digits: ("6", 16, 2) gives "06".
	 */
	public static String getform10toN(String decimal, int radix, int minLen) {
		// BigInteger parses the whole decimal text, so values beyond long range still convert, and
		// non-numeric text throws NumberFormatException. Padding never shortens: ("255", 2, 4)
		// gives "11111111".
		String s = new BigInteger(decimal).toString(radix).toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < minLen; i++)
			sb.append('0');
		return sb.append(s).toString();
	}

	/**
	 * Parses a radix-n string, e.g. ("10000001", 2) gives 129.
	 */
	public static Integer getformNto10(String digits, int radix) {
		// Digits that are invalid for the radix, or a value outside int range, throw
		// NumberFormatException.
		return Integer.valueOf(digits, radix);
	}

	/**
	 * The int as four bytes, little-endian: [0] is the least significant byte.
	 */
	public static byte[] intToByteArray(int value) {
		// Each cast keeps the low eight bits of the shifted value, so 0x01020304 becomes {0x04,
		// 0x03, 0x02, 0x01}.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16),
				(byte) (value >> 24) };
	}

	/**
	 * The long as few bytes as it needs (at least one), little-endian like the other fields.
	 * The caller sends the resulting length in its header.
	 */
	public static byte[] long2bytes(long value) {
		int len = 1;
		// len grows while set bits remain above the bytes already counted, and the unsigned shift
		// makes any negative value use all eight bytes. For example, 300 (0x12C) gives len 2 and
		// {0x2C, 0x01}, and 0 gives a single zero byte.
		while (len < 8 && (value >>> (8 * len)) != 0)
			len++;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++)
			out[i] = (byte) (value >>> (8 * i));
		return out;
	}

	/**
	 * Returns a followed by b.
	 */
	public static byte[] byteMerger(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/**
	 * Fits a command into one 20-byte write: shorter commands are zero-padded, longer ones keep
	 * their first 20 bytes.
	 */
	public static byte[] getautobytes20(byte[] bytes) {
		byte[] out = new byte[20];
		// Copying min(length, 20) bytes never overruns either array, and the rest of out stays
		// zero from allocation.
		System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, 20));
		return out;
	}
}

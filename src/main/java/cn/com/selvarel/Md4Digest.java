/*
 * Hashes a byte array to 16 bytes with a block digest whose four chaining words live in static
 * fields that every helper reads and writes. digest feeds whole 64-byte blocks to processBlock,
 * then pads the tail with 0x80, zeros and the bit length, and processes one or two final blocks.
 * processBlock runs three rounds of 16 steps through roundOne, roundTwo and roundThree, each
 * adding a schedule word and rotating. Words are read and written little-endian.
 */
package cn.com.selvarel;

public final class Md4Digest {
	private static int stateA;
	private static int stateB;
	private static int stateC;
	private static int stateD;
	/**
	 * Holds the current block's 16 words, copied in by processBlock and read by the round helpers
	 * by index.
	 */
	private static int[] schedule;

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	static {
		schedule = new int[16];
	}

	public static byte[] digest(byte[] input) {
		byte[] digest = new byte[16];
		byte[] block = new byte[128];
		int inputLength = input.length;
		int bitLength = inputLength * 8;
		int offset = 0;
		int[] wordBlock = new int[16];

		stateA = 1732584193;
		stateB = -271733879;
		stateC = -1732584194;
		stateD = 271733878;

		// Whole blocks are consumed only while more than 64 bytes remain, so the tail is 1 to 64
		// bytes, or 0 for empty input; e.g. 100 bytes processes one block and leaves 36.
		while (inputLength > 64) {
			readBlockWords(wordBlock, input, offset);
			processBlock(wordBlock);
			offset += 64;
			inputLength -= 64;
		}

		// The tail is copied into a zeroed 128-byte buffer, which has room for up to two padding
		// blocks.
		for (int i = 0; i < 128; ++i) {
			int idx = i + offset;
			block[i] = (byte) (idx < input.length ? input[idx]
					: 0);
		}

		block[inputLength] = -128;

		// A tail of up to 55 bytes leaves room for the marker and the length at bytes 56-59 of one
		// block; a 60-byte tail spills into a second block with the length at 120. Only the low 32
		// bits of the bit count are written.
		if (inputLength <= 55) {
			writeIntLE(block, 56, bitLength);
			readBlockWords(wordBlock, block, 0);
		} else {
			writeIntLE(block, 120, bitLength);
			readBlockWords(wordBlock, block, 0);
			processBlock(wordBlock);
			readBlockWords(wordBlock, block, 64);
		}
		processBlock(wordBlock);

		// The buffer and word array are zeroed before returning.
		for (int i = 0; i < 128; ++i) {
			block[i] = 0;
		}
		readBlockWords(wordBlock, block, 0);

		writeIntLE(digest, 0, stateA);
		writeIntLE(digest, 4, stateB);
		writeIntLE(digest, 8, stateC);
		writeIntLE(digest, 12, stateD);

		// State is reset so no chaining value carries into the next call.
		stateD = 0;
		stateC = 0;
		stateB = 0;
		stateA = 0;

		return digest;
	}

	private static void processBlock(int[] block) {
		for (int i = 0; i < 16; i++) {
			schedule[i] = block[i];
		}

		// These are saved so the block's result can be added back to the incoming state at the
		// end.
		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;

		// Round one updates registers in the order A, D, C, B, using words 0-15 in order with
		// shifts 3, 7, 11, 19.
		stateA = roundOne(stateA, stateB, stateC, stateD, 0, 3);
		stateD = roundOne(stateD, stateA, stateB, stateC, 1, 7);
		stateC = roundOne(stateC, stateD, stateA, stateB, 2, 11);
		stateB = roundOne(stateB, stateC, stateD, stateA, 3, 19);

		stateA = roundOne(stateA, stateB, stateC, stateD, 4, 3);
		stateD = roundOne(stateD, stateA, stateB, stateC, 5, 7);
		stateC = roundOne(stateC, stateD, stateA, stateB, 6, 11);
		stateB = roundOne(stateB, stateC, stateD, stateA, 7, 19);

		stateA = roundOne(stateA, stateB, stateC, stateD, 8, 3);
		stateD = roundOne(stateD, stateA, stateB, stateC, 9, 7);
		stateC = roundOne(stateC, stateD, stateA, stateB, 10, 11);
		stateB = roundOne(stateB, stateC, stateD, stateA, 11, 19);

		stateA = roundOne(stateA, stateB, stateC, stateD, 12, 3);
		stateD = roundOne(stateD, stateA, stateB, stateC, 13, 7);
		stateC = roundOne(stateC, stateD, stateA, stateB, 14, 11);
		stateB = roundOne(stateB, stateC, stateD, stateA, 15, 19);

		// Round two takes words in column order 0,4,8,12 then 1,5,9,13 and so on, with shifts 3,
		// 5, 9, 13.
		stateA = roundTwo(stateA, stateB, stateC, stateD, 0, 3);
		stateD = roundTwo(stateD, stateA, stateB, stateC, 4, 5);
		stateC = roundTwo(stateC, stateD, stateA, stateB, 8, 9);
		stateB = roundTwo(stateB, stateC, stateD, stateA, 12, 13);

		stateA = roundTwo(stateA, stateB, stateC, stateD, 1, 3);
		stateD = roundTwo(stateD, stateA, stateB, stateC, 5, 5);
		stateC = roundTwo(stateC, stateD, stateA, stateB, 9, 9);
		stateB = roundTwo(stateB, stateC, stateD, stateA, 13, 13);

		stateA = roundTwo(stateA, stateB, stateC, stateD, 2, 3);
		stateD = roundTwo(stateD, stateA, stateB, stateC, 6, 5);
		stateC = roundTwo(stateC, stateD, stateA, stateB, 10, 9);
		stateB = roundTwo(stateB, stateC, stateD, stateA, 14, 13);

		stateA = roundTwo(stateA, stateB, stateC, stateD, 3, 3);
		stateD = roundTwo(stateD, stateA, stateB, stateC, 7, 5);
		stateC = roundTwo(stateC, stateD, stateA, stateB, 11, 9);
		stateB = roundTwo(stateB, stateC, stateD, stateA, 15, 13);

		// Round three takes words 0,8,4,12, 2,10,6,14, 1,9,5,13, 3,11,7,15, with shifts 3, 9, 11,
		// 15.
		stateA = roundThree(stateA, stateB, stateC, stateD, 0, 3);
		stateD = roundThree(stateD, stateA, stateB, stateC, 8, 9);
		stateC = roundThree(stateC, stateD, stateA, stateB, 4, 11);
		stateB = roundThree(stateB, stateC, stateD, stateA, 12, 15);

		stateA = roundThree(stateA, stateB, stateC, stateD, 2, 3);
		stateD = roundThree(stateD, stateA, stateB, stateC, 10, 9);
		stateC = roundThree(stateC, stateD, stateA, stateB, 6, 11);
		stateB = roundThree(stateB, stateC, stateD, stateA, 14, 15);

		stateA = roundThree(stateA, stateB, stateC, stateD, 1, 3);
		stateD = roundThree(stateD, stateA, stateB, stateC, 9, 9);
		stateC = roundThree(stateC, stateD, stateA, stateB, 5, 11);
		stateB = roundThree(stateB, stateC, stateD, stateA, 13, 15);

		stateA = roundThree(stateA, stateB, stateC, stateD, 3, 3);
		stateD = roundThree(stateD, stateA, stateB, stateC, 11, 9);
		stateC = roundThree(stateC, stateD, stateA, stateB, 7, 11);
		stateB = roundThree(stateB, stateC, stateD, stateA, 15, 15);

		// The saved values are added back, wrapping at 32 bits.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;

		stateA &= 0xFFFFFFFF;
		stateB &= 0xFFFFFFFF;
		stateC &= 0xFFFFFFFF;
		stateD &= 0xFFFFFFFF;
	}

	/**
	 * Bitwise choice: each bit comes from y where x is set and from z where it is clear; the sum
	 * is then rotated.
	 */
	private static int roundOne(int value, int x, int y, int z, int index, int shift) {
		int calc = value + ((~x & z | y & x) + schedule[index]);
		return rotateLeft(calc, shift);
	}

	/**
	 * Bitwise majority of x, y and z, plus a fixed constant.
	 */
	private static int roundTwo(int value, int x, int y, int z, int index, int shift) {
		int calc = value + ((x & z | x & y | y & z) + schedule[index] + 1518500249);
		return rotateLeft(calc, shift);
	}

	/**
	 * Bitwise parity of x, y and z, plus a different fixed constant.
	 */
	private static int roundThree(int value, int x, int y, int z, int index, int shift) {
		int calc = value + ((x ^ y ^ z) + schedule[index] + 1859775393);
		return rotateLeft(calc, shift);
	}

	private static int rotateLeft(int value, int shift) {
		if (shift == 0) {
			return value;
		}

		// The mask keeps only the low shift bits, dropping sign extension; e.g. shift 3 on
		// 0x80000001 gives 0x4 | 0x8 = 0xC.
		int fillHigh = (value >> 32 - shift) & (Integer.MAX_VALUE >> 31 - shift);
		int shifted = value << shift;
		int masked = shifted & 0xFFFFFFFF;
		return fillHigh | masked;
	}

	private static void readBlockWords(int[] target, byte[] source, int offset) {
		for (int i = 0; i < 16; i++) {
			int pos = i * 4 + offset;
			// Each byte is masked so sign extension cannot spill into higher bytes; bytes 01 02 03
			// 04 give 0x04030201.
			int b3 = (source[pos + 3] << 24) & 0xFF000000;
			int b2 = (source[pos + 2] << 16) & 0xFF0000;
			int b1 = (source[pos + 1] << 8) & 0xFF00;
			int b0 = source[pos + 0] & 0xFF;
			target[i] = b3 | b2 | b1 | b0;
		}
	}

	private static void writeIntLE(byte[] dest, int pos, int value) {
		dest[pos] = (byte) (value & 0xFF);
		dest[pos + 1] = (byte) ((value >> 8) & 0xFF);
		dest[pos + 2] = (byte) ((value >> 16) & 0xFF);
		dest[pos + 3] = (byte) ((value >> 24) & 0xFF);
	}

}

/*
 * Derives a 16-byte value from an 8 to 64 byte input by stacking several transforms. deriveKey
 * spreads the input over 256 bytes, mixes it with tableBytes, then runs triple-DES in ECB and then
 * CBC mode, keyed by a seed taken from the table. transform separately fills 256 bytes with the
 * repeated input, shuffles them, and hashes them with SHA-1 into a triple-DES key that encrypts
 * the deriveKey result once more. digestData picks a digest by number, and randomBytes draws bytes
 * from SHA1PRNG.
 */
package cn.com.selvarel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class CryptoEngine
{

	public int paramA = 1;
	public int paramB = 2;
	public int paramC = 3;
	public int paramD = 4;
	public int paramE = 5;
	public int paramF = 1;
	public int paramG = 2;
	public int paramH = 3;
	public int paramI = 4;
	public int paramJ = 5;
	public int paramK = 6;
	public int paramL = 7;
	public int paramM = 1;
	public int paramN = 2;
	public int paramO = 3;
	public int paramP = 4;
	public int paramQ = 5;
	public int paramR = 6;
	public int paramS = 7;

	private static CryptoEngine instance;

	// placeholder key material
	byte[] keyBytes = new byte[128];

	// placeholder key material
	byte[] tableBytes = new byte[128];

	int tableSize = 256;

	public TripleDesCipher cipher;

	// reads the first four bytes as a big-endian int
	private static int bytesToInt(byte[] data) {
		int result = 0;
		int index = 0;
		// E.g. {0,0,0,0xC8} gives 200; callers set only the last byte, so they get its unsigned
		// value 0-255.
		while(index < 4) {
			int value = data[index] & 255;
			result |= value << (4 - (index + 1)) * 8;
			++index;
		} 
		
		return result;
	}

	public CryptoEngine() {
		cipher = new TripleDesCipher();
	}

	/**
	 * Creates the engine on the first call and returns that same instance on later calls.
	 */
	public static CryptoEngine getInstance() {
		if (instance == null) {
			instance = new CryptoEngine();
		}
		return instance;
	}

	public static byte[] randomBytes(int length) {
		SecureRandom random = null;
		try {
			random = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		if (random != null) {
			byte[] bytes = new byte[length];
			random.nextBytes(bytes);
			return bytes;
		}

		// Reached only when SHA1PRNG is unavailable, so callers must handle null.
		return null;
	}

	public static byte[] digestData(int algorithm, byte[] data, int length) {
		MessageDigest mDigest = null;
		// Only the first length bytes are hashed, so data must hold at least that many.
		byte[] bs = new byte[length];
		System.arraycopy(data, 0, bs, 0, length);

		// Codes: 2 MD4, 3 MD5, 4 SHA-1, 5 SHA-256, 6 SHA-384, 7 SHA-512; any other code returns
		// null.
		switch (algorithm) {
		case 2:
			Md4Digest md4 = new Md4Digest();
			return md4.digest(bs);
		case 3:
			try {
				mDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				mDigest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				mDigest = MessageDigest.getInstance("SHA-256");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				mDigest = MessageDigest.getInstance("SHA-384");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				mDigest = MessageDigest.getInstance("SHA-512");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		default:
			return null;
		}
		mDigest.update(bs);
		return mDigest.digest();
	}


	public final byte[] transform(byte[] input, int inputLength) {
		byte[] result = null;
		int size = this.tableSize;
		// Only inputs of 8 to 64 bytes are accepted; anything else returns null.
		if (inputLength > 0x40) {
			return result;
		}

		if (inputLength < 8) {
			return result;
		}

		byte[] identity = new byte[size];
		byte[] mixed = new byte[size];
		CryptoEngine.toHex(input, inputLength);
		byte[] derived = this.deriveKey(size, input, inputLength);
		if (derived == null) {
			return result;
		}
		
		CryptoEngine.toHex(derived, 16L);
		int index = 0;
		// identity holds 0-255 and mixed repeats the input cyclically, e.g. with 8 bytes mixed[9]
		// is input[1].
		while (true) {
			if (index >= size) {
				break;
			}

			identity[index] = ((byte) index);
			mixed[index] = input[index % inputLength];
			++index;
		}

		// key-scheduling style shuffle of the repeated input
		byte[] identityWord = new byte[4];
		byte[] mixedWord = new byte[4];
		int swapIndex = 0;
		index = 0;
		while (index < size) {
			int last = 3;
			identityWord[last] = identity[index];
			mixedWord[last] = mixed[index];
			// identity is never swapped, so its term is just index; swapIndex thus accumulates
			// index plus the unsigned mixed byte, mod 256.
			swapIndex = (bytesToInt(identityWord) + swapIndex
					+ bytesToInt(mixedWord)) % size;
			byte swapped = mixed[index];
			mixed[index] = mixed[swapIndex];
			mixed[swapIndex] = swapped;
			++index;
		}

		// paramD is 4, so this is SHA-1 of the shuffled bytes: 20 bytes, of which encryptCbc keys
		// with the first 16 and repeats the first 8.
		byte[] desKey = CryptoEngine.digestData(this.paramD, mixed, mixed.length);
		CryptoEngine.toHex(desKey, 16L);
		
		byte[] iv = new byte[32];
		// 32 bytes are taken from offset 46 of tableBytes, but encryptCbc uses only the first 8 as
		// its IV.
		System.arraycopy(tableBytes, 46, iv, 0, iv.length);
		
		CryptoEngine.toHex(iv, 16L);
		byte[] output = new byte[16];
		
		try {
			derived = TripleDesCipher.encryptCbc(desKey, iv, derived);
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		CryptoEngine.toHex(derived, 16L);

		// deriveKey returns 272 bytes and PKCS5 padding adds 8 more, giving 280; the output is
		// bytes 224 to 239.
		System.arraycopy(derived, size - 32, output, 0, output.length);
		CryptoEngine.toHex(output, 16L);
		result = output;
		return result;
	}

	private byte[] deriveKey(int size, byte[] input, int inputLength) {
		int wordSize = 4;
		byte[] derived = new byte[size];
		// placeholder key material
		byte[] seed = new byte[16];
		
		// Only a 256-byte size is supported, and an empty input would make the modulo below divide
		// by zero.
		if(size != 0x100) {
			return null;
		}

		if((inputLength == 0)) {
			return null;
		}
		
		CryptoEngine.toHex(input, 8L);
		
		byte[] word = new byte[wordSize];
		int tableIndex = 0;
		int index = tableIndex;
		// Each byte is input[index * s mod inputLength], where s is the unsigned seed byte at
		// index mod 16; e.g. index 5, s 3, length 8 picks input[7].
		while(index < size) {
			word[wordSize - 1] = seed[index % 16];
			derived[index] = ((byte)input[index * bytesToInt(word) % inputLength]);
			++index;
		} 
		
		CryptoEngine.toHex(derived, 8L);
		
		while(tableIndex < size) {
			// tableBytes repeats every 128 positions across the 256 bytes.
			derived[tableIndex] = (byte) (tableBytes[tableIndex % 128] ^ derived[tableIndex]);
			++tableIndex;
		}
		
		CryptoEngine.toHex(derived, 8L);
	
		tableIndex = 32;
		
		// The seed becomes seed XOR tableBytes[32..47]; this 16-byte value keys both triple-DES
		// steps below.
		for(index = 0; index < 16; ++index) {
			seed[index] = ((byte)(tableBytes[tableIndex + index] ^ seed[index]));
		}
		CryptoEngine.toHex(seed, 8L);
		
		byte[] encrypted = null;
		try {
			 // 256 bytes plus a full PKCS5 pad block give 264 bytes.
			 encrypted = TripleDesCipher.encryptEcb(seed, derived);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		CryptoEngine.toHex(encrypted, encrypted.length);
		// paramC is 3, so this is MD5 over the first 256 of those 264 bytes; its 16 bytes supply
		// the CBC IV, of which only the first 8 are used.
		byte[] digest = CryptoEngine.digestData(this.paramC, encrypted, size);
		if (digest == null) {
			return null;
		}

		CryptoEngine.toHex(digest, 8L);
		try {
			// Padding again adds 8 bytes, so the result is 272 bytes long.
			encrypted = TripleDesCipher.encryptCbc(seed, digest, encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		CryptoEngine.toHex(encrypted, 8L);
		return encrypted;
	}

	private static String toHex(byte[] data, long length) {
		String hex = "";
		int index;
		for (index = 0; index < length; ++index) {
			String digits = Integer.toHexString(data[index] & 255);
			String padded;
			// Single digits are padded so each byte gives two upper-case characters, e.g. 0x0A
			// becomes "0A".
			if (digits.length() == 1) {
				padded = "0" + digits;
			} else {
				padded = digits;
			}

			StringBuilder builder = new StringBuilder();
			builder.append(hex);
			hex = builder.append(padded.toUpperCase()).toString();
		}

		return hex;
	}
}

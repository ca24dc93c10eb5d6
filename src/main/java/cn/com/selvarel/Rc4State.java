/*
 * Holds a 256-byte sbox with two indices, indexI and indexJ, both starting at zero.
 */
package cn.com.selvarel;

public final class Rc4State {
	byte[] sbox;
	int indexI;
	int indexJ;
	
	public Rc4State() {
		sbox = new byte[256];
	}
}

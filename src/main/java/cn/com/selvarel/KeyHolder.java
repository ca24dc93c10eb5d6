/*
 * Holds a 32-byte key buffer sized from its length field.
 */
package cn.com.selvarel;

public final class KeyHolder
{
	int length = 32;
	byte[] key = new byte[length];
}

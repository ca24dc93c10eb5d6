/*
 * Pads data with 0x80 and zeros to whole 16-byte blocks, XORs each block into a running value
 * started from iv, passes that value through WDKeyManager's WDSM4ECB with key, and copies the
 * first 8 bytes to macOut.
 */
package cn.com.selvarel;

import android.content.Context;

import cn.com.ellazo.WDKeyManager;

public final class CbcMac {
	public static byte[] macOutput = new byte[8];
	public CbcMac()
	{
		
	}
	
	public static void cbcMac(byte[] iv, byte[] data,int dataLen,byte[] macOut,byte[] key)
	{
		byte[] dat = new byte[16];
		int datLen = dataLen;
		// There is always room for the 0x80 byte, e.g. dataLen 16 gives 2 blocks.
		int blockNum = datLen / 16 + 1;
		
		byte[] data_t = new byte[blockNum*16 + 1];
		for(int i = 0;i < datLen;i++)
		{
			data_t[i] = data[i];
		}
		data_t[datLen] = (byte) 0x80;
		for(int i = 0;i < 16;i++)
		{
			dat[i] = iv[i];
		}
		
		for (int i = 0; i < blockNum; i++) {
			//XOR
			byte[] tempData = new byte[16];
			System.arraycopy(data_t, i * 16, tempData, 0, 16);
			for (int k=0; k<16; k++) {
				dat[k] = (byte) (dat[k] ^ tempData[k]);
			}
			
			WDKeyManager.getInstance((Context) null);
			// dat is both source and destination, so whatever this call leaves in dat is the value
			// the next block XORs into.
			WDKeyManager.apiClient.WDSM4ECB(1,key,16, dat, dat);
		} 
		System.arraycopy(dat, 0, macOut, 0, 8);
		
		
	}
}

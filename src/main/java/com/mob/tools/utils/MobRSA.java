/*
 * Encrypts bytes with raw RSA modular exponentiation under a caller-given exponent and modulus.
 * encode cuts the input into chunks, encryptBlock pads each chunk through padBlock and
 * exponentiates it, and each result is written with a length prefix.
 */
package com.mob.tools.utils;

import com.mob.commons.r;
import com.mob.tools.proguard.PublicMemberKeeper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;

public class MobRSA implements PublicMemberKeeper {

	private int keyBits;

	/**
	 * 构造一个RSA加密实例
	 * @param keyBits 密钥的位数
	 */
	public MobRSA(int keyBits) {
		this.keyBits = keyBits;
	}

	/**
	 * Layout: 0x01, a four-byte big-endian length, zeros, then the data right-aligned to the
	 * block's end.
	 */
	private byte[] padBlock(byte[] b, int n) throws Throwable {
		if (b.length > n - 1) {
			throw new Throwable("Message too large");
		}
		byte[] result = new byte[n];

		// 首字节为0x01，随后4字节为数据长度，数据放在块的末尾
		result[0] = 0x01;
		result[1] = (byte) (b.length >> 24);
		result[2] = (byte) (b.length >> 16);
		result[3] = (byte) (b.length >> 8);
		result[4] = (byte) (b.length);
		System.arraycopy(b, 0, result, result.length - b.length, b.length);
		return result;
	}

	private byte[] encryptBlock(byte[] block, int blockOffset,
			int blockSize, BigInteger exponent, BigInteger m, int n) throws Throwable {

		if (block.length != blockSize || blockOffset != 0) {
			byte[] temp = new byte[blockSize];
			System.arraycopy(block, blockOffset, temp, 0, blockSize);
			block = temp;
		}

		BigInteger bi = new BigInteger(padBlock(block, n));
		// The 0x01 lead byte keeps the value positive; a value above m is rejected.
		if (bi.compareTo(m) > 0) {
			throw new Throwable(
					"the message must be smaller than the modulue");
		}

		BigInteger result = bi.modPow(exponent, m);
		return result.toByteArray();
	}

	/**
	 * 以指定的公钥加密数据
	 * @param data 要加密的数据
	 * @param exponent 公钥参数
	 * @param m 公钥参数
	 */
	public byte[] encode(byte[] data, BigInteger exponent, BigInteger m)
			throws Throwable {

		// Example: keyBits 1024 gives n = 128 and chunks of up to 117 bytes, so 300 bytes encrypt
		// as chunks of 117, 117 and 66; empty data yields an empty array.
		int n = keyBits / 8;
		//计算每一个加密块的大小
		final int blockSize = n - 11;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream ds = null;
		try {
			ds = new DataOutputStream(bs);
			int offset = 0;
			while(data.length > offset) {
				//计算本次将要加密的块的大小
				int tempBlockSize = Math.min(data.length - offset, blockSize);
				byte[] eb = encryptBlock(data, offset, tempBlockSize, exponent, m, n);
				// The length prefix is needed because the size of the toByteArray output varies
				// from block to block.
				ds.writeInt(eb.length);
				ds.write(eb);
				offset = offset + tempBlockSize;
			}
			return bs.toByteArray();
		} finally {
			r.a(ds);
		}
	}

}

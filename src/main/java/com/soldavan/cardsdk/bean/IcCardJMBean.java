/*
 * Carries the parts of an encrypted card request (serial, uid, ciphertext, key digest, key
 * ciphertext, random and signature data) and joins them into one request string.
 */
package com.soldavan.cardsdk.bean;

public class IcCardJMBean {
	private String serial, uid;
	private String ciphertext;
	private String keymd5;// 密钥摘要
	private String keycipher;// 密钥密文
	private String random;// 随机数
	private String signdata;// 签名数据

	public String getCiphertext() {
		return ciphertext;
	}
	
	public void setCiphertext(String data) {
		ciphertext = data;
	}

	public String getKeymd5() {
		return keymd5;
	}

	public void setKeymd5(String keymd5) {
		this.keymd5 = keymd5;
	}

	public String getKeycipher() {
		return keycipher;
	}

	public void setKeycipher(String keycipher) {
		this.keycipher = keycipher;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getSigndata() {
		return signdata;
	}

	public void setSigndata(String signdata) {
		this.signdata = signdata;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String buildReqSignedMsg() {
		// Concatenates in the fixed order keycipher, keymd5, random, signdata, serial, ciphertext,
		// with no separators; uid is not part of it, and Java concatenation turns any unset field
		// into the text "null".
		return this.keycipher + this.keymd5 + this.random + this.signdata + this.serial + this.ciphertext;
	}
}

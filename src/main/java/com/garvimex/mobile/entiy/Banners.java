/*
 * Holds one banner's image address, link type, link target and sort number.
 */
package com.garvimex.mobile.entiy;

/**
 * banner实体类
 */
public class Banners {

	/**
	 * 图片地址
	 */
	private String imageAddr;
	/**
	 * 链接类型 
	 */
	private String linkType;
	/**
	 * 链接地址
	 */
	private String linkAddr;
	private String productType;
	private String userType;
	private String businessCode;
	/**
	 * 排序值
	 */
	private int menuNo;
	
	public int getMenuNo() {
		return menuNo;
	}

	private String deviceType;
	private String version;
	private String ignoreVersion;

	/**
	 * Only these four fields are set; productType, userType, businessCode, deviceType, version and
	 * ignoreVersion stay null, and none of them has a getter.
	 */
	public Banners(String imageAddr, String linkType, String linkAddr, int menuNo) {
		this.imageAddr = imageAddr;
		this.linkType = linkType;
		this.linkAddr = linkAddr;
		this.menuNo = menuNo;
	}

	public String getImageAddr() {
		return imageAddr;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getLinkAddr() {
		return linkAddr;
	}
}

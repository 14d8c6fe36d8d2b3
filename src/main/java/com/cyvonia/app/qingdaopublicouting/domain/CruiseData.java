package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 游轮数据实体类
 * 
 */
public class CruiseData {
	/**
	 * 游轮名字
	 */
	public String name;
	/**
	 * 游轮行程
	 */
	public String xingcheng;
	/**
	 * 游轮行程时间
	 */
	public String xingchengshijian;
	/**
	 * 游轮价格
	 */
	public String price;
	/**
	 * 游轮出发时间
	 */
	public String chufatime;

}

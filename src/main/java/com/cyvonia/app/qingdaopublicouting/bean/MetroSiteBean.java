/*
 * Serializable record of one metro station: name, English name, line code, transfer flag and
 * coordinates.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

import java.io.Serializable;

public class MetroSiteBean implements Serializable{
	public String MEMO;// 地铁站点英文名称
	public String LINECODE;// 所属地铁编码
	/**
	 * Boxed Double, so it may be null and unboxing it would throw.
	 */
	public Double LATITUDE;// 地铁站点纬度
	public Double LONGITUDE;// 地铁站点经度
	public String SITENAME;// 地铁站点名称
	public String ISTRANSFER;// 是否是换乘站

}

/*
 * Serializable profile of one site with id, code, name, type, address, image URL, phone, region,
 * star level and opening time, all strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class DrivingSchoolListEntity implements Serializable{
	public String RECID;
	public String STDCODE;
	public String STDNAME;
	public String SITETYPE;
	public String ADDRESS;
	public String TITLEIMGURL;
	public String PHONE;
	public String REGION;
	public String STARLEVEL;
	public String OPENTIME;
}

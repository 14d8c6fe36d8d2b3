/*
 * Serializable profile of one repair site with identity, contact, hours, region, star level and
 * licence fields; it has both PHONENUMBER and PHONE, and every date is a string.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class CarRepairsListEntity implements Serializable{
	public String STDCODE;
	public String STDNAME;
	public String LEGALPERSON;
	public String PHONENUMBER;
	public String SUMMARY;
	public String OPENTIME;
	public String RECID;
	public String SITETYPE;
	public String ADDRESS;
	public String TITLEIMGURL;
	public String REGION;
	public String PHONE;
	public String MAINTRANGE;
	public String STARLEVEL;
	public String LICENSEKEY;
	public String LICENSEVALIDUTILDATE;
}

/*
 * Flat record of eleven string fields for one air transport entry; every value, including times,
 * is held as text.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class AirTransportEntityData {
	public String CFCS;
	public String DDCS;
	public String DDSJ;
	public String DJK;
	public String HKGS;
	public String HBH;
	public String BCLX;
	public String JHJX;
	public String DDJC;
	public String QFSJ;
	public String QFJC;
}

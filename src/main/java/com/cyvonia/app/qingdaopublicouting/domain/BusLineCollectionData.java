/*
 * One saved item record of six strings; COLOBJBZ starts as an empty string rather than null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class BusLineCollectionData {
	public String RECID;
	public String COLOBJNAME;
	public String COLOBJTYPE;
	public String COLOBJRECID;
	public String COLOBJBZ = "";
	public String PHONENUMBER;

}

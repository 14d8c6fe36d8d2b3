/*
 * Record of string fields that all start as empty strings, so reads return "" rather than null
 * unless a caller assigns null.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class GaosuLiebiaobean {
	public String name = "";
	public String state="";

	public String RECID="";
	public String CLOSETYPE="";
	public String GSMC="";
	public String BSDW="";
	public String WDZB="";
	public String JDZB="";
	public String GZFS="";
	public String GZYY="";

}

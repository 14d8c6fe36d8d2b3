/*
 * Serializable record of one vehicle and its line, with nested RUNTIME and PASSANGER lists;
 * serializing it also serializes both lists, so their elements must be Serializable too.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BancheAdminDataEntity implements Serializable{
	public String VEHICLEPLATE;
	public String BELONGORG;
	public String LINERECID;
	public String RECID;
	public String LINENAME;
	public String LINECODE;
	public String LINEMEMO;
	public ArrayList<RunTimeDataEntity> RUNTIME;
	public ArrayList<AdminDataEntity> PASSANGER;

}

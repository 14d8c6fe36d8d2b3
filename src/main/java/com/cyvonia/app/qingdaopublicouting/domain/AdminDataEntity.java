/*
 * Serializable record of a user name, a phone number and memo text.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class AdminDataEntity implements Serializable{
	public String USERNAME;
	public String PHONENUMBER;
	public String MEMO;
}

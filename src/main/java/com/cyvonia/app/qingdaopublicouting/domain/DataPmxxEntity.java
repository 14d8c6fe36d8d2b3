/*
 * Holds one quality string that starts as empty rather than null.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class DataPmxxEntity {
	public String quality = "";

}

/*
 * Pairs a key string with one DataPmxxEntity held in pm25.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class DataPmEntity {
	public String key;
	public DataPmxxEntity pm25;
}

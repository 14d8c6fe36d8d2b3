/*
 * Pairs a date string with one DataLifeInfoEntity detail object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class DataLifeEntity {
	/**
	 * 时间
	 */
	public String date;
	public DataLifeInfoEntity info;
}

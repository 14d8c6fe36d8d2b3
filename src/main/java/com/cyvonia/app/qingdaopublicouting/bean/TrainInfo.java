/*
 * Holds one shared, eagerly created instance whose three pairs of public start and end strings are
 * set and read through getInstance.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class TrainInfo {
	private static TrainInfo trainInfo = new TrainInfo();
	private TrainInfo(){
		
	}
	
	public static TrainInfo getInstance(){
		return trainInfo;
	}
	
	public String content_one_s;
	public String content_one_e;
	
	public String content_two_s;
	public String content_two_e;
	
	public String content_three_s;
	public String content_three_e;
	
	
}

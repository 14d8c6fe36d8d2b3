/*
 * The same three fields as CarouseEntityData, plus AUTHOR, SOURCE and BILLTIME strings.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class CarouselfigureEntityData {
	public String TITLE;
	public String DETAILURL;
	public String TITLEIMGURL;
	public String AUTHOR;
	public String SOURCE;
	public String BILLTIME;

}

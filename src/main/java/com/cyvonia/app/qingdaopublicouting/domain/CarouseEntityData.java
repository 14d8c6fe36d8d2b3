/*
 * Holds a title, a detail URL and a title image URL.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class CarouseEntityData {

	public String TITLE;
	public String DETAILURL;
	public String TITLEIMGURL;

}

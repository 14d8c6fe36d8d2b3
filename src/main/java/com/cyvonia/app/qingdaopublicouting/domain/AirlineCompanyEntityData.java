/*
 * Holds a code, a name and a URL string for one airline company.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class AirlineCompanyEntityData {

	public String STDCODE;
	public String STDNAME;
	public String URL;

}

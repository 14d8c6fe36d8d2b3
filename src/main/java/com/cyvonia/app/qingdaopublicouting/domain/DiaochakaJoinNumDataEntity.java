/*
 * Serializable record of five numbered LINECODE strings, held as separate fields rather than a
 * list.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class DiaochakaJoinNumDataEntity implements Serializable {

	public String LINECODE1;
	public String LINECODE2;
	public String LINECODE3;
	public String LINECODE4;
	public String LINECODE5;

}

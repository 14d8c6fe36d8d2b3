/*
 * Response wrapper whose data payload is a single string.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class DiaoChaKaEntity extends PublicOutingBaseBen {

	public String data;
}

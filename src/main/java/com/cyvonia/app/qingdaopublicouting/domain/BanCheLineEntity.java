/*
 * Response wrapper carrying a list of BancheLineDataEntity records alongside the base response
 * fields.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.ArrayList;

public class BanCheLineEntity extends PublicOutingBaseBen{
public ArrayList<BancheLineDataEntity> data;
}

/*
 * Response that adds a list of MetroSiteBean entries to the CODE and MSG fields.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

import java.util.ArrayList;

public class MetroSiteList extends PublicOutingBaseBen{
	public ArrayList<MetroSiteBean> data;// 地铁站点列表

}

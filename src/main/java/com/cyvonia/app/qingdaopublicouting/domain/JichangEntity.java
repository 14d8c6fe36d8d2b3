/*
 * Serializable record of one line's text fields; price, total time and schedule all stay Strings,
 * so callers must parse them before any arithmetic or comparison.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

public class JichangEntity implements Serializable {
    public  String STARTSTATION;//首站发车
    public  String LINENAME ;//线路名称
    public String OPERTIMEANDPLAN ;//运营时间与发车间隔
    public  String DESCSTATION ;//末站发车
    public String  TOTALTIME ;//全程历时
    public  String RUNDIRECTION ;
    public  String SINGLEPRICE ;//单一票价
    public String   MEMO ;
    public String MIDDLESTATION ;//途经站点
    public String SERVICEPHONE ;//服务电话
}

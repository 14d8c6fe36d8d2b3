/*
 * Serializable record with the same six String fields as InformationDataEntity, all null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

/**
 * 新闻中心的数据
 */
public class NewsCenterDataEntity implements Serializable {
    public String  SOURCE;
    public String    READCOUNT;
    public String    DETAILURL;
    public String  TITLEIMGURL;
    public String    AUTHOR;
    public String    TITLE;
}

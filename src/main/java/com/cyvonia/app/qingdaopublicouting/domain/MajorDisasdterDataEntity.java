/*
 * Six public String fields matching InformationDataEntity's names, but without implementing
 * Serializable.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 重大事件的数据
 */
public class MajorDisasdterDataEntity  {
    public String SOURCE;
    public String READCOUNT;
    public String DETAILURL;
    public String TITLEIMGURL;
    public String AUTHOR;
    public String TITLE;
}

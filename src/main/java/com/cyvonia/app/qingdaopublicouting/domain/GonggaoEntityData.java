/*
 * Plain record of twelve public String fields, all null until assigned; even the READCOUNT count
 * is kept as text, so callers must parse it before any arithmetic.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

public class GonggaoEntityData {
    public String PUBMSGTYPE;
    public String ISREAD;
    public String SOURCE;
    /**
     * 阅读数量
     */
    public String READCOUNT;
    public String ISOVERDUE;
    public String DETAILURL;
    public String TITLEIMGURL;
    public String CONTENT;
    public String BILLTIME;
    public String AUTHOR;
    public String TITLE;
    public String RECID;
}

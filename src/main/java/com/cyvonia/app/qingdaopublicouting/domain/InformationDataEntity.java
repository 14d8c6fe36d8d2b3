/*
 * Six String fields, null until assigned; implementing Serializable lets whole instances be
 * written through Java object serialization.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.io.Serializable;

/**
 * 资讯的数据
 */
public class InformationDataEntity implements Serializable {
    public String SOURCE;
    public  String READCOUNT;
    public  String DETAILURL;
    public  String TITLEIMGURL;
    public  String AUTHOR;
    public  String TITLE;
}

/*
 * Plain holder of one entertainment news item's five public string fields, each null until set.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 一条新闻：标题、时间（yyyy-MM-dd HH:mm）、来源、缩略图和详情地址
 */
public class RecreationNewsResultData {
    public String title;
    public String date;
    public String author_name;
    public String thumbnail_pic_s;
    public String url;
}

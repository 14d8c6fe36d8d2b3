/*
 * Plain data holder with four public string arrays, one per life index.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

/**
 * 生活指数：洗车、运动、穿衣、感冒，各项第一个元素为指数级别
 */
public class DataLifeInfoEntity {
    public String[] xiche;
    public String[] yundong;
    public String[] chuanyi;
    public String[] ganmao;
}

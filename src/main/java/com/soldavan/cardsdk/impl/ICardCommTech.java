/*
 * Contract for a card-reader adapter. It covers card detection (a blocking probe and a
 * handler-driven scan), reset and APDU exchange, payload encryption and decryption through the
 * device, user prompts, and the key, random, MAC and ID used for device authentication; GenvictObu
 * implements it with tag 17.
 */
package com.soldavan.cardsdk.impl;

import com.soldavan.cardsdk.MyException;
import com.soldavan.cardsdk.XLResponseHandlerInterface;

public interface ICardCommTech {

    public int open();

    public void close();

    public int seekCard(int waitsec, final XLResponseHandlerInterface responseHandler);

    /**
     * 用于停止扫描线程，针对与自动寻卡读卡的接口使用。
     */
    public int stopSeekCard();


    public void setTimeOut(int waitSec);


    /**
     * Single presence probe; GenvictObu returns 1 when a card responds and 0 otherwise.
     */
    public int seekCard();

    public int connect() throws MyException;

    public void disconnect();

    public boolean isConnected();

    public byte[] transceive(byte[] apdu_cmd);

    public int getTechTagID();

    /**
     * 加密电子标签或电子钱包返回的数据
     */
    public String enCryptData(byte enType, String afterEncrypt) throws MyException;

    /**
     * 解密电子标签或电子钱包返回的数据
     */
    public String deCryptData(byte enType, String afterDecrypt) throws MyException;

    /**
     * 提示放卡
     */
    public String putCardTips();

    /**
     * 提示放卡不成功,要求重新放置
     */
    public String reputCardTips();

    /**
     * 设置动态key
     */
    public int setDevVerKey(String devKey);

    /**
     * 设置动态random
     */
    public int setDevVerRandom(String devRandom);

    /**
     * 设置动态mac
     */
    public int setDevVerMac(String devMac);

    /**
     * 获取设备ID
     */
    public String getDevId();

}

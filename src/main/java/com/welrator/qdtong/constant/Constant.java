/*
 * Holds constants for this module; WORK_KEY is a 32-character hex string.
 */
package com.welrator.qdtong.constant;

public class Constant {
    /** 隧道ETC充值报文 MAC 的工作密钥（双倍长 DES） */
    public static final String WORK_KEY = "3F8A61C2D09B4E75A2C81F6D3B907E54";
}

package com.soldavan.cardsdk.config;

/**
 * 卡片SDK测试参数
 */
public interface SysTestParams {
}

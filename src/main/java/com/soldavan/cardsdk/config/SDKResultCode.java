package com.soldavan.cardsdk.config;

/**
 * 卡片SDK结果码
 */
public interface SDKResultCode {
}

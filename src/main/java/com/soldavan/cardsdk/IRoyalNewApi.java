package com.soldavan.cardsdk;

/**
 * 外部接入的ETC新接口（由应用设置）
 */
public interface IRoyalNewApi {
}

/*
 * Returns the result of a card operation: a filled-in CardInfo, or a failure message.
 */
package com.welrator.bsitblesdk;

import com.welrator.bsitblesdk.model.CardInfo;

public interface OptionCallBack {
    void success(CardInfo cardInfo);

    void failed(String msg);
}

/*
 * Extends PublicOutingBaseBen with a data field holding one GetUserInfoData object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class GetUserInfo extends PublicOutingBaseBen {
    public GetUserInfoData data ;
}

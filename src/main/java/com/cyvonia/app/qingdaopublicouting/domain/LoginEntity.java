/*
 * Extends PublicOutingBaseBen with a data field holding one LoginEntityData object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class LoginEntity extends PublicOutingBaseBen {
    public LoginEntityData data ;
}

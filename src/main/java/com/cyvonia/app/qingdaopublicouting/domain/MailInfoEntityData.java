/*
 * Extends PublicOutingBaseBen with a data field holding one MailInfoEntity.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class MailInfoEntityData extends PublicOutingBaseBen {
    public MailInfoEntity data ;
}

/*
 * Wraps one VersionupdateEntityData as the data of a PublicOutingBaseBen response; null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class VersionupdateEntity extends PublicOutingBaseBen {
    public VersionupdateEntityData data;
    public VersionupdateEntity(){}
}

/*
 * Wraps one RealTimeBusDataEntity as the data of a PublicOutingBaseBen response; data is null
 * until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class RealTimeBusEntity extends PublicOutingBaseBen {
    public RealTimeBusDataEntity data;

    public RealTimeBusEntity() {
    }
}

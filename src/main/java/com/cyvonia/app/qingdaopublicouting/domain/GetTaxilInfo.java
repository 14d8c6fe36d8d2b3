/*
 * Extends PublicOutingBaseBen with a data field holding one GetTaxiInfoData object.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

public class GetTaxilInfo extends PublicOutingBaseBen {
    public GetTaxiInfoData data ;
}

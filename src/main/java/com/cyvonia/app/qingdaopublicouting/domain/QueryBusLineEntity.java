/*
 * Extends PublicOutingBaseBen with a data List of QueryBusLineDataEntity items, null until
 * assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.PublicOutingBaseBen;

import java.util.List;

public class QueryBusLineEntity extends PublicOutingBaseBen {
    public List<QueryBusLineDataEntity> data ;
}

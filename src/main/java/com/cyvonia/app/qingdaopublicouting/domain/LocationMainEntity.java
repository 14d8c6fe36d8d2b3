/*
 * Extends BaseBeanJuHe with a public result field holding one LocationResultEntity.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class LocationMainEntity extends BaseBeanJuHe {

    public LocationResultEntity result;
}

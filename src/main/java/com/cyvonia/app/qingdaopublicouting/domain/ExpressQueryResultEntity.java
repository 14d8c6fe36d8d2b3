/*
 * Extends BaseBeanJuHe with a public result field that carries one ExpressQueryResultDescEntity.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class ExpressQueryResultEntity extends BaseBeanJuHe {
    public ExpressQueryResultDescEntity result;
}

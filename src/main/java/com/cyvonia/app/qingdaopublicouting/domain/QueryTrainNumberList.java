/*
 * Extends BaseBeanJuHe with a public result field holding one QueryTrainNumberResult.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class QueryTrainNumberList  extends BaseBeanJuHe {

    public QueryTrainNumberResult result;

}

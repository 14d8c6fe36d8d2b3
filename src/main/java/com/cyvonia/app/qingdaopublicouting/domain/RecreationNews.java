/*
 * Wraps a RecreationNewsResult as the result of a BaseBeanJuHe response; null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class RecreationNews extends BaseBeanJuHe {
    public RecreationNewsResult result;

    public RecreationNews() {
    }
}

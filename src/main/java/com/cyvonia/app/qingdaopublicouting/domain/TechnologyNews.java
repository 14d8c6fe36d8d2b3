/*
 * Wraps a TechnologyNewsResult as the result of a BaseBeanJuHe response; null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class TechnologyNews extends BaseBeanJuHe {
    public TechnologyNewsResult result;

    public TechnologyNews() {
    }
}

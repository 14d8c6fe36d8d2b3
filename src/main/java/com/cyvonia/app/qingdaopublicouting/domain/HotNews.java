/*
 * Extends BaseBeanJuHe with a public result field holding one HotNewsResult.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class HotNews extends BaseBeanJuHe {
  public HotNewsResult result;
}

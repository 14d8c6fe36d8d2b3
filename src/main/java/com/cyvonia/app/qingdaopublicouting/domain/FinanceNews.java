/*
 * Extends BaseBeanJuHe with a public result field holding one FinanceNewsResult.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class FinanceNews extends BaseBeanJuHe{
  public FinanceNewsResult result;
}

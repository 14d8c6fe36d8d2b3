/*
 * Extends BaseBeanJuHe with a public result field holding one InformationNewsResult.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import com.cyvonia.app.qingdaopublicouting.bean.BaseBeanJuHe;

public class InformationNews extends BaseBeanJuHe{
  public InformationNewsResult result;
}

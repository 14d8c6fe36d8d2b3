/*
 * Holds a list of FinanceNewsResultData items in data, which stays null until assigned.
 */
package com.cyvonia.app.qingdaopublicouting.domain;

import java.util.ArrayList;

public class FinanceNewsResult {
	public ArrayList<FinanceNewsResultData> data;
}

/*
 * Holds the fields of one card load transaction as strings: card data, amounts, random, serials,
 * MACs, time and TAC. Every field starts non-null (an empty string, a fixed TAC default, or the
 * timestamp taken at construction), so getters return a non-null value unless a setter stores
 * null. Only setonlineSN changes its input; every other setter stores its argument as given, and
 * toPrintString joins most fields into one log line.
 */
package com.soldavan.cardsdk.bean;

import com.soldavan.cardsdk.Util;

public class CardBean {
	private String cardNo = ""; // 物理卡号
	private String loadAmount = ""; // 圈存金额
	private String cardBalance = ""; // 卡内余额
	private String cardRandom = ""; // 卡片随机数
	private String onlineSN = ""; // 在线流水
	private String mac1  = ""; 
	private String cardType = ""; // 卡类型
	/**
	 * Evaluated once per instance at construction, so an unset load time reflects when the bean
	 * was created, not when the load happened.
	 */
	private String loadTime = Util.getTimestamp(); // 圈存时间
	private String mac2 = ""; 
	private String sysWasteSN = "";
	private String TAC = "99999999";
	private String appWasteSN = "";

	public void setCardNo(String cardNo){
		this.cardNo = cardNo;
	}
	
	public String getCardNo(){
		return this.cardNo;
	}
	
	public void setLoadAmount(String amount){
		this.loadAmount = amount;
	}
	
	public String getLoadAmount(){
		return this.loadAmount;
	}
	
	public void setCardBalance(String balance){
		this.cardBalance = balance;
	}
	
	public String getCardBalance(){
		return this.cardBalance;
	}
	
	public void setCardRandom(String random){
		this.cardRandom = random;
	}
	
	public String getCardRandom(){
		return this.cardRandom;
	}
	
	
	public void setonlineSN(String sn){
		// Stores the result of Util.parseStr(sn, 10, "0", true, true) rather than the raw
		// argument, so getonlineSN can return something other than what was passed in.
		this.onlineSN = Util.parseStr(sn, 10, "0", true, true);
	}
	
	public String getonlineSN(){
		return this.onlineSN;
	}
	
	public void setMAC1(String mac1){
		this.mac1 = mac1;
	}
	
	public String getMAC1(){
		return this.mac1;
	}
	
	public void setMAC2(String mac2){ 
		this.mac2 = mac2;
	}
	
	public String getMAC2(){
		return this.mac2;
	}
	
	public void setCardType(String ctype){
		this.cardType = ctype;
	}
	
	public String getCardType(){
		return this.cardType;
	}
	
	public void setLoadTime(String time){
		this.loadTime = time;
	}
	
	public String getLoadTime(){
		return this.loadTime;
	}
	public void setSysWasteSN(String sysId) {
		this.sysWasteSN  = sysId;
	}
	public String getSysWasteSN() {
		return this.sysWasteSN;
	}
	
	public void setAppWasteSN(String appId) {
		this.appWasteSN = appId;
	}
	
	public String getAppWasteSN() {
		return this.appWasteSN ;
	}
	
	public void setTAC(String tac) {
		this.TAC = tac;
	}
	public String getTAC() {
		return this.TAC;
	}
	
	public String toPrintString(){
		return String.format("cardNo:%s, loadAmount:%s, cardBalance:%s, cardRandom:%s, onlineSN:%s, " +
				             "mac1:%smac2:%s, cardType:%s, loadTime:%s, sysWsteID:%s, appWateSN:%s",
				cardNo, loadAmount, cardBalance, cardRandom, onlineSN, 
				mac1, mac2, cardType, loadTime,
				sysWasteSN, appWasteSN);
	}
}

/*
 * Single eagerly created shared instance whose public main_ string fields act as global mutable
 * state for any caller.
 */
package com.cyvonia.app.qingdaopublicouting.bean;

public class MainInfo {
	public String main_sf;
	public String main_fw;
	public String main_bz;
	public String main_jy;
	public String main_kyz;
	public String main_gs;
	public String main_hc;
	public String main_hb;
	public String main_dt;
	public String main_sq;
	public String main_cx;
	public String main_gj;
	public String main_ld;
	public String main_cz;
	public String main_cq;
	public String main_sp;
	public String main_etc;
	public String main_kybc;
	public String main_jc;

	/**
	 * Private constructor plus the static field make getInstance return the same object for the
	 * whole process.
	 */
	private MainInfo() {}
	private static MainInfo mainInfo = new MainInfo();

	public static MainInfo getInstance() {
		return mainInfo;
	}

}

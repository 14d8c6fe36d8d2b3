/*
 * Holds one Bluetooth LE device's address, name, signal strength and bond state as a mutable value
 * that can be serialized. The fixed serialVersionUID keeps serialized copies readable as long as
 * the fields stay the same.
 */
package wj.ble.obu.comjar;

import java.io.Serializable;

public class BleDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bleName;
	private int bleRssi;
	private String bleAddress;
	private int bleBondState;

	/**
	 * The address comes first, before the name, which differs from the order in which the fields
	 * are declared.
	 */
	public BleDevice(String bleAddress,String bleName, int bleRssi,int bleBondState) {
		this.bleName = bleName;
		this.bleRssi = bleRssi;
		this.bleAddress = bleAddress;
		this.bleBondState = bleBondState;
	}

	public String getBleAddress() {
		return bleAddress;
	}

	public void setBleAddress(String bleAddress) {
		this.bleAddress = bleAddress;
	}

	public String getBleName() {
		return bleName;
	}

	public void setBleName(String name) {
		this.bleName = name;
	}

	public int getBleRssi() {
		return bleRssi;
	}

	public void setBleRssi(int bleRssi) {
		this.bleRssi = bleRssi;
	}

	public int getBleBondState() {
		return bleBondState;
	}

	public void setBleBondState(int bleBondState) {
		this.bleBondState = bleBondState;
	}
}

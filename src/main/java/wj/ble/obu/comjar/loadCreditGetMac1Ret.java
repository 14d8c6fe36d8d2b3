/*
 * Holds one six-byte array, a_cid, zero-filled when an instance is created.
 */
package wj.ble.obu.comjar;

public class loadCreditGetMac1Ret {
    byte[]	a_cid = new byte[6];
}

/*
 * Declares static native entry points, named for serial-port, BLE-receive and UDP-network
 * operations, that are implemented outside Java. Each call throws UnsatisfiedLinkError unless the
 * native library has been loaded first.
 */
package wj.ble.obu.comjar;

public class WJlib2hd  {

	public static native String getSOVersion();
	
	public static native int serial_open(String juser_port);
	
	public static native int getserialfd();
	
	public static native int Ble_recv(byte[] juser_str,int juser_len);
	
	public static native int serial_recv(int juser_len);
	
	public static native int serial_send();
	
	public static native int serial_close();
	
	public static native int creat_serial_thread();
	
	
	public static native int init_Net(final String ip,final int port);
	
	public static native int creat_udpnet_thread();
	
	public static native int Net_close();
	   
}

/*
 * Declares a nested data class for basic external-device info: a state flag, plus a version string
 * and a model string, each kept alongside its own int length field.
 */
package wj.ble.obu.comjar;

public class WJStructsShanDong 
{

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 外部设备信息基本信息
	//////////////////////////////////////////////////////////////////////////////////////////////////////////		
	public static class ObuInfoBasic
	{
		//OBU外部设备检测到硬件不支持或者PSAM没授权时，state置1	
		public int state;	
		//外部设备内部MC23内部软件版本号长度
		public int vernolen; 
		//外部设备内部MC23内部软件版本号
		public String  verno;
		//外部设备型号长度
		public int agreelen;
		//外部设备型号
		public String agreeno;
	}	
}

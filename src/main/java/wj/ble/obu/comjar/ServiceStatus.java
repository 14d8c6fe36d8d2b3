package wj.ble.obu.comjar;

/**
 * Plain result holder. Codes default to 0 and strings to null until set.
 */
public class ServiceStatus
{
	public int   ObuCode ;         //OBU 状态码
    public String ObuInfo ;         //ObuStatus 状态信息
    
    public int   ServiceCode;      //服务状态码
    public String ServiceInfo;      //ServiceStatus 状态信息
    
    public String Message    ;
}

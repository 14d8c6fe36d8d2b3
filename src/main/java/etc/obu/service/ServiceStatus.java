/*
 * Carries the outcome of a service call: a code and text for the service layer, a code and text
 * for the OBU, and a free-form message. The codes start at -1 and the texts start as empty strings
 * until a setter runs.
 */
package etc.obu.service;

public class ServiceStatus {

    private int ServiceCode = -1;
    private String ServiceInfo = "";

    private int ObuCode = -1;
    private String ObuInfo = "";

    private String Message = "";

    /**
     * 服务句柄构造方法。
     */
    ServiceStatus() {

    }

    public int getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(int serviceCode) {
        ServiceCode = serviceCode;
    }

    public String getServiceInfo() {
        return ServiceInfo;
    }

    public void setServiceInfo(String serviceInfo) {
        ServiceInfo = serviceInfo;
    }

    public int getObuCode() {
        return ObuCode;
    }

    public void setObuCode(int obuCode) {
        ObuCode = obuCode;
    }

    public String getObuInfo() {
        return ObuInfo;
    }

    public void setObuInfo(String obuInfo) {
        ObuInfo = obuInfo;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    @Override
    public String toString() {
        return "ServiceStatus [ServiceCode=" + ServiceCode + ", ServiceInfo="
                + ServiceInfo + ", ObuCode=" + ObuCode + ", ObuInfo="
                + ObuInfo + ", Message=" + Message + "]";
    }
}

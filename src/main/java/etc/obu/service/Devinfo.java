/*
 * Holder for the strings mac, devid, contractid, blteethname and message. The first four have
 * getters and setters, while message has only a setter, so a value set there cannot be read back
 * through this class. No field is checked or defaulted.
 */
package etc.obu.service;

/**
 * 设备信息：MAC、设备号、合同号、蓝牙名
 */
public class Devinfo {
    private String mac;
    private String devid;
    private String contractid;
    private String blteethname;
    private String message;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getContractid() {
        return contractid;
    }

    public void setContractid(String contractid) {
        this.contractid = contractid;
    }

    public String getBlteethname() {
        return blteethname;
    }

    public void setBlteethname(String blteethname) {
        this.blteethname = blteethname;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

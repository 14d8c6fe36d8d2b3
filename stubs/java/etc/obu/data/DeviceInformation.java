package etc.obu.data;

/**
 * Stand-in for the Genvict OBU library's device information record.
 */
public class DeviceInformation {
    public String Sn;
    public String VerId;
}

/*
 * Write-only holder for one consumption record made of fourteen strings, from applicationId and
 * recordLength through tollRoadNetworkId, tollStationId, tollLaneId and timeUnix to vehicleNumber
 * and reserve2. The class defines only setters, so it offers no way to read the values back. Each
 * value is stored as the caller's string with no parsing, so timeUnix and recordLength are not
 * converted to numbers here.
 */
package etc.obu.service;

/**
 * 卡片复合消费记录（0019文件）
 */
public class CardConsumeRecord {
    private String applicationId;
    private String recordLength;
    private String applicationLockFlag;
    private String tollRoadNetworkId;
    private String tollStationId;
    private String tollLaneId;
    private String timeUnix;
    private String vehicleModel;
    private String passStatus;
    /**
     * reserve1 and reserve2 are stored like every other field, with no fixed content enforced.
     */
    private String reserve1;
    private String staffNo;
    private String mtcSequenceNo;
    private String vehicleNumber;
    private String reserve2;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setRecordLength(String recordLength) {
        this.recordLength = recordLength;
    }

    public void setApplicationLockFlag(String applicationLockFlag) {
        this.applicationLockFlag = applicationLockFlag;
    }

    public void setTollRoadNetworkId(String tollRoadNetworkId) {
        this.tollRoadNetworkId = tollRoadNetworkId;
    }

    public void setTollStationId(String tollStationId) {
        this.tollStationId = tollStationId;
    }

    public void setTollLaneId(String tollLaneId) {
        this.tollLaneId = tollLaneId;
    }

    public void setTimeUnix(String timeUnix) {
        this.timeUnix = timeUnix;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public void setMtcSequenceNo(String mtcSequenceNo) {
        this.mtcSequenceNo = mtcSequenceNo;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }
}

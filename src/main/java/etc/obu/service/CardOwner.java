/*
 * Write-only holder for five owner strings: ownerId, staffId, ownerName, ownerLicenseNumber and
 * ownerLicenseType. Only setters exist and values are stored without checks, so ownerLicenseType
 * is free text here.
 */
package etc.obu.service;

/**
 * 持卡人信息（0016文件）
 */
public class CardOwner {
    private String ownerId;
    private String staffId;
    private String ownerName;
    private String ownerLicenseNumber;
    private String ownerLicenseType;

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerLicenseNumber(String ownerLicenseNumber) {
        this.ownerLicenseNumber = ownerLicenseNumber;
    }

    public void setOwnerLicenseType(String ownerLicenseType) {
        this.ownerLicenseType = ownerLicenseType;
    }
}

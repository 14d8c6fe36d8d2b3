/*
 * Holds the details read from a card, such as its id, type, validity dates, vehicle data and
 * balance, and carries them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the same eleven values in the same order: ten strings
 * followed by one int. CREATOR is what the platform calls to rebuild an instance, and it simply
 * delegates to that constructor. The setters do no checking, so any string, including null, can be
 * stored.
 */
package etc.obu.service;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInformation implements Parcelable {

    /**
     * All string fields start as empty strings and Balance starts at 0, so a default-constructed
     * instance holds no nulls until a setter or a parcel supplies one.
     */
    private String cardid = "";
    private String cardType = "";
    private String cardVersion = "";
    private String provider = "";
    private String signedDate = "";
    private String expireddate = "";
    private String VehicleNumber = "";
    private String UserType = "";
    private String PlateColor = "";
    private String VehicleMode = "";
    private int Balance = 0;

    public CardInformation() {

    }
    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Adding, removing or
     * reordering a field in one method but not the other shifts every later value into the wrong
     * field.
     */
    public CardInformation(Parcel in) {
        this.cardid = in.readString();
        this.cardType = in.readString();
        this.cardVersion = in.readString();
        this.provider = in.readString();
        this.signedDate = in.readString();
        this.expireddate = in.readString();
        this.VehicleNumber = in.readString();
        this.UserType = in.readString();
        this.PlateColor = in.readString();
        this.VehicleMode = in.readString();
        this.Balance = in.readInt();
    }

    public String getCardid() {
        return cardid;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardVersion() {
        return cardVersion;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignedDate() {
        return signedDate;
    }

    public String getExpireddate() {
        return expireddate;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public String getUserType() {
        return UserType;
    }

    public String getPlateColor() {
        return PlateColor;
    }

    public String getVehicleMode() {
        return VehicleMode;
    }

    public int getBalance() {
        return Balance;
    }


    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardVersion(String cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSignedDate(String signedDate) {
        this.signedDate = signedDate;
    }

    public void setExpireddate(String expireddate) {
        this.expireddate = expireddate;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.VehicleNumber = vehicleNumber;
    }

    public void setUserType(String userType) {
        this.UserType = userType;
    }

    public void setPlateColor(String plateColor) {
        this.PlateColor = plateColor;
    }

    public void setVehicleMode(String vehicleMode) {
        this.VehicleMode = vehicleMode;
    }

    public void setBalance(int balance) {
        this.Balance = balance;
    }

    @Override
    public String toString() {
        return "CardInformation [cardid=" + cardid + ", cardType=" + cardType
                + ", cardVersion=" + cardVersion + ", provider=" + provider
                + ", signedDate=" + signedDate + ", expireddate=" + expireddate
                + ", VehicleNumber=" + VehicleNumber + ", UserType="
                + UserType + ", PlateColor=" + PlateColor + ", VehicleMode="
                + VehicleMode + ", Balance=" + Balance + "]";
    }

    /**
     * The platform uses this when unmarshalling. newArray only allocates an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<CardInformation> CREATOR = new Creator<CardInformation>() {
        @Override
        public CardInformation[] newArray(int size) {
            return new CardInformation[size];
        }

        @Override
        public CardInformation createFromParcel(Parcel in) {
            return new CardInformation(in);
        }

    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(cardid);
        out.writeString(cardType);
        out.writeString(cardVersion);
        out.writeString(provider);
        out.writeString(signedDate);
        out.writeString(expireddate);
        out.writeString(VehicleNumber);
        out.writeString(UserType);
        out.writeString(PlateColor);
        out.writeString(VehicleMode);
        // Balance goes last as an int, which matches the final readInt in the Parcel constructor.
        out.writeInt(Balance);
    }

}

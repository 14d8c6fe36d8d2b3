/*
 * Carries one card's identity, vehicle and balance details and passes them between Android
 * components through a Parcel. writeToParcel writes ten strings and then the int balance, and the
 * Parcel constructor reads them back in exactly that order. CREATOR uses that constructor to
 * rebuild instances and to allocate arrays. The public no-argument constructor leaves every string
 * null and the balance 0 until the setters fill them.
 */
package wj.ble.obu.comjar;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInformation implements Parcelable {
	private String CardId;
	private String CardType;
	private String CardVersion;
	private String Provider;
	private String SignedDate;
	private String ExpiredDate;
	private String VehicleNumber;
	private String UserType;
	private String PlateColor;
	private String VehicleMode;
	private int Balance;

	/**
	 * Android looks up this static field by the name CREATOR to unparcel the class; newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator<CardInformation> CREATOR = new Parcelable.Creator<CardInformation>() {
		public CardInformation[] newArray(int size) {
			return new CardInformation[size];
		}

		public CardInformation createFromParcel(Parcel in) {
			return new CardInformation(in);
		}
	};

	public CardInformation() {

	}

	public String getCardId() {
		return CardId;
	}

	public void setCardId(String value) {
		this.CardId = value;
	}

	public String getCardType() {
		return CardType;
	}

	public void setCardType(String value) {
		this.CardType = value;
	}

	public String getCardVersion() {
		return CardVersion;
	}

	public void setCardVersion(String value) {
		this.CardVersion = value;
	}

	public String getProvider() {
		return Provider;
	}

	public void setProvider(String value) {
		this.Provider = value;
	}

	public String getSignedDate() {
		return SignedDate;
	}

	public void setSignedDate(String value) {
		this.SignedDate = value;
	}

	public String getExpiredDate() {
		return ExpiredDate;
	}

	public void setExpiredDate(String value) {
		this.ExpiredDate = value;
	}

	public String getVehicleNumber() {
		return VehicleNumber;
	}

	public void setVehicleNumber(String value) {
		this.VehicleNumber = value;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String value) {
		this.UserType = value;
	}

	public String getPlateColor() {
		return PlateColor;
	}

	public void setPlateColor(String value) {
		this.PlateColor = value;
	}

	public String getVehicleMode() {
		return VehicleMode;
	}

	public void setVehicleMode(String value) {
		this.VehicleMode = value;
	}

	public int getBalance() {
		return Balance;
	}

	public void setBalance(int value) {
		this.Balance = value;
	}

	/**
	 * The reads must mirror writeToParcel field for field; adding, removing or reordering a field
	 * on only one side shifts every later value into the wrong field.
	 */
	public CardInformation(Parcel in) {
		CardId = in.readString();
		CardType = in.readString();
		CardVersion = in.readString();
		Provider = in.readString();
		SignedDate = in.readString();
		ExpiredDate = in.readString();
		VehicleNumber = in.readString();
		UserType = in.readString();
		PlateColor = in.readString();
		VehicleMode = in.readString();
		Balance = in.readInt();
	}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * A null string is written as null and reads back as null; the balance goes last, after the
	 * ten strings.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(CardId);
		dest.writeString(CardType);
		dest.writeString(CardVersion);
		dest.writeString(Provider);
		dest.writeString(SignedDate);
		dest.writeString(ExpiredDate);
		dest.writeString(VehicleNumber);
		dest.writeString(UserType);
		dest.writeString(PlateColor);
		dest.writeString(VehicleMode);
		dest.writeInt(Balance);
	}

}

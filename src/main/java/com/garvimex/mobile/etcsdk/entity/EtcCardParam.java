/*
 * Holds the fields of a card application and serializes them in two ways. toString builds a
 * URL-encoded query string of all seventeen fields. toJsonObject builds a JSON object of sixteen
 * of them and leaves out customerTypeDesc. Values come only from the full constructor, and the
 * no-argument one leaves strings empty and ints at 0.
 */
package com.garvimex.mobile.etcsdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 开卡申请参数：toString 为申请页面的查询串，toJsonObject 为 /etc3rd/openCard 的请求体
 */
public class EtcCardParam implements Serializable {
    /**
     * Strings default to "", so an object from the no-argument constructor serializes with empty
     * values.
     */
    private String name = "";
    /**
     * The int fields are written as numbers in JSON and as decimal digits in the query string.
     */
    private int customerType;
    private String identificationCardId = "";
    private String identificationCardPic = "";
    private String identificationCardPicBack = "";
    private String certificate = "";
    private String vehicleHeadPIc = "";
    private String businessLicence = "";
    private String phone = "";
    private String plateNum = "";
    private String plateColor = "";
    private String carColor = "";
    private String brand = "";
    private String carModel = "";
    private int modelAttr;
    private String carBusiType = "";
    /**
     * Written to the query string only. toJsonObject does not include it.
     */
    private String customerTypeDesc = "";

    public EtcCardParam() {
    }

    /**
     * Arguments follow the field order, and a null argument replaces the "" default.
     */
    public EtcCardParam(String name, int customerType, String identificationCardId, String identificationCardPic, String identificationCardPicBack, String certificate, String vehicleHeadPIc, String businessLicence, String phone, String plateNum, String plateColor, String carColor, String brand, String carModel, int modelAttr, String carBusiType, String customerTypeDesc) {
        this.name = name;
        this.customerType = customerType;
        this.identificationCardId = identificationCardId;
        this.identificationCardPic = identificationCardPic;
        this.identificationCardPicBack = identificationCardPicBack;
        this.certificate = certificate;
        this.vehicleHeadPIc = vehicleHeadPIc;
        this.businessLicence = businessLicence;
        this.phone = phone;
        this.plateNum = plateNum;
        this.plateColor = plateColor;
        this.carColor = carColor;
        this.brand = brand;
        this.carModel = carModel;
        this.modelAttr = modelAttr;
        this.carBusiType = carBusiType;
        this.customerTypeDesc = customerTypeDesc;
    }

    public String getName() {
        return name;
    }

    public int getCustomerType() {
        return customerType;
    }

    public String getIdentificationCardId() {
        return identificationCardId;
    }

    public String getIdentificationCardPic() {
        return identificationCardPic;
    }

    public String getIdentificationCardPicBack() {
        return identificationCardPicBack;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getVehicleHeadPIc() {
        return vehicleHeadPIc;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getBrand() {
        return brand;
    }

    public String getCarModel() {
        return carModel;
    }

    public int getModelAttr() {
        return modelAttr;
    }

    public String getCarBusiType() {
        return carBusiType;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        // If a put threw, the keys after it would be missing and the partly filled object would be
        // returned.
        try {
            // Keys are spelled exactly as the field names, vehicleHeadPIc included.
            json.put("name", name);
            json.put("customerType", customerType);
            json.put("identificationCardId", identificationCardId);
            json.put("identificationCardPic", identificationCardPic);
            json.put("identificationCardPicBack", identificationCardPicBack);
            json.put("certificate", certificate);
            json.put("vehicleHeadPIc", vehicleHeadPIc);
            json.put("businessLicence", businessLicence);
            json.put("phone", phone);
            json.put("plateNum", plateNum);
            json.put("plateColor", plateColor);
            json.put("carColor", carColor);
            json.put("brand", brand);
            json.put("carModel", carModel);
            json.put("modelAttr", modelAttr);
            json.put("carBusiType", carBusiType);
        } catch (JSONException e) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Builds pairs such as name=...&customerType=... in field order, with no leading & before
        // the first pair.
        StringBuilder sb = new StringBuilder();
        // UTF-8 is a charset every Java platform must support, so the catch is not reached and the
        // whole string is returned.
        try {
            // Adding to "" turns a null field into the text null before encoding. URLEncoder then
            // turns a space into + and non-ASCII characters into UTF-8 %XX escapes.
            sb.append("name=").append(URLEncoder.encode("" + name, "UTF-8"));
            sb.append("&customerType=").append(URLEncoder.encode("" + customerType, "UTF-8"));
            sb.append("&identificationCardId=").append(URLEncoder.encode("" + identificationCardId, "UTF-8"));
            sb.append("&identificationCardPic=").append(URLEncoder.encode("" + identificationCardPic, "UTF-8"));
            sb.append("&identificationCardPicBack=").append(URLEncoder.encode("" + identificationCardPicBack, "UTF-8"));
            sb.append("&certificate=").append(URLEncoder.encode("" + certificate, "UTF-8"));
            sb.append("&vehicleHeadPIc=").append(URLEncoder.encode("" + vehicleHeadPIc, "UTF-8"));
            sb.append("&businessLicence=").append(URLEncoder.encode("" + businessLicence, "UTF-8"));
            sb.append("&phone=").append(URLEncoder.encode("" + phone, "UTF-8"));
            sb.append("&plateNum=").append(URLEncoder.encode("" + plateNum, "UTF-8"));
            sb.append("&plateColor=").append(URLEncoder.encode("" + plateColor, "UTF-8"));
            sb.append("&carColor=").append(URLEncoder.encode("" + carColor, "UTF-8"));
            sb.append("&brand=").append(URLEncoder.encode("" + brand, "UTF-8"));
            sb.append("&carModel=").append(URLEncoder.encode("" + carModel, "UTF-8"));
            sb.append("&modelAttr=").append(URLEncoder.encode("" + modelAttr, "UTF-8"));
            sb.append("&carBusiType=").append(URLEncoder.encode("" + carBusiType, "UTF-8"));
            sb.append("&customerTypeDesc=").append(URLEncoder.encode("" + customerTypeDesc, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        return sb.toString();
    }
}

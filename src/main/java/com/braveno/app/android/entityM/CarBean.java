/*
 * Describes one vehicle and its parking space with plain getters and setters and no logic. It
 * implements Serializable, so an instance can go through Java serialization as long as the objects
 * held in its Object-typed fields are serializable too. Identifiers use mixed types: carId is a
 * String, while parkingId and rzoneId are ints that read 0 until set.
 */
package com.braveno.app.android.entityM;

import java.io.Serializable;

public class CarBean implements Serializable {
    //    车辆id
    private String carId;
    //    区域名称
    private String areaName;
    //    停车位编号
    private String parkingCode;
    //    停车位id
    private int parkingId;
    //    小区id
    private int rzoneId;
    //    车位类型
    private String parkingType;
    //    车类型
    private String parkingProperty;
    //    车状态
    private String parkingStatus;
    //    省份简称
    private Object province;
    /**
     * cityCode, like province, plateNumber and parkingAddress, has no type narrower than Object,
     * so callers must check the runtime type before casting what the getter returns.
     */
    private Object cityCode;
    //    车牌号
    private Object plateNumber;
    //    车位号
    private Object parkingAddress;
    //    线上车牌号
    private String licenseNumber;
//    小区名字
    private String rzoneName;

    /**
     * rzoneName is kept as its own field beside rzoneId, and nothing here checks that the name
     * matches the id.
     */
    public String getRzoneName() {
        return rzoneName;
    }

    public void setRzoneName(String rzoneName) {
        this.rzoneName = rzoneName;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getParkingCode() {
        return parkingCode;
    }

    public void setParkingCode(String parkingCode) {
        this.parkingCode = parkingCode;
    }

    /**
     * An unset parkingId reads 0, the same as a space whose id really is 0, so 0 cannot serve as a
     * not-found marker here.
     */
    public int getParkingId() {
        return parkingId;
    }

    public void setParkingId(int parkingId) {
        this.parkingId = parkingId;
    }

    public int getRzoneId() {
        return rzoneId;
    }

    public void setRzoneId(int rzoneId) {
        this.rzoneId = rzoneId;
    }

    public String getParkingType() {
        return parkingType;
    }

    public void setParkingType(String parkingType) {
        this.parkingType = parkingType;
    }

    public String getParkingProperty() {
        return parkingProperty;
    }

    public void setParkingProperty(String parkingProperty) {
        this.parkingProperty = parkingProperty;
    }

    public String getParkingStatus() {
        return parkingStatus;
    }

    public void setParkingStatus(String parkingStatus) {
        this.parkingStatus = parkingStatus;
    }

    public Object getProvince() {
        return province;
    }

    public void setProvince(Object province) {
        this.province = province;
    }

    public Object getCityCode() {
        return cityCode;
    }

    public void setCityCode(Object cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * plateNumber is an Object while licenseNumber is a String; the two are stored separately, and
     * nothing copies one into the other.
     */
    public Object getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(Object plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Object getParkingAddress() {
        return parkingAddress;
    }

    public void setParkingAddress(Object parkingAddress) {
        this.parkingAddress = parkingAddress;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}

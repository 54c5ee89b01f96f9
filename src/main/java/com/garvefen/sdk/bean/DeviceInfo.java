/*
 * Collects device and system identifiers into one object when it is built. The constructor pulls
 * IMEI, IMSI, MAC, memory text, network type, Android ID and Wi-Fi name through DeviceUtils, and
 * takes model, OS release, build ID and brand from android.os.Build. The oaid field is filled from
 * the SdkPreferences singleton by its field initialiser, which runs before the constructor body.
 * Setters can overwrite any value afterwards.
 */
package com.garvefen.sdk.bean;

import android.content.Context;
import android.os.Build;

import com.garvefen.sdk.auth.DeviceUtils;
import com.garvefen.sdk.auth.SdkPreferences;

public class DeviceInfo {

    private String imei;
    private String imsi;
    private String mac;
    private String model;
    private String memory_total;
    private String network_type;
    private String android_id;
    private String wifi_name;
    private String equipment_os;            //系统版本
    private String buildId;
    /**
     * The OAID is read once, when the object is created, so a value saved to SdkPreferences later
     * does not reach this instance unless setOaid is called.
     */
    private String oaid = SdkPreferences.getInstance().getOaid();
    private String manufacturer;


    /**
     * Every lookup runs once here. The getters return these cached strings and never query the
     * device again.
     */
    public DeviceInfo(Context context) {
        imei = DeviceUtils.getImei(context);
        imsi = DeviceUtils.getImsi(context);
        // The MAC comes from getMacAddress, which takes no Context, unlike the other lookups.
        mac = DeviceUtils.getMacAddress();
        model = Build.MODEL;
        // The total memory is kept as the text that getTotalMemoryText returns, not as a number.
        memory_total = DeviceUtils.getTotalMemoryText(context);
        network_type = DeviceUtils.getNetworkType(context);
        android_id = DeviceUtils.getAndroidId(context);
        wifi_name = DeviceUtils.getWifiSsid(context);
        equipment_os = Build.VERSION.RELEASE;
        buildId = Build.ID;
        // manufacturer holds Build.BRAND, not Build.MANUFACTURER, so it carries the brand name.
        manufacturer = Build.BRAND;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getEquipment_os() {
        return equipment_os;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMemory_total() {
        return memory_total;
    }

    public String getModel() {
        return model;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public String getOaid() {
        return oaid;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setEquipment_os(String equipment_os) {
        this.equipment_os = equipment_os;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMemory_total(String memory_total) {
        this.memory_total = memory_total;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    @Override
    public String toString() {
        // oaid is left out of this string, although every other field is printed.
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", mac='" + mac + '\'' +
                ", model='" + model + '\'' +
                ", memory_total='" + memory_total + '\'' +
                ", network_type='" + network_type + '\'' +
                ", android_id='" + android_id + '\'' +
                ", wifi_name='" + wifi_name + '\'' +
                ", equipment_os='" + equipment_os + '\'' +
                ", buildId='" + buildId + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }
}

/*
 * Holds the outcome of one location request. Either a fix with its address parts and city code, or
 * a failed fix with location null and an error code. TMLocationUtils fills it from AMap or from
 * the device's own fix.
 */
package com.pelnelix.ventures.bean;

import android.location.Location;

/** A location fix with its address, or the error code of a failed one (location null). */
public class TMLocationInfo {

    /**
     * Null when no fix was obtained.
     */
    private Location location;
    /**
     * 0 once a fix is set; otherwise the code of the failed attempt.
     */
    private int errorCode;
    /**
     * Stays 0 unless the location source gave an all-digit city code.
     */
    private int cityCode;
    /**
     * Never null. Its parts start as empty strings until set fills them.
     */
    private final AddressComponent addressComponent = new AddressComponent();

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public static class AddressComponent {
        private String province = "";
        private String city = "";
        private String district = "";
        private String street = "";
        private String adCode = "";
        private String address = "";

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getAdCode() {
            return adCode;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Replaces all six parts in one call and stores each value as given, null included. The
         * device path passes "" for adCode.
         */
        public void set(String province, String city, String district, String street, String adCode, String address) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
            this.adCode = adCode;
            this.address = address;
        }
    }
}

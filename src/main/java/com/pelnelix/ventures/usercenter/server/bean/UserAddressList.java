/*
 * Carries the address-list answer, whose data array maps to UserAddressBean. Every field except id
 * has a setter, so a bean can be filled from input before it goes out as the form of an add or
 * edit call.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.util.List;

/** The member's delivery addresses. */
public class UserAddressList {

    /**
     * No default list is created, so this stays null unless something fills it.
     */
    private List<UserAddressBean> data;

    public List<UserAddressBean> getData() {
        return data;
    }

    public static class UserAddressBean {
        /**
         * Sent only by editAddress; addAddress does not send it.
         */
        private String id;
        private String real_name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String details;
        /**
         * An int that is 0 unless set, sent unchanged as the is_default form field by both add and
         * edit.
         */
        private int is_default;

        public String getId() {
            return id;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }
    }
}

/*
 * Picker settings copied from the builder: confirm colour, default "#000000", and start province,
 * city and district, default empty.
 */
package com.lljjcoder.citywheel;

/** Stand-in for the city picker's config (com.lljjcoder, not served): confirm colour and start region. */
public class CityConfig {

    public final String confirmTextColor;
    public final String province;
    public final String city;
    public final String district;

    private CityConfig(Builder builder) {
        confirmTextColor = builder.confirmTextColor;
        province = builder.province;
        city = builder.city;
        district = builder.district;
    }

    public static class Builder {
        private String confirmTextColor = "#000000";
        private String province = "";
        private String city = "";
        private String district = "";

        public Builder confirTextColor(String color) {
            confirmTextColor = color;
            return this;
        }

        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}

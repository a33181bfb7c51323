// Stand-in for the AMap reverse-geocoding address (com.amap.api.services.geocoder.RegeocodeAddress).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String street;

    RegeocodeAddress(String province, String city, String district, String township, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.street = street;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    /** Street name; used by the location stand-in to fill its street. */
    public String getStreet() {
        return street;
    }
}

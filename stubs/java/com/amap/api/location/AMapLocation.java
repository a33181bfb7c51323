// Stand-in for the AMap location service's fix (com.amap.api.location.AMapLocation): a device
// location plus its address parts and an error carrier.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * Keeps a copied Android fix, four address strings and an error object made from a single code.
 */
public class AMapLocation extends Location {
    private final AMapLocException exception;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    AMapLocation(Location fix, int errorCode, String province, String city, String district, String street) {
        super(fix);
        this.exception = new AMapLocException(errorCode);
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public AMapLocException getAMapException() {
        return exception;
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

    public String getStreet() {
        return street;
    }
}

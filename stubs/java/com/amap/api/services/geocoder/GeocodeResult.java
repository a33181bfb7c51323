// Stand-in for the AMap forward-geocoding result (com.amap.api.services.geocoder.GeocodeResult);
// forward geocoding is never performed, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

/*
 * Receives reverse-geocoding results for MainActivity and pushes the address into its UI. A result
 * is applied only when the activity is still running, the search returned code 0, and the query's
 * request id equals the activity's current requestId. The province and city then go to the
 * forecast adapter, and the full joined address goes to the radar controller's snippet.
 * Forward-geocoding results are ignored.
 */
package com.pridefen.weatherradar.activity;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pridefen.weatherradar.data.ReverseGeocodeQuery;

final class GeocodeListener implements OnGeocodeSearchListener {
    private MainActivity activity;

    GeocodeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // only the answer to the latest request is used
        if (!this.activity.isFinished() && regeocodeResult != null && rCode == 0 && ((ReverseGeocodeQuery) regeocodeResult.getRegeocodeQuery()).requestId == this.activity.requestId) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                String shortProvince = regeocodeAddress.getProvince();
                String shortCity = regeocodeAddress.getCity();
                String shortDistrict = regeocodeAddress.getDistrict();
                String shortTown = regeocodeAddress.getTownship();
                // Missing parts become empty so the joined snippet never contains the text null;
                // for example, province P, city null, district D and township T give PDT.
                if (shortProvince == null) {
                    shortProvince = "";
                }
                if (shortCity == null) {
                    shortCity = "";
                }
                if (shortDistrict == null) {
                    shortDistrict = "";
                }
                if (shortTown == null) {
                    shortTown = "";
                }
                this.activity.forecastAdapter.setCityName(shortProvince, shortCity);
                this.activity.radarController.updateSnippet(shortProvince + shortCity + shortDistrict + shortTown);
            }
        }
    }

    @Override
    public final void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }
}

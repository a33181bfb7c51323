/*
 * Does spherical geometry on points given in degrees. Two haversine distances use an earth radius
 * of 6378137 m and differ in rounding unit and parameter order. A bearing classifier buckets the
 * angle between two points into eight sectors. The methods are stateless and independent.
 */
package com.pridefen.weatherradar.util;

public final class GeoMath {

	// Great-circle distance, truncated to whole kilometres by the integer division.
	public static double distance(double lat1, double lng1, double lat2, double lng2) { 
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2; 
		double b = (lng1 - lng2) * Math.PI / 180.0; 
		// Haversine central angle in radians; multiplying by the radius below turns it into
		// metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
		    + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2))); 
		s *= 6378137.0;
		// Worked example: s = 1234567.8 m gives round(12345678000), and dividing by the long
		// 10000000 gives 1234, so the fractional kilometre is lost before the value returns to
		// double.
		s = Math.round(s * 10000) / 10000000l;
		return s; 
	}
	
	// Returns the sector (0-7, in 45-degree steps) that the bearing between the two points falls into.
	public static int getDirection(double slat, double slon, double elat, double elon) {
		double x, angle = 0.0;

        slon = (slon / 180) * Math.PI;
        elon = (elon / 180) * Math.PI;
        slat = (slat / 180) * Math.PI;
        elat = (elat / 180) * Math.PI;
      // Equal longitudes are handled separately because the general formula below divides by the
      // sine of half the longitude difference, which is zero there. Identical points get angle -1,
      // which the final mapping puts in sector 0.
      if (slon == elon) {
    	  if (slat > elat) {
    	      angle = 270; 
    	  } else if (slat < elat) {
    		  angle = 90; 
    	  } else {
    		  angle = -1;
    	  }
      } else {
    	  x = 4 * Math.pow(Math.sin((slat - elat) / 2), 2);
          x = x - Math.pow(Math.sin((slon - elon) / 2) * (Math.cos(slat) - Math.cos(elat)), 2);
          x = Math.sqrt(x);
          x /= Math.sin(Math.abs(slon - elon) / 2) * (Math.cos(slat) + Math.cos(elat));  
          // atan yields 0 to 90 degrees, and the branches below move it into the quadrant given by
          // the signs of the longitude and latitude differences.
          x = Math.atan(x);
          angle = (x / Math.PI) * 180.0; 
          
          if (slon > elon) {
        	  if (slat > elat) {
            	  angle = 180 + angle;
              } else {
            	  angle = 180 - angle;
              }
          } else {
        	  if (slat > elat) {
            	  angle = 360 - angle;
              }
          }
    }
      
    // Sectors 0, 2, 4 and 6 cover 20 degrees around 0, 90, 180 and 270, while 1, 3, 5 and 7 cover
    // the 70 degrees between them. For example, an angle of 135 falls in (100, 170] and returns 3.
    return (angle <= 10) || (angle > 350) ? 0 : (angle > 10 && angle <= 80) ? 1 : 
          (angle > 80 && angle <= 100) ? 2 : (angle > 100 && angle <= 170) ? 3 :
          (angle > 170 && angle <= 190) ? 4 : (angle > 190 && angle <= 260) ? 5 : 
          (angle > 260 && angle <= 280) ? 6 : (angle > 280 && angle <= 350) ? 7 : 0;
	}
	
	private static double toRadians(double angdeg) {
        return Math.PI * angdeg / 180.0;
    } 
	
	// Great-circle distance, truncated to whole metres by the integer division.
	public static double approxDistance(double startlng, double startlat, double endlng, double endlat) {
        double a, b, x;
        double R = 6378137.0;

        a = toRadians(startlat);
        b = toRadians(endlat);
        x = Math.pow(Math.sin((a - b) / 2), 2) + Math.cos(a) * Math.cos(b)
                * Math.pow(Math.sin((toRadians(startlng) - toRadians(endlng)) / 2), 2);
        x = 2 * R * Math.asin(Math.sqrt(x));
        // Adding 0l makes the divisor a long, so the long from Math.round is divided as integers:
        // 1234.5678 m becomes 12345678 / 10000 = 1234.
        x = Math.round(x * 10000) / (10000 + 0l);
        return x;
    }
	

}

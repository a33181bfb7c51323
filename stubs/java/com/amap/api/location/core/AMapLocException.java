// Stand-in for the AMap location service's error type (com.amap.api.location.core.AMapLocException).
// Codes used by the stand-in: 0 success, 12 no location available.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public AMapLocException(int errorCode) {
        super(errorCode == 0 ? "success" : "location error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

// Stand-in for the Melsadex ad SDK (not served): why an ad failed, with its error code.
package tv.melsadex.sdk.android;

public enum AdFailedReason {
    INTERNAL_ERROR(1),
    NETWORK_ERROR(2),
    NO_AD(3);

    private final int errorCode;

    AdFailedReason(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

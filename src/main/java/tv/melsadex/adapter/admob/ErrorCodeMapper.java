package tv.melsadex.adapter.admob;

import tv.melsadex.sdk.android.AdFailedReason;

class ErrorCodeMapper {
    // Maps a Melsadex failure reason to the error code reported to the mediation listener.
    protected static int toErrorCode(AdFailedReason reason) {

        // Codes 2 and 3 pass through unchanged. Every other code, including 1, maps to 0.
        switch (reason.getErrorCode()) {
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                break;

        }

        return 0;
    }

}

// Stand-in for the Melsadex ad SDK (not served): the settings of an ad request.
package tv.melsadex.sdk.android;

public class AdSettings {
    public boolean debug;
    public boolean browserUrlHidden;
    public int endScreenMode;
    public boolean locationDisabled;
    public boolean mediaPreloadDisabled;
    public String publisherSlotUrl;
    public int toolbarBackgroundColor;
    public String subjectToGDPR;
    public String consent;

    public static class Builder {
        public AdSettings build() {
            return new AdSettings();
        }
    }
}

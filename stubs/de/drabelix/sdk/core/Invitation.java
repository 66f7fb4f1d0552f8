// Stand-in for the survey SDK's invitation (de.drabelix.sdk, not served): the texts, logo and survey URL it shows.
package de.drabelix.sdk.core;

public class Invitation {
    private final String title;
    private final String text;
    private final String participateText;
    private final String doNotParticipateText;
    private final String neverParticipateText;
    private final String logoUrl;
    private final String url;

    public Invitation(String title, String text, String participateText, String doNotParticipateText,
                      String neverParticipateText, String logoUrl, String url) {
        this.title = title;
        this.text = text;
        this.participateText = participateText;
        this.doNotParticipateText = doNotParticipateText;
        this.neverParticipateText = neverParticipateText;
        this.logoUrl = logoUrl;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getParticipateText() {
        return participateText;
    }

    public String getDoNotParticipateText() {
        return doNotParticipateText;
    }

    public String getNeverParticipateText() {
        return neverParticipateText;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getUrl() {
        return url;
    }
}

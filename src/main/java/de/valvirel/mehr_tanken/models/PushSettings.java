package de.valvirel.mehr_tanken.models;

import java.util.List;

/**
 * Push settings sent to the backend, with the profiles that raise price alerts.
 */
public class PushSettings {
    public boolean isPushEnabled;
    public String pushToken;
    public String fcmToken;
    public boolean isPushNewsEnabled;
    public boolean isPushSoundEnabled;
    public boolean isSleepEnabled;
    public String sleepStart;
    public String sleepEnd;
    public List<PushProfile> profiles;
}

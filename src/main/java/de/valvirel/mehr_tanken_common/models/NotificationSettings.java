/*
 * Holds a user's notification preferences for Gson: push, push sound and news push start on, the
 * sleep window starts off, and its start and end are free-form strings that nothing here checks.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings {

    @SerializedName("pushToken")
    public String pushToken;

    @SerializedName("isPushEnabled")
    public boolean isPushEnabled = true;

    @SerializedName("isPushSoundEnabled")
    public boolean isPushSoundEnabled = true;

    /**
     * The JSON key puts Push before News, the reverse of the field name, so renaming either side
     * breaks reading stored data.
     */
    @SerializedName("isPushNewsEnabled")
    public boolean isNewsPushEnabled = true;

    @SerializedName("isSleepEnabled")
    public boolean isSleepEnabled = false;

    @SerializedName("sleepStart")
    public String sleepStart;

    @SerializedName("sleepEnd")
    public String sleepEnd;
}

// Stand-in for the survey SDK's participation record (de.drabelix.sdk, not served): the chosen answer.
package de.drabelix.sdk.core;

import android.content.Context;

import de.drabelix.sdk.ParticipationChoice;

public class ParticipationRecord {
    private final ParticipationChoice choice;

    private ParticipationRecord(ParticipationChoice choice) {
        this.choice = choice;
    }

    public static ParticipationRecord create(ParticipationChoice choice, Context context) {
        return new ParticipationRecord(choice);
    }
}

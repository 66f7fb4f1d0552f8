// Stand-in for the survey SDK's listener (de.drabelix.sdk, not served): told which answer was chosen.
package de.drabelix.sdk.listener;

import de.drabelix.sdk.core.ParticipationRecord;

public interface ParticipationListener {
    void onParticipationChosen(ParticipationRecord participationRecord);
}

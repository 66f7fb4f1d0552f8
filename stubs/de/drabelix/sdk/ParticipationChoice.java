// Stand-in for the survey SDK's participation choice (de.drabelix.sdk, not served): the three answers to an invitation.
package de.drabelix.sdk;

public enum ParticipationChoice {
    PARTICIPATE,
    DOES_NOT_PARTICIPATE,
    OPT_OUT
}

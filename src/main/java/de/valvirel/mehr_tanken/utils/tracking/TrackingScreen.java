/*
 * Screen identifiers for tracking, each carrying the lowercase string sent as the event category
 * and screen name; toString returns that string, and AnalyticsTracker uses it directly.
 */
package de.valvirel.mehr_tanken.utils.tracking;

public enum TrackingScreen {

	FAVORITE("favoriten"),
	PROFILE("profil"),
	SETTINGS("einstellungen"),
	/**
	 * Shares "einstellungen" with SETTINGS, so both report the same name, but only
	 * PROFILE_SETTINGS can get the electric suffix.
	 */
	PROFILE_SETTINGS("einstellungen"),
	LOGIN("login"),
	BACKUP("datensicherung"),
	SEARCH("suche"),
	CONSUMPTION_CALCULATOR("verbrauchsrechner"),
	PROFILE_FAVORITE("profil-favoriten"),
	PROFILE_LOCATION("profil-standort"),
	PROFILE_ROUTE_PLANNING("profil-routenplanung"),
	PROFILE_GPS_SEARCH("profil-gps-suche"),
	CORPORATE_COMMUNICATION("unternehmenskommunikation"),
	SOCIAL_MEDIA("social-media"),
	DETAIL("detail"),
	CREATE_PROFILE("profil-erstellen"),
	NEWS("neuigkeiten"),
	NEW_STATION("tankstelle-erstellen"),
	NAVIGATION("navigation"),
	STATISTICS("statistik"),
	RECOMMENDATION("recommendation");
	
	
	private String value;
	
	private TrackingScreen(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return getValue();
	}
}

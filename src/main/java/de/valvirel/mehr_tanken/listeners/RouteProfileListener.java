/*
 * Callbacks for a selected route profile with an amount, or for a route error with a day count.
 */
package de.valvirel.mehr_tanken.listeners;

import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

public interface RouteProfileListener {
    void onRouteProfileSelected(RouteProfile routeProfile, int routeAmount);
    void onRouteError(Exception ex, int numDays);
}

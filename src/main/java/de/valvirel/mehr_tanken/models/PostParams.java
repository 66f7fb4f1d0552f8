/*
 * Wraps a single request body in a payload object, with one constructor per kind of content. Each
 * constructor fills one payload field and leaves the rest null, so the JSON carries only that key
 * when Gson's default of skipping nulls applies.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.models.api_models.PostRouteParams;
import de.valvirel.mehr_tanken.models.api_models.Price;
import de.valvirel.mehr_tanken_common.models.Station;

import java.util.List;

public class PostParams {
    /**
     * Created together with the wrapper, so the constructors only assign into it and it is never
     * null.
     */
    public final Payload payload = new Payload();

    public PostParams(Changelog changelog) {
        payload.changelog = changelog;
    }

    public PostParams(Contact contact) {
        payload.contact = contact;
    }

    public PostParams(Login login) {
        payload.login = login;
    }

    public PostParams(PushSettings settings) {
        this.payload.pushSettings = settings;
    }

    public PostParams(WebSearchProfile profile) {
        this.payload.profile = profile;
    }

    public PostParams(PostRouteParams route) {
        this.payload.route = route;
    }

    public PostParams(Station station) {
        this.payload.station = station;
    }

    public PostParams(List<Price> prices) {
        this.payload.prices = prices;
    }

    /**
     * Returns the profile's id, or -1 when this request carries no profile.
     */
    public int getWebId() {
        return payload.profile != null ? payload.profile.id : -1;
    }

    /**
     * Gson writes profile, pushSettings, route and station under the annotated keys; the other
     * fields use their own names as keys.
     */
    public class Payload {
        @SerializedName("profiles")
        public WebSearchProfile profile;

        @SerializedName("settings")
        PushSettings pushSettings;

        @SerializedName("routes")
        PostRouteParams route;

        @SerializedName("stations")
        Station station;

        Changelog changelog;

        Contact contact;

        Login login;

        List<Price> prices;
    }
}

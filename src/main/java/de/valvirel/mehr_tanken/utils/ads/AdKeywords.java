/*
 * Builds and caches ad targeting keywords in a static list that the ad helpers share, and supplies
 * banner sizes and ad unit ids by ad type. buildKeywords replaces the cache on every call. It
 * fills it from station brand names and fuel names passed through an a_2 encoder, or with
 * "electric" for non-fuel station lists. AdBannerHelper later reads it through getCachedKeywords,
 * and cacheKeywords lets callers set the list directly.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.c.a.a_2;
import com.google.android.gms.ads.AdSize;

import de.valvirel.mehr_tanken.models.api_models.ConfigSettings;
import de.valvirel.mehr_tanken.request_utils.ConfigCache;
import de.valvirel.mehr_tanken.utils.Logger;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.options.StationType;
import de.valvirel.mehr_tanken_common.storage.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdKeywords {

    @SuppressWarnings("unused")
    private static final String logTag = AdKeywords.class.getCanonicalName();
    /**
     * Replaced rather than cleared by buildKeywords and cacheKeywords, so a list returned earlier
     * keeps its old contents.
     */
    private static List<String> cachedKeywords = new ArrayList<String>();

    static AdSize[] getLargeBannerSizes() {
        final AdSize[] adSizes = {new AdSize(320, 50), new AdSize(320, 75), new AdSize(320, 100), new AdSize(320, 150), new AdSize(300, 250), new AdSize(320, 250)};
        return adSizes;
    }

    private static AdSize[] getSmallBannerSizes() {
        final AdSize[] adSizes = {new AdSize(320, 32), new AdSize(320, 75), new AdSize(320, 100), new AdSize(320, 150)};
        return adSizes;
    }

    // ad type 2 uses the large banner sizes, every other type the small ones
    static AdSize[] getBannerSizes(int adType) {
        return adType == 2 ? getLargeBannerSizes() : getSmallBannerSizes();
    }

    public static List<String> getKeywords(Context act, List<Station> stations) {
        return buildKeywords(act, stations, Collections.<Integer>emptyList());
    }

    /**
     * Adds keywords only when stations is non-empty and the configured target count is positive,
     * and the first station's type picks the branch for the whole list. Any exception is printed,
     * and whatever was cached up to that point is returned.
     */
    public static List<String> buildKeywords(Context act, List<Station> stations, List<Integer> fuelIds) {
        cachedKeywords = new ArrayList<String>();
        try {
            final ConfigSettings configSettings = ConfigCache.getSettings(act);
            // A missing configuration gives 0, which leaves the new cache empty.
            int stroerTargetCount = configSettings != null ? configSettings.stroerTargetCount() : 0;
            if (CollectionUtils.isNotEmpty(stations) && stroerTargetCount > 0) {
                if (stations.get(0).getStationType() == StationType.Fuel) {
                    final a_2 encoder = new a_2();
                    // limit runs before distinct, so the count caps the stations examined, not the
                    // unique keywords: brands [A, A, B] with count 2 give only encoded A. Empty
                    // encoded strings are then dropped.
                    final List<String> newKeywords = Stream.of(stations).
                            map(station -> AdKeywords.brandKeyword(encoder, act, station)).
                            limit(stroerTargetCount).
                            distinct().
                            filterNot(TextUtils::isEmpty).
                            toList();
                    cachedKeywords.addAll(newKeywords);
                    // Fuel keywords are appended without the limit, dedup or empty filter that the
                    // brand keywords pass through.
                    final List<String> fuelNames = ConfigCache.getFuelNames(act, fuelIds);
                    Stream.of(fuelNames).forEach(fuel -> addKeyword(encoder, fuel));
                } else {
                    // Any non-fuel type on the first station yields the single keyword "electric".
                    cachedKeywords.add("electric");
                }
            }
            Logger.verbose(AdKeywords.class, "filterKeywords:" + cachedKeywords.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachedKeywords;
    }

    private static String brandKeyword(a_2 encoder, Context context, Station station) {
        final String brandName = ConfigCache.getBrandName(context, station.getBrandId());
        return encoder.a(brandName);
    }

    /**
     * Appends to whichever list cachedKeywords holds at that moment.
     */
    private static void addKeyword(a_2 encoder, String s) {
        final String encodedBrandName = encoder.a(s);
        AdKeywords.cachedKeywords.add(encodedBrandName);
    }

    static List<String> getCachedKeywords() {
        Logger.verbose(AdKeywords.class, "getCachedKeywords: " + cachedKeywords.toString());
        return cachedKeywords;
    }

    /**
     * Stores the given reference as is; it must be non-null because toString is called on it for
     * logging.
     */
    public static void cacheKeywords(List<String> keywords) {
        Logger.verbose(AdKeywords.class, "cacheKeywords: " + keywords.toString());
        cachedKeywords = keywords;
    }

    /**
     * Type 2 maps to the activity unit and every other value to the list unit, the same split
     * getBannerSizes uses for sizes.
     */
    static String getAdUnitId(int adType) {
        return adType == 2 ? "ACTIVITY_AD_UNIT_ID" : "LIST_AD_UNIT_ID";
    }
}

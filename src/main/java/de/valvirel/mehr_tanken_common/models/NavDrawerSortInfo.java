/*
 * Sort data for one navigation-drawer entry: a type code, an external id compared against profile
 * ids, a sort order and an internal index. The static helpers turn a type code into a SearchMode
 * and a LocationSource, and belongsTo combines them to decide whether an entry matches a given
 * search profile. Equality and hashing use all five int fields.
 */
package de.valvirel.mehr_tanken_common.models;

import de.valvirel.mehr_tanken_common.options.LocationSource;
import de.valvirel.mehr_tanken_common.options.SearchMode;

public class NavDrawerSortInfo {
	public int mId;
	public int mType;
	public int mExternalId;
	public int mSortorder;
	public int mInternalIndex = -1;

	public NavDrawerSortInfo() {}

	public NavDrawerSortInfo(int type, int externalId) {
		mType = type;
		mExternalId = externalId;
	}

	/**
	 * Only 5, 6, 7 and 8 have their own mode; every other code, including 1 to 4, counts as
	 * Custom.
	 */
	public static SearchMode getProfileType(int type) {
		switch (type) {
			case 6: return SearchMode.Normal;
			case 5: return SearchMode.Quick;
			case 7:
			case 8: return SearchMode.Favorites;
			default: return SearchMode.Custom;
		}
	}

	/**
	 * Code 5 maps to Gps here and to Quick above, and 7 and 8 map to Favorites in both; code 6 and
	 * unknown codes give Invalid.
	 */
	public static LocationSource getSearchMode(int type) {
		switch (type) {
			case 1: return LocationSource.Location;
			case 2:
			case 7:
			case 8: return LocationSource.Favorites;
			case 3: return LocationSource.Route;
			case 4:
			case 5: return LocationSource.Gps;

			default: return LocationSource.Invalid;
		}
	}

	/**
	 * True exactly for the codes that getProfileType does not map to Custom.
	 */
	public static boolean isDefaultItemType(int type) {
		return type == 6 || type == 5 || type == 7 || type == 8;
	}

	public boolean isDefaultItemType() {
		return isDefaultItemType(mType);
	}

	/**
	 * The mType parameter hides the field of the same name, so the type passed in is used, while
	 * mExternalId still comes from this object.
	 */
	public boolean belongsTo(SearchProfile profile, int mType) {
		SearchMode mode = getProfileType(mType);
		switch (profile.profileType) {
			case Normal: return mode == SearchMode.Normal;
			case Quick: return mode == SearchMode.Quick;
			case Favorites: return mode == SearchMode.Favorites && mExternalId == profile.id;
			case Custom:
			// E.g. a Custom profile whose search mode is Route and whose id is 12 matches type 3
			// only when mExternalId is 12; type 6 gives Invalid and fails unless the profile's
			// search mode is also Invalid.
			default: return getSearchMode(mType) == profile.searchMode && mExternalId == profile.id;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof NavDrawerSortInfo)) return false;

		NavDrawerSortInfo that = (NavDrawerSortInfo) o;

		if (mId != that.mId) return false;
		if (mType != that.mType) return false;
		if (mExternalId != that.mExternalId) return false;
		if (mSortorder != that.mSortorder) return false;
		return mInternalIndex == that.mInternalIndex;
	}

	@Override
	public int hashCode() {
		int result = mId;
		result = 31 * result + mType;
		result = 31 * result + mExternalId;
		result = 31 * result + mSortorder;
		result = 31 * result + mInternalIndex;
		return result;
	}
}

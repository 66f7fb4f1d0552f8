/*
 * Describes one entry of a navigation drawer: a titled item with an icon, a header, or a plain
 * view built from a layout resource, each fixed to an action code when it is built. Callers then
 * adjust the public flags and counters directly, while the action detail and the price alert count
 * go through accessors.
 */
package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.options.StationType;

public class NavDrawerItem {

    /**
     * Action code meaning the item triggers nothing; the header-capable constructor assigns it to
     * items that are not headers.
     */
    public static final int NO_ACTION = 0;

    public CharSequence title;
    public int mIcon;
    public int mLayoutResId;
    public StationType powerSource;
    public boolean mIsPlainView = false;
    public boolean mIsHeader;
    public boolean mIsProfile = false;
    public boolean mIsRemovable = false;
    public boolean mIsNewNews = false;
    public int mNewsCount = 0;
    public int mSortInfoId = 0;
    public int mSortInfoSortorder = 0;
    public int mType = 0;
    public int mExternalId = 0;
    /**
     * Set once by whichever constructor runs, so an item's action can't change after creation.
     */
    public final int ACTION;
    private int mActionDetail = 0;
    private int mPriceAlertStationCount = 0;

    public NavDrawerItem(CharSequence title, int mIcon, int action) {
        this.title = title;
        this.mIcon = mIcon;
        this.ACTION = action;
    }

    public NavDrawerItem(CharSequence title, int mIcon, boolean isHeader, int action) {
        this.title = title;
        this.mIcon = mIcon;
        this.mIsHeader = isHeader;
        //only headers keep the given action
        this.ACTION = isHeader ? action : NO_ACTION;
    }

    /**
     * Plain-view item: title and icon stay unset, and only mIsPlainView and the layout resource
     * describe it.
     */
    public NavDrawerItem(int mLayoutResId, int action) {
        this.mIsPlainView = true;
        this.mLayoutResId = mLayoutResId;
        this.ACTION = action;
    }

    public int getActionDetail() {
        return mActionDetail;
    }

    public void setActionDetail(int actionDetail) {
        this.mActionDetail = actionDetail;
    }

    public int getPriceAlertStationCount() {
        return mPriceAlertStationCount;
    }

    public void setPriceAlertStationCount(int mPriceAlertStationCount) {
        this.mPriceAlertStationCount = mPriceAlertStationCount;
    }
}

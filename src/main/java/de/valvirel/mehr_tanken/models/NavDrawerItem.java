package de.valvirel.mehr_tanken.models;

import de.valvirel.mehr_tanken_common.enums.PowerSource;

/**
 * Entry in the navigation drawer, which is a header, a plain layout view or a normal item.
 */
public class NavDrawerItem {

    /* ACTION TYPEN */
    public static final int NO_ACTION = 0;
    public final int ACTION; // Aktion, die beim Klick ausgeführt werden soll

    public CharSequence title; // Titel des Eintrags
    public int mIcon; // Icon-ID
    public boolean mIsHeader = false; // true, wenn der Eintrag eine Überschrift bzw. Kategorie ist
    public int mLayoutResId; // Layout ressource ID
    public boolean mIsProfile = false; // true, wenn der Eintrag ein Suchprofil ist
    public boolean mIsRemovable = false; // true, wenn der Eintrag gelöscht werden kann
    public boolean mIsNewNews = false; // true, wenn es neue News zum Eintrag (Suchprofil) gibt
    public int mNewsCount = 0; // Anzahl an **neuen** News
    public int mSortInfoId = 0; // Zur Sortierung von Profilen
    public int mSortInfoSortorder = 0; // Zur sortorder von Autos / Profilen
    public int mType = 0; // zu welchem Profiltyp gehört der Eintrag (wenn es einer ist)
    public int mExternalId = 0;
    public boolean mIsPlainView = false;
    public PowerSource powerSource;
    private int mActionDetail = 0; // Detail oder Unteraktion, die ausgeführt werden soll
    private int mPriceAlertStationCount = 0;

    public NavDrawerItem(CharSequence title, int icon, boolean isHeader, int action) {
        this.title = title;
        mIcon = icon;
        mIsHeader = isHeader;

        // Only headers keep their action; a non-header built with this constructor always gets
        // NO_ACTION.
        if (mIsHeader)
            ACTION = action;
        else
            ACTION = NO_ACTION;
    }

    /**
     * Plain-view entry that inflates layoutResId and has no title or icon.
     */
    public NavDrawerItem(int layoutResId, int action) {
        mIsPlainView = true;
        mLayoutResId = layoutResId;
        ACTION = action;
    }

    /**
     * Unlike the first constructor, this one keeps the action for non-header entries.
     */
    public NavDrawerItem(CharSequence title, int icon, int action) {
        this.title = title;
        mIcon = icon;
        ACTION = action;
    }

    public int getActionDetail() {
        return mActionDetail;
    }

    public int getPriceAlertStationCount() {
        return mPriceAlertStationCount;
    }

    public void setActionDetail(int actionDetail) {
        this.mActionDetail = actionDetail;
    }

    public void setPriceAlertStationCount(int priceAlertStationCount) {
        this.mPriceAlertStationCount = priceAlertStationCount;
    }
}

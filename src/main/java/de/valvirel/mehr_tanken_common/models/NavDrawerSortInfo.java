/*
 * Navigation drawer sort entry keyed by an int item type and an external id, with static tables
 * turning the type into a search mode and a profile type. Types 5 to 8 count as default items. Of
 * those, 5 maps to Quick and Gps, 6 to Normal with an Invalid mode, and 7 and 8 to Favorites in
 * both tables. Every other type falls to ProfileType.Custom. belongsTo matches a SearchProfile
 * against a type passed in rather than mType, and equality covers all five int fields.
 */
package de.valvirel.mehr_tanken_common.models;

import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;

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

  public static boolean isDefaultItemType(int type) {
    return type == 6 ||
        type == 5 ||
        type == 7 ||
        type == 8;
  }

  public static SearchMode getSearchMode(int type) {
    switch (type) {
      case 1:
        return SearchMode.Location;
      case 3:
        return SearchMode.Route;
      case 4:
      case 5:
        return SearchMode.Gps;
      case 2:
      case 7:
      case 8:
        return SearchMode.Favorites;
    }
    // Type 6, and any type outside 1 to 8, ends here.
    return SearchMode.Invalid;
  }

  public static ProfileType getProfileType(int type) {
    switch (type) {
      case 5:
        return ProfileType.Quick;
      case 6:
        return ProfileType.Normal;
      case 7:
      case 8:
        return ProfileType.Favorites;
    }
    return ProfileType.Custom;
  }

  public boolean isDefaultItemType() {
    return isDefaultItemType(mType);
  }

  public boolean belongsTo(SearchProfile profile, int sortInfoType) {
    ProfileType profileType = NavDrawerSortInfo.getProfileType(sortInfoType);
    // A null profileType throws NullPointerException in this enum switch.
    switch (profile.profileType) {
      case Quick:
        return profileType == ProfileType.Quick;
      case Normal:
        return profileType == ProfileType.Normal;
      case Favorites:
        return profileType == ProfileType.Favorites && mExternalId == profile.id;
      default:
        // Example: sortInfoType 3 with a Custom profile in Route mode and id 12 matches only if
        // mExternalId is 12, while Quick and Normal profiles match on type alone.
        return getSearchMode(sortInfoType) == profile.searchMode && mExternalId == profile.id;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof NavDrawerSortInfo) == false) {
      return false;
    }
    NavDrawerSortInfo sortInfo = (NavDrawerSortInfo) obj;
    if (mId != sortInfo.mId) {
      return false;
    }
    if (mType != sortInfo.mType) {
      return false;
    }
    if (mExternalId != sortInfo.mExternalId) {
      return false;
    }
    if (mSortorder != sortInfo.mSortorder) {
      return false;
    }
    return mInternalIndex == sortInfo.mInternalIndex;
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

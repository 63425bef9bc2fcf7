/*
 * Adapts a locally stored SearchProfile to the shared sync-list model, which decides colour,
 * toggling and deletion through isEnabled and isSelected. The profile's type and search mode
 * decide whether it can be toggled. Its initial selection and icon follow from that. The
 * constructor overwrites the default profile field, so getProfile returns the instance that was
 * passed in.
 */
package de.valvirel.mehr_tanken.models;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.models.SearchProfile;

public class SearchProfileViewModel extends SyncProfileViewModel {
    protected SearchProfile profile = new SearchProfile ();

    public SearchProfileViewModel (SearchProfile profile) {
        super (profile.getPowerSource ());
        this.profile = profile;
        this.name = profile.name;
        // Selection starts true for toggleable profiles and for the Favorites profile type. Any
        // other profile starts unselected and stays that way, because the base class only toggles
        // enabled profiles.
        this.isSelected = isEnabled () || isDefaultFavorite ();
    }

    /**
     * An unselected profile that could still be toggled shows a trash icon, since willBeDeleted is
     * true for it. A profile that can't be toggled shows a lock.
     */
    private String getIsNotSelectedIcon () {
        return (isEnabled () ? FontAwesomeIcons.fa_trash : FontAwesomeIcons.fa_lock).key ();
    }

    @Override
    public String getIcon () {
        // The key is wrapped in braces, for example "{" + key + "}", which is the icon markup form
        // the Iconify library reads.
        String key = this.isSelected ? FontAwesomeIcons.fa_cloud_upload.key () : getIsNotSelectedIcon ();
        return "{" + key + "}";
    }

    public SearchProfile getProfile () {
        return profile;
    }

    @Override
    public boolean isEnabled () {
        // Only Custom profiles that search by Location or Favorites can be toggled; every other
        // type or mode is fixed.
        return profile.profileType == ProfileType.Custom && (profile.searchMode == SearchMode.Location || profile.searchMode == SearchMode.Favorites);
    }

    private boolean isDefaultFavorite () {
        return profile.profileType == ProfileType.Favorites;
    }
}

/*
 * Holds a search profile in compact form: name, address, id, profile type, search mode, power
 * source and sort mode. It also picks an icon resource for that profile. Only address, name and id
 * carry Gson's @Expose mark. getIconResId chooses the icon by profile type and, for custom
 * profiles, by search mode.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.Expose;

import de.valvirel.mehr_tanken_common.IconResources;
import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.enums.SearchMode;
import de.valvirel.mehr_tanken_common.enums.SortMode;

public class WearProfile {

	// <editor-fold desc="Members">

	@Expose
	public String address;

	@Expose
	public String name;

	@Expose
	public int id;

	public ProfileType profileType;

	public SearchMode searchMode;

	public PowerSource powerSource = PowerSource.Fuel;

	/**
	 * Whether this profile returns stations
	 */
	public boolean hasStations = true;

	public SortMode sortMode;

	// </editor-fold>

	// <editor-fold desc="Logic">

	/**
	 * Gets resource id of icon, assigned for this profile
	 */
	public int getIconResId() {
		switch (profileType) {
			case Normal: return IconResources.profileNormal;
			case Quick: return IconResources.profileQuick;
			case Favorites: return IconResources.profileFavorites;
			// Custom profiles take their icon from the search mode; Favorites, Location, Route and
			// Gps each map to one, and any other mode gets the normal icon.
			case Custom: switch (searchMode) {
				case Favorites: return IconResources.profileFavorites;
				case Location: return IconResources.profileLocation;
				case Route: return  IconResources.profileRoute;
				case Gps: return  IconResources.profileGps;
				default: return IconResources.profileNormal;
			}
			default: return IconResources.profileNormal;
		}
	}

	// </editor-fold>

}

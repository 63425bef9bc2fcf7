package de.valvirel.mehr_tanken_common.models;

import android.os.Bundle;

import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.ProfileType;
import de.valvirel.mehr_tanken_common.utils.BundleUtils;
import de.valvirel.mehr_tanken_common.utils.ErrorLogger;
import de.valvirel.mehr_tanken_common.models.search_profiles.FavoriteProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.GpsProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.LocationProfile;
import de.valvirel.mehr_tanken_common.models.search_profiles.RouteProfile;

import g.a.a.d;

import java.util.List;

/**
 * Abstract class to provide some independent methods connected to a SearchProfile
 */
public abstract class TypedSearchProfile<T extends SearchProfile> {

	/**
	 * Bundle key for the unique id of a search profile
	 */
	public final static String TAG = SearchProfile.class.getSimpleName();

	protected abstract String getUniqueId();
	protected abstract Class<T> getSubClass();

	protected abstract PowerSource getPowerSource();
	public abstract ProfileType getProfileType();

	/**
	 * A null bundle is handled by BundleUtils.containsKey, so it is simply treated as not
	 * containing the key.
	 */
	private static boolean isInBundle(Bundle bundle) {
		return BundleUtils.containsKey(bundle, TAG);
	}

	/**
	 * Writes the unique id of this profile to a new bundle
	 */
	public Bundle createBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(TAG, getUniqueId());

		return bundle;
	}

	/**
	 * Gets profile from Bundle with generic type
	 */
	public T readFromBundleUntyped(Bundle bundle, List<T> searchProfiles) {
		T profile = null;

		try {
			if (isInBundle(bundle)) {
				String uniqueId = bundle.getString(TAG);
				profile = d.u(searchProfiles)
					.i(p -> p.getUniqueId().equals(uniqueId))
					.k()
					.e((T) getSubClass().newInstance());
			} else {
				profile = getSubClass().newInstance();
			}
		} catch (Exception e) {
			ErrorLogger.log(this, e);
		}

		return profile;
	}

	/**
	 * Gets a drawer type representing the specific profile type
	 */
	public int getNavDrawerType()
	{
		// find out drawer type, based on combination of powersource and profiletype
		Class<T> subClass = getSubClass();

		if (subClass == FavoriteProfile.class) {
			// Favorite profiles: Custom gives 2, otherwise Fuel gives 7 and any other power source
			// gives 8.
			return getProfileType() == ProfileType.Custom ? 2 : (getPowerSource() == PowerSource.Fuel) ?
				7 : 8;
		} else if (subClass == LocationProfile.class) {
			return 1;
		} else if (subClass == RouteProfile.class) {
			return 3;
		} else if (subClass == GpsProfile.class) {
			return 4;
		} else {
			// Other subclasses map Normal to 6 and Quick to 5; any other profile type gives -1.
			return getProfileType() == ProfileType.Normal ? 6 : getProfileType() == ProfileType.Quick ? 5 : -1;
		}
	}

}

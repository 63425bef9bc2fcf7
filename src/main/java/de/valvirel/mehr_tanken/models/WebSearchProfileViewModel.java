/*
 * Adapts a WebSearchProfile to the shared sync-list model. Every non-standard profile can be
 * toggled, and selection always starts true from the base class.
 */
package de.valvirel.mehr_tanken.models;

import com.joanzapata.iconify.fonts.FontAwesomeIcons;

public class WebSearchProfileViewModel extends SyncProfileViewModel
{
	protected WebSearchProfile profile = new WebSearchProfile ();

	public WebSearchProfileViewModel (WebSearchProfile profile)
	{
		super (profile.powerSource ());

		this.profile = profile;
		this.name = profile.name;
	}

	@Override
	public String getIcon ()
	{
		// A selected profile shows a download icon. An unselected one shows trash, matching
		// willBeDeleted, which is true for every unselected toggleable profile.
		String key = this.isSelected ? FontAwesomeIcons.fa_cloud_download.key () : FontAwesomeIcons.fa_trash.key ();
		return "{" + key + "}";
	}

	public WebSearchProfile getProfile ()
	{
		return profile;
	}

	@Override
	public boolean isEnabled ()
	{
		// Standard profiles can't be toggled, so they always stay selected and always show the
		// download icon.
		return !profile.standard;
	}
}

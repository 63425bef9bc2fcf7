/*
 * Shared state for a list of profiles to sync, subclassed for local and web profiles. Subclasses
 * decide through isEnabled whether the user may toggle an entry. Colour, toggling and the delete
 * and sync outcomes are all derived from that flag together with isSelected.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Color;

import de.valvirel.mehr_tanken_common.enums.PowerSource;

import java.util.Observable;

public abstract class SyncProfileViewModel extends Observable
{
	protected String name = "";
	/**
	 * Defaults to true. It is package-private so the subclasses in this package can set or read it
	 * directly.
	 */
	boolean isSelected = true;

	private final PowerSource powerSource;

	public SyncProfileViewModel (PowerSource powerSource)
	{
		this.powerSource = powerSource;
	}

	public int getColor ()
	{
		String color;

		// Only an enabled, selected profile is coloured, blue for Fuel and green for any other
		// power source. All others are grey.
		if (isEnabled () && isSelected)
			color = powerSource == PowerSource.Fuel ? "#0380e4" : "#2DB645";
		else
			color = "#777777";

		return Color.parseColor (color);
	}

	public abstract String getIcon ();

	public boolean getIsSelected ()
	{
		return isSelected;
	}

	public String getName ()
	{
		return name;
	}

	public abstract boolean isEnabled ();

	/**
	 * Entries that aren't enabled ignore toggling, so they keep whatever selection they started
	 * with.
	 */
	public void toggleSelection ()
	{
		if (isEnabled ())
			isSelected = !isSelected;
	}

	/**
	 * Only enabled entries can end up deleted. A disabled entry that is unselected is simply not
	 * synchronized.
	 */
	public boolean willBeDeleted ()
	{
		return !isSelected && isEnabled ();
	}

	public boolean willBeSynchronized ()
	{
		return isSelected;
	}
}

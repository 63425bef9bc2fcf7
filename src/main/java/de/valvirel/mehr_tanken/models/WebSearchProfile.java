/*
 * Holds a search profile as exchanged with the web service in JSON, with every list and string
 * defaulting to empty so that missing fields don't read as null. The power source is serialized
 * under the name "source" and always reads as Fuel when absent.
 */
package de.valvirel.mehr_tanken.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.enums.PowerSource;
import de.valvirel.mehr_tanken_common.enums.WebSearchProfileType;

import java.util.ArrayList;
import java.util.List;

public class WebSearchProfile
{
	public int id = -1;
	public String name = "";
	public WebSearchProfileType type = WebSearchProfileType.Favorites;
	public String searchText = "";
	public List<Integer> fuels = new ArrayList<> ();
	public List<Integer> brands = new ArrayList<> ();
	public String range = "";
	public boolean standard = false;
	public String updatedAt = "";
	public List<String> stations = new ArrayList<> ();
	public float minPower = 0;
	public List<Integer> networks = new ArrayList<> ();
	public List<Integer> chargecards = new ArrayList<> ();
	public List<Integer> plugtypes = new ArrayList<> ();
	public List<String> extraFilters = new ArrayList<> ();

	/**
	 * Being transient, this is left out of Gson serialization and keeps its -1 default after
	 * deserialization.
	 */
	public transient int localId = -1;

	/**
	 * Gson maps the JSON key "source" to this field. A JSON null can leave it null, which the
	 * getter below replaces.
	 */
	@SerializedName ("source")
	private PowerSource powerSource = PowerSource.Fuel;

	public PowerSource powerSource ()
	{
		// A null is replaced and stored, so later reads and serialization see Fuel.
		if (powerSource == null)
			powerSource = PowerSource.Fuel;
		return powerSource;
	}

	public void setPowerSource (PowerSource powerSource)
	{
		this.powerSource = powerSource;
	}
}

/*
 * Wraps the app configuration payload: brands, services, fuels per country, power types, filters,
 * campaigns and settings. Every getter replaces a missing (null) section with an empty one and
 * stores it back, so callers can add to the returned lists directly. addDefaultValues uses those
 * getters to prepend an id-0 entry to several lists and renumber power types and extra filters.
 * getFuels reorders the DE fuel list in place on first access.
 */
package de.valvirel.mehr_tanken.models.api_models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.ralvatia.R;
import de.valvirel.mehr_tanken.drawables.BrandDrawables;
import de.valvirel.mehr_tanken.models.Campaign;
import de.valvirel.mehr_tanken.models.PowerType;
import de.valvirel.mehr_tanken.models.Service;
import de.valvirel.mehr_tanken_common.enums.FuelCountry;
import de.valvirel.mehr_tanken_common.enums.ServiceType;
import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;
import de.valvirel.mehr_tanken_common.models.PremiumFuels;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import g.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetConfigResponse extends ApiResponse {
	@SerializedName("payload")
	public Config config = new Config();
	public String configHash = "";
	/**
	 * Cleared only after a DE fuel list has been reordered, so sortFuels reorders at most once per
	 * instance; while no DE list exists, every getFuels call tries again.
	 */
	private boolean shouldSortFuels = true;

	private Service getDefaultPayment(String name) {
		Service service = new Service();
		service.id = 0;
		service.label = name;
		service.type = ServiceType.Payment;
		return service;
	}

	/**
	 * Each call prepends another id-0 entry to services, brands, networks, charge cards, plug
	 * types and power types, so calling it twice duplicates them. Power types are then renumbered
	 * by position: the entry after the default gets id 1, the next 2. Extra filters get no default
	 * entry and are numbered from 1, so three filters end with ids 1, 2, 3.
	 */
	public void addDefaultValues(final Context context) {
		String defaultNamed = context.getString(R.string.all);

		getServices().add(0, getDefaultPayment(defaultNamed));

		getBrands().add(0, new IdNamePair(0, defaultNamed));
		getNetworks().add(0, new IdNamePair(0, defaultNamed));
		getChargeCards().add(0, new IdNamePair(0, defaultNamed));
		getPlugTypes().add(0, new IdNamePair(0, defaultNamed));
		getPowerTypes().add(0, new PowerType(0, context.getString(R.string.no_constraint)));

		// Always true after the insert above; starting at 1 keeps the default entry's id 0.
		if (ListUtils.isNotEmpty(getPowerTypes())) {
			for (int i = 1; i < getPowerTypes().size(); i++) {
				getPowerTypes().get(i).setId(i);
			}
		}

		if (ListUtils.isNotEmpty(getExtraFilters())) {
			int i = -1;
			while (++i < getExtraFilters().size()) {
				getExtraFilters().get(i).setId(i + 1);
			}
		}
	}

	/**
	 * Recomputes each brand's drawable from its id on every call, including the prepended id-0
	 * entry.
	 */
	public List<IdNamePair> getBrands() {
		if (config.brands == null) {
			config.brands = new ArrayList<>();
		}
		for (int i = 0; i < config.brands.size(); i++) {
			config.brands.get(i).setDrawableId(BrandDrawables.drawableFor(config.brands.get(i).getId()));
		}
		return config.brands;
	}

	public List<Campaign> getCampaigns() {
		if (config.campaigns == null) {
			config.campaigns = new ArrayList<>();
		}
		return config.campaigns;
	}

	public List<IdNamePair> getChargeCards() {
		if (config.chargeCards == null) {
			config.chargeCards = new ArrayList<>();
		}
		return config.chargeCards;
	}

	public List<ExtraFilter> getExtraFilters() {
		if (config.extraFilters == null) {
			config.extraFilters = new ArrayList<>();
		}
		return config.extraFilters;
	}

	public HashMap<FuelCountry, List<IdNamePair>> getFuels() {
		if (config.fuels == null) {
			config.fuels = new HashMap<>();
		}
		// The map returned here already has its DE fuels reordered.
		sortFuels();
		return config.fuels;
	}

	public List<IdNamePair> getNetworks() {
		if (config.networks == null) {
			config.networks = new ArrayList<>();
		}
		return config.networks;
	}

	public List<IdNamePair> getPlugTypes() {
		if (config.plugTypes == null) {
			config.plugTypes = new ArrayList<>();
		}
		return config.plugTypes;
	}

	public List<PowerType> getPowerTypes() {
		if (config.powerTypes == null) {
			config.powerTypes = new ArrayList<>();
		}
		return config.powerTypes;
	}

	public PremiumFuels getPremiumFuels() {
		if (config.premiumFuels == null) {
			config.premiumFuels = new PremiumFuels();
		}
		return config.premiumFuels;
	}

	public List<Service> getServices() {
		if (config.services == null) {
			config.services = new ArrayList<>();
		}
		return config.services;
	}

	public ConfigSettings getSettings() {
		if (config.settings == null) {
			config.settings = new ConfigSettings();
		}
		return config.settings;
	}

	public void sortFuels() {
		if (!shouldSortFuels || config.fuels == null || !config.fuels.containsKey(FuelCountry.DE)) {
			return;
		}

		List<IdNamePair> fuels = config.fuels.get(FuelCountry.DE);

		if (fuels == null) {
			return;
		}

		// Move the common fuels to the front, keep the rest ordered by id
		List<IdNamePair> sortedFuels = d.u(fuels).B(fuel -> {
			// Keys passed to B: ids 4, 2, 1, 12, 13 map to -5, -4, -3, -2, -1 in that order; every
			// other id keeps its own value, e.g. id 7 gets key 7.
			switch (fuel.getId()) {
				case 1: return -3;
				case 2: return -4;
				case 4: return -5;
				case 13: return -1;
				case 12: return -2;
				default:
					return fuel.getId();
			}
		}).K();
		// Refilling the same list, instead of putting a new one into the map, means any reference
		// a caller already holds shows the new order.
		fuels.clear();
		fuels.addAll(sortedFuels);

		shouldSortFuels = false;
	}

	/**
	 * Gson target whose JSON keys differ from some field names, e.g. chargecards, plugtypes and
	 * powerlist; a key absent from the payload leaves its field null, which the getters above
	 * replace.
	 */
	private class Config {
		@SerializedName("brands")
		List<IdNamePair> brands;
		@SerializedName("campaigns")
		List<Campaign> campaigns;
		@SerializedName("chargecards")
		List<IdNamePair> chargeCards;
		@SerializedName("extraFilters")
		List<ExtraFilter> extraFilters;
		@SerializedName("fuels")
		HashMap<FuelCountry, List<IdNamePair>> fuels;
		@SerializedName("networks")
		List<IdNamePair> networks;
		@SerializedName("plugtypes")
		List<IdNamePair> plugTypes;
		@SerializedName("powerlist")
		List<PowerType> powerTypes;
		@SerializedName("premiumFuels")
		PremiumFuels premiumFuels;
		@SerializedName("services")
		List<Service> services;
		@SerializedName("settings")
		ConfigSettings settings;
	}
}

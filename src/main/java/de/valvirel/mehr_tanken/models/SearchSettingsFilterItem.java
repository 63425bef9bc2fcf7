/*
 * Builds selectable filter entries for search settings from several source types: ExtraFilter,
 * IdNamePair, Service and PowerType. initList applies the selected ids to each new entry, drops
 * entries it can't use, may select the first one by default, and hands the result to a callback.
 * An entry can stand for one id or for a list of ids, and only Service entries carry an image.
 */
package de.valvirel.mehr_tanken.models;

import android.graphics.Bitmap;

import de.valvirel.mehr_tanken_common.utils.ListUtils;
import de.valvirel.mehr_tanken_common.models.ExtraFilter;
import de.valvirel.mehr_tanken_common.models.IdNamePair;

import g.a.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchSettingsFilterItem extends IdNamePair
{
	private final Image image;
	private boolean isSelected;

	/**
	 * This stays empty unless the list constructor is used, and getIds then falls back to the
	 * item's own id.
	 */
	private List<Integer> ids = new ArrayList<> ();

	public SearchSettingsFilterItem (IdNamePair idNamePair, boolean isSelected)
	{
		super (idNamePair);
		this.isSelected = isSelected;
		this.image = null;
	}

	/**
	 * This overload always applies the default first-item selection.
	 */
	public static <T> void initList (List<Integer> selectedIds, List<T> items, boolean allowAllOption, InitializationCallback callback)
	{
		initList (selectedIds, items, allowAllOption, false, callback);
	}

	public List<Integer> getIds ()
	{
		// For example, an item with id 7 and no id list returns [7]. A grouped item returns its
		// whole list, whose first element is also its id.
		return ListUtils.isNotEmpty (ids) ? ids : Collections.singletonList (getId ());
	}

	public Bitmap getImageBitmap ()
	{
		return image != null ? image.getBitmap () : null;
	}

	public boolean isSelected ()
	{
		return isSelected;
	}

	public void setSelected (boolean selected)
	{
		if (isSelected != selected)
			isSelected = selected;
	}

	/**
	 * Callers must pass a non-null selectedIds, because it is read before any item is processed.
	 * The callback runs synchronously before the method returns.
	 */
	public static <T> void initList (List<Integer> selectedIds, List<T> items, boolean isVisible, boolean ignoreDefaultSelectionForem, InitializationCallback callback)
	{
		// an id of 0 or no selection at all means every item is selected
		boolean selectAll = isVisible && (selectedIds.contains (0) || selectedIds.isEmpty ());

		List<SearchSettingsFilterItem> filterItems = d.u (items)
			.q (item ->
			{
				SearchSettingsFilterItem newItem = null;

				if (item instanceof ExtraFilter)
				{
					ExtraFilter filter = (ExtraFilter) item;
					int id = filter.getId ();

					// ExtraFilter entries are selected only by an explicit id match; selectAll
					// does not apply to them.
					newItem = new SearchSettingsFilterItem (filter, selectedIds.contains (id));
				}
				else if (item instanceof IdNamePair)
				{
					IdNamePair idNamePair = (IdNamePair) item;
					boolean isSelected = selectedIds.contains (idNamePair.getId ()) || selectAll;
					newItem = new SearchSettingsFilterItem (idNamePair, isSelected);
				}
				else if (item instanceof Service)
				{
					Service service = (Service) item;
					boolean isSelected = selectedIds.contains (service.id) || selectAll;
					newItem = new SearchSettingsFilterItem (service, isSelected);
				}
				else if (item instanceof PowerType)
				{
					PowerType powerType = (PowerType) item;
					boolean isSelected = selectedIds.contains (powerType.getId ()) || selectAll;
					newItem = new SearchSettingsFilterItem (powerType, isSelected);
				}

                // Entries with id 0 are dropped unless they come from a PowerType. Items of any
                // other type also yield null here, and the filter on the next line removes those
                // nulls.
                return newItem != null && (newItem.getId () != 0 || item instanceof PowerType) ? newItem : null;
			})
			.i (item -> item != null).K ();

		// This can only run when isVisible is false, because an empty selection with isVisible
		// true already sets selectAll. In that case, for example, items [A, B] with no selected
		// ids end up with only A selected.
		if (!selectAll && selectedIds.isEmpty () && !ignoreDefaultSelectionForem && ListUtils.isNotEmpty (filterItems))
			filterItems.get (0).setSelected (true);

		callback.onInitialized (filterItems);
	}

	public SearchSettingsFilterItem (Service service, boolean isSelected)
	{
		super (service.id, service.label);
		this.isSelected = isSelected;
		this.image = service.getFirstImage ();
	}

	public SearchSettingsFilterItem (PowerType powerType, boolean isSelected)
	{
		super (powerType.getId (), powerType.getLabel ());
		this.isSelected = isSelected;
		this.image = null;
	}

	public SearchSettingsFilterItem (ExtraFilter item, boolean isSelected)
	{
		super (item.getId (), item.getUiName ());
		this.isSelected = isSelected;
		this.image = null;
	}

	/**
	 * The list must not be empty, because its first id becomes this item's own id.
	 */
	public SearchSettingsFilterItem (List<Integer> ids, String label)
	{
		super (ids.get (0), label);
		this.ids = ids;
		this.image = null;
	}

	public interface InitializationCallback
	{
		void onInitialized (List<SearchSettingsFilterItem> items);
	}
}

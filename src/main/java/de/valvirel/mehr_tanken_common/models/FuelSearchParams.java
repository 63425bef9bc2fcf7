/*
 * Fuel search filters holding fuel ids and brand ids that Gson maps under "fuels" and "brands".
 * The toggle methods flip ids in or out one at a time, and the getters replace a null list with a
 * stored empty one. Equality compares fuels through ListUtils.listsEqual but brands with
 * List.equals, which depends on order.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken_common.utils.ListUtils;

import g.a.a.d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FuelSearchParams {
  @SerializedName("fuels")
  private List<Integer> fuels = new ArrayList<>();

  @SerializedName("brands")
  private List<Integer> brands = new ArrayList<>();

  public void setBrands(List<Integer> brands) {
    this.brands = d.u(brands).i(item -> item != null).K();
  }

  public void setFuels(List<Integer> fuels) {
    this.fuels = d.u(fuels).i(item -> item != null).K();
  }

  private void toggle(List<Integer> collection, int id) {
    // contains boxes id and uses Integer.equals; the iterator removes by value because
    // List.remove(int) would treat id as an index.
    if (collection.contains(id)) {
      // remove the first matching fuel id or brand id
      for (Iterator<Integer> iterator = collection.iterator();
           iterator.hasNext();) {
        Integer item = iterator.next();
        // item unboxes here, so values compare rather than references; for example fuels [3, 5, 3]
        // become [5, 3] after toggleFuel(3), and toggleFuel(7) then appends 7.
        if (item == id) {
          iterator.remove();
          break;
        }
      }
    } else {
      collection.add(id);
    }
  }

  public void toggleFuel(int id) {
    // Works on the field directly, so a null fuels list throws NullPointerException here, unlike
    // getFuels.
    toggle(fuels, id);
  }

  public void toggleBrand(int id) {
    toggle(brands, id);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o instanceof FuelSearchParams) == false) {
      return false;
    }
    FuelSearchParams other = (FuelSearchParams) o;
    return (fuels != null ? ListUtils.listsEqual(fuels, other.fuels)
                          : other.fuels == null) &&
        (brands != null ? brands.equals(other.brands)
                        : other.brands == null);
  }

  @Override
  public int hashCode() {
    int hash = (fuels != null ? fuels.hashCode() : 0);
    hash = 31 * hash + (brands != null ? brands.hashCode() : 0);
    return hash;
  }

  public List<Integer> getFuels() {
    // might return an empty but never a null list
    if (this.fuels == null) {
      this.fuels = new ArrayList<>();
    }
    return this.fuels;
  }

  public List<Integer> getBrands() {
    // might return an empty but never a null list
    if (this.brands == null) {
      this.brands = new ArrayList<>();
    }
    return this.brands;
  }
}

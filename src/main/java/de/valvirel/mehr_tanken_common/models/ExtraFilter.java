/*
 * Filter whose inherited name is its internal key, while a separate label, empty by default, is
 * its UI name.
 */
package de.valvirel.mehr_tanken_common.models;

public class ExtraFilter extends IdNamePair {
  private String label = "";

  public String getInternalName() {
    return name;
  }

  @Override
  public String getUiName() {
    return label;
  }

  @Override
  public void setUiName(String label) {
    this.label = label;
  }
}

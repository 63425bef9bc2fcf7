/*
 * Carries a Wearable data path with its payload as bytes or a DataMap.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.android.gms.wearable.DataMap;

public class DataLayerThreadModel {
  public String path;
  public byte[] dataBytes;
  public DataMap dataMap;
  public boolean isDataApiUsed = false;
}

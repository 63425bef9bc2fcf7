/*
 * Push notification preferences mapped by Gson: push, sound and news pushes start on, sleep starts
 * off, and the token and sleep times start null. The news flag uses the JSON key
 * isPushNewsEnabled.
 */
package de.valvirel.mehr_tanken_common.models;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings {
  @SerializedName("isPushEnabled")
  public boolean isPushEnabled = true;

  @SerializedName("isPushSoundEnabled")
  public boolean isPushSoundEnabled = true;

  @SerializedName("isSleepEnabled")
  public boolean isSleepEnabled = false;

  @SerializedName("pushToken")
  public String pushToken;

  @SerializedName("sleepStart")
  public String sleepStart;

  @SerializedName("sleepEnd")
  public String sleepEnd;

  @SerializedName("isPushNewsEnabled")
  public boolean isNewsPushEnabled = true;
}

/*
 * Gson model of push options and tokens. profiles starts as an empty list; every other field
 * starts at its Java default, null or false.
 */
package de.valvirel.mehr_tanken.models;

import java.util.ArrayList;
import java.util.List;

public class PushSettings {
    public String pushToken;
    public String fcmToken;
    public boolean isPushEnabled;
    public boolean isPushSoundEnabled;
    public boolean isPushNewsEnabled;
    public boolean isSleepEnabled;
    public String sleepStart;
    public String sleepEnd;
    public List<PushProfile> profiles = new ArrayList<>();
}

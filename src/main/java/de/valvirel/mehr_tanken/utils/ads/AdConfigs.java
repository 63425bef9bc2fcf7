/*
 * Keeps the app-wide ad configuration, either parsed by Gson from a feature flag value in load()
 * or handed in through set(). It returns the AdConfig for the search list, the detail page and the
 * rest page, falling back to built-in JSON defaults when a section is missing. It also builds a
 * keyword list from stations and fuel types, which callers read back through getCachedKeywords().
 * Both the instance and the keyword list are static and shared by all callers.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import de.valvirel.mehr_tanken.models.api_models.ConfigSettings;
import de.valvirel.mehr_tanken.request_utils.FuelTypeRepository;
import de.valvirel.mehr_tanken_common.j.PowerSource;
import de.valvirel.mehr_tanken_common.l.AppPreferences;
import de.valvirel.mehr_tanken_common.l.ErrorLogger;
import de.valvirel.mehr_tanken_common.l.ListUtils;
import de.valvirel.mehr_tanken_common.l.UrlEncoder;
import de.valvirel.mehr_tanken_common.models.Station;
import de.valvirel.mehr_tanken_common.models.api.ApiResponse;

import g.a.a.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdConfigs extends ApiResponse {

    public static final String MELSALIX_APPLICATION_NAME = "mps_mehr-tanken";
    static final String AD_UNIT_ID_STROER = "/4444/m.app.droid.mehr-tanken/setting";
    private static final String TAG = "de.valvirel.mehr_tanken.utils.ads.AdConfigs";
    /**
     * Stays null until load() parses a value or set() is called; get() returns it as is.
     */
    private static AdConfigs instance;
    /**
     * cacheKeywords and filterKeywords replace this list rather than clear it, so a list a caller
     * got earlier keeps its old contents.
     */
    private static List<String> keywords = new ArrayList<>();

    private SearchPages search;
    private RestPages rest;
    private DetailPages detail;

    private static final String DEFAULT_CONFIG = "{\n" +
            "\n" +
            "    \"comment\": \"page LAST soll heissen auf der Seite als letztes Element\",\n" +
            "    \"name\": \"topmobile\",\n" +
            "    \"adserver\": \"dfp\",\n" +
            "    \"adunit\": {\n" +
            "        \"ios\": \"/4444/m.app.ios.mehr-tanken/rest_b1\",\n" +
            "        \"android\": \"/4444/m.app.droid.mehr-tanken/rest_b1\"\n" +
            "    },\n" +
            "    \"sizes\": [\n" +
            "        \"320x50\",\n" +
            "        \"320x75\",\n" +
            "        \"320x100\",\n" +
            "        \"320x150\",\n" +
            "        \"300x250\",\n" +
            "        \"37x31\"\n" +
            "    ],\n" +
            "    \"pubCallstring\": \"rest_b1\",\n" +
            "    \"targeting\": {\n" +
            "        \"af\": [\n" +
            "            \"moad2x1\",\n" +
            "            \"moad3x1\",\n" +
            "            \"moad4x1\",\n" +
            "            \"moad6x1\",\n" +
            "            \"mpres2x1\",\n" +
            "            \"mpres3x1\",\n" +
            "            \"mpres4x1\",\n" +
            "            \"mpres6x1\",\n" +
            "            \"mrec\"\n" +
            "        ],\n" +
            "        \"as\": \"topmobile\",\n" +
            "        \"adslot\": \"topmobile\"\n" +
            "    }\n" +
            "\n" +
            "}";

    /**
     * Used by detail() when the config has no detail pages. Its keywords target is a single
     * string, so adRequestBuilder sends it as plain custom targeting.
     */
    private static final String DEFAULT_DETAILS_CONFIG = "{\n" +
            "\n" +
            "    \"comment\": \"page 2 soll heissen auf der Seite nach dem zweiten Content-Element, also nach Map und Adresse\",\n" +
            "    \"name\": \"topmobile\",\n" +
            "    \"adserver\": \"dfp\",\n" +
            "    \"adunit\": {\n" +
            "        \"ios\": \"/4444/m.app.ios.mehr-tanken/detail_b1\",\n" +
            "        \"android\": \"/4444/m.app.droid.mehr-tanken/detail_b1\"\n" +
            "    },\n" +
            "    \"pubCallstring\": \"detail_b1\",\n" +
            "    \"sizes\": [\n" +
            "        \"320x50\",\n" +
            "        \"320x75\",\n" +
            "        \"320x100\",\n" +
            "        \"320x150\",\n" +
            "        \"300x250\",\n" +
            "        \"37x31\"\n" +
            "    ],\n" +
            "    \"targeting\": {\n" +
            "        \"demo\": \"nix\",\n" +
            "        \"af\": [\n" +
            "            \"moad2x1\",\n" +
            "            \"moad3x1\",\n" +
            "            \"moad4x1\",\n" +
            "            \"moad6x1\",\n" +
            "            \"mpres2x1\",\n" +
            "            \"mpres3x1\",\n" +
            "            \"mpres4x1\",\n" +
            "            \"mpres6x1\",\n" +
            "            \"mrec\"\n" +
            "        ],\n" +
            "        \"as\": \"topmobile\",\n" +
            "        \"adslot\": \"topmobile\",\n" +
            "        \"keywords\": \"%%ListeDerMarkennamenUndSpritsorten%%\"\n" +
            "    }}";

    /**
     * Stores the caller's list object itself, so later changes to it show up in
     * getCachedKeywords(). A null list throws at the log call before anything is stored.
     */
    public static void cacheKeywords(List<String> names) {
        ErrorLogger.logDebug(AdConfigs.class,"cacheKeywords: "+names.toString());
        keywords = names;
    }

    /**
     * Parses a fresh object on every call, so changes such as setKeywords do not carry over to the
     * next call.
     */
    public static AdConfig defaultConfig(){
        return new Gson().fromJson(DEFAULT_CONFIG, AdConfig.class);
    }

    public static AdConfig defaultDetailsConfig(){
        return new Gson().fromJson(DEFAULT_DETAILS_CONFIG, AdConfig.class);
    }

    /**
     * Passes no fuel type ids, so only brand keywords and the reservation marker can come out.
     */
    public static List<String> filterKeywords(Context context, List<Station> stations) {
        return filterKeywords(context, stations, Collections.emptyList());
    }

    public static AdConfigs get() {
        return instance;
    }

    static List<String> getCachedKeywords() {
        ErrorLogger.logDebug(AdConfigs.class,"getCachedKeywords: "+keywords.toString());
        return keywords;
    }

    /**
     * On malformed JSON the exception is logged and the previous instance is returned unchanged. A
     * null flag value makes Gson return null, which clears the instance.
     */
    public static AdConfigs load(Activity context) {
        try {
        instance = new Gson().fromJson(AppPreferences.getFlagValue(context,AppPreferences.FeatureFlag.AD_CONFIG),AdConfigs.class);
        } catch (JsonSyntaxException exception) {
            ErrorLogger.logException(AdConfigs.class, exception);
        }
        return instance;
    }

    public static void set(AdConfigs config) {
        instance = config;
    }

    /**
     * Reads the entry under key 2 of the detail map. The default is used only when the detail
     * section or its map is absent.
     */
    public AdConfig detail() {
        if (detail != null && detail.page!=null)
            return detail.page.get(2);
        else
            return defaultDetailsConfig();
    }

    /**
     * Without a search section, a new empty map is returned each time, so entries put into it are
     * not kept.
     */
    public HashMap<Integer, AdConfig> list() {
        return search !=null ? search.list : new HashMap<>();
    }

    public AdConfig rest() {
        if (rest != null && rest.page!=null)
            return rest.page.adConfig;
        else
            return defaultConfig();
    }

    // Builds targeting keywords from the stations' brands (limited by stroerTargetCount) and the given sprit ids
    public static List<String> filterKeywords(Context context, List<Station> stations, List<Integer> spritIds) {
        // The shared list is swapped for a new one first, so getCachedKeywords sees only this
        // call's keywords, even when nothing matches or an exception occurs.
        keywords = new ArrayList<>();

        try {
            ConfigSettings settings = FuelTypeRepository.loadSettings(context);
            // Without settings the limit is 0, and the method returns an empty list.
            int adKeywordLimit = settings != null ? settings.stroerTargetCount() : 0;
            if (ListUtils.isNotEmpty(stations) && adKeywordLimit>0){

                // The first station's type decides for the whole list: a fuel station yields brand
                // and fuel keywords, and anything else yields the single keyword "electric".
                if (stations.get(0).getStationType() == PowerSource.Fuel){
                    // An AtomicBoolean lets the lambda below record a reserved station, since
                    // captured locals must be effectively final.
                    AtomicBoolean isReservation = new AtomicBoolean(false);
                    final UrlEncoder urlEncoder = new UrlEncoder();

                    keywords.addAll(
                            d.u(stations)
                                    .q(station -> {
                                        if (station.isPace()) isReservation.set(true);
                                        return urlEncoder.encode(FuelTypeRepository.getBrandKeyword(context, station.getBrandId()));
                                    })
                                    .p(adKeywordLimit)
                                    .f()
                                    .j(TextUtils::isEmpty)
                                    .K()
                    );

                    // Fuel keywords for spritIds are URL-encoded and appended after the brand
                    // keywords; "pace" comes last if any visited station isPace.
                    d.u(FuelTypeRepository.getSpritKeywords(context, spritIds)).n(s -> keywords.add(urlEncoder.encode(s)));

                    if (isReservation.get()) keywords.add("pace");
                } else{
                    keywords.add("electric");
                }
            }

            ErrorLogger.logDebug(AdConfigs.class,"filterKeywords:"+keywords.toString());
        } catch (Exception exception) {
            ErrorLogger.logException(AdConfigs.class, exception);
        }

        return keywords;
    }

    /**
     * Field names mirror the JSON keys Gson reads; Gson parses the JSON object keys of list as
     * Integer.
     */
    public static class SearchPages {
        public HashMap<Integer, AdConfig> list;
    }

    /**
     * The rest section nests one page whose config sits under the JSON key LAST.
     */
    public static class RestPages {
        public RestPage page;

        public static class RestPage {
            @SerializedName("LAST") public AdConfig adConfig;
        }
    }

    public static class DetailPages {
        public HashMap<Integer, AdConfig> page;
    }
}

/*
 * Holds one ad slot's settings as Gson fills them from JSON, and turns them into Google Mobile Ads
 * inputs. adRequestBuilder maps the targeting map onto an AdManagerAdRequest builder. adSizes
 * parses the size strings once and caches the result. adUnitId and placementId pick the Android
 * value out of the platform pairs. setKeywords changes targeting, so it must run before the
 * request is built.
 */
package de.valvirel.mehr_tanken.utils.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.gson.Gson;
import com.melsalix.adIntegration.exceptions.DfpLoadAdError;
import com.melsalix.adIntegration.exceptions.MelsalixException;

import de.valvirel.mehr_tanken_common.l.ErrorLogger;
import de.valvirel.mehr_tanken_common.l.ListUtils;

import g.a.a.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class AdConfig {

    /**
     * Each entry is "WIDTHxHEIGHT"; adSizes() parses them into adSizes, which stays null until
     * first use.
     */
    private List<String> sizes = new ArrayList<>();
    private AdSize [] adSizes = null;
    List<String> onteadsmethod = null;
    private AdUnitIds adunit;
    private AdUnitIds placementid;
    public String comment;
    public String name;
    public String pubCallstring;
    public String adserver;
    public AdConfig fallback;
    public HashMap<String,Object> targeting;

    private static final boolean TEST_ADS = false;

    private String admobTestId() {
        return "ca-app-pub-3940256099942544/6300978111";
    }

    private String melsadexTestId() {
        return "84242";
    }

    /**
     * Codes outside the four cases fall back to "Unknown error.", and the code is always appended,
     * e.g. 99 gives "Unknown error. Error code: 99".
     */
    private static String getErrorDescription(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorDescription = "There was an internal error.";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorDescription = "Invalid Ad request.";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorDescription = "A network error occurred.";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorDescription =
                        "Ad request successful, but no ad returned due to lack of ad inventory.";
                break;
            default:
                errorDescription = "Unknown error.";
        }
        errorDescription += " Error code: " + errorCode;
        return errorDescription;
    }


    /**
     * The ad error message is included only for a DfpLoadAdError; the log also holds the whole
     * config serialized by Gson.
     */
    public static void logAdFailedToLoad(String comp, MelsalixException errorCode, AdConfig ac) {
        ErrorLogger.logError(comp,
                "Konnte Ad nicht laden -> " + (errorCode instanceof DfpLoadAdError ? ((DfpLoadAdError) errorCode).adError.getMessage() : "") +
                "\n Verwendete Ad config: " + new Gson().toJson(ac));
    }

    /**
     * String values become single-value custom targeting and List values become list targeting.
     * Under the key "keywords", a list's items are also added one by one as request keywords.
     * Other value types are reported and skipped. A null or empty contentUrl leaves the content
     * URL unset.
     */
    AdManagerAdRequest.Builder adRequestBuilder(String contentUrl){
        AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
        if (targeting!=null) {
            d.x(targeting).n(item -> {
                if (item.getValue() instanceof String) {
                    adRequestBuilder.addCustomTargeting(item.getKey(), (String) item.getValue());
                }else if (item.getValue() instanceof List) {
                    if (item.getKey().equals("keywords"))
                        d.u((List<String>) item.getValue()).n(i -> adRequestBuilder.addKeyword(i));
                    adRequestBuilder.addCustomTargeting(item.getKey(), (List<String>) item.getValue());
                }else {
                    ErrorLogger.reportException(this+".adRequestBuilder",
                            new Exception("could not cast "+item.getKey()+", value: "+new Gson().toJson(item.getValue())+", item: "+item.getValue())
                    );
                }
            });
        }

        if (!TextUtils.isEmpty(contentUrl)) adRequestBuilder.setContentUrl(contentUrl);

        return adRequestBuilder;
    }

    /**
     * Rebuilds when nothing is cached, or when the cache is empty but sizes now has entries.
     * Example: "320x50" splits into "320" and "50" and becomes new AdSize(320, 50). An entry
     * without an "x", or with non-numeric parts, throws.
     */
    AdSize[] adSizes() {
        // sizes are given as "WIDTHxHEIGHT"
        if (adSizes == null || (adSizes.length==0 && ListUtils.isNotEmpty(sizes))){
            adSizes =d.u(sizes).q(i -> new AdSize(Integer.parseInt(i.split("x")[0]), Integer.parseInt(i.split("x")[1])))
            .J(i -> new AdSize[sizes.size()]);
        }
        return adSizes;
    }

    /**
     * Returns an empty string when no ad unit is set, whereas placementId returns null.
     */
    String adUnitId(){
        if (adunit!=null) return adunit.android;
        return "";
    }

    String placementId(){
        if (placementid!=null) return placementid.android;
        return null;
    }

    /**
     * Does nothing when targeting is null, since the map is not created here.
     */
    public void setKeywords(Object string) {
        if (this.targeting!=null){
            this.targeting.put("keywords",string);
        }
    }

    private static class AdUnitIds{
        public String android;
        public String ios;
    }
}

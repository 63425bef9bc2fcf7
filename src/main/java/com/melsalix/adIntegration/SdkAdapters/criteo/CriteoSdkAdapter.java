/*
 * Adapts the Criteo SDK to the SdkAdapter contract that SdkManager drives. prepare initializes
 * Criteo through CriteoWrapper only when no instance exists yet, taking the account id from the
 * remote module settings. getBid then loads a bid and turns Criteo's key-value map into an
 * SdkResult. A successful bid also leaves state on the adapter: the parsed crt_size used by
 * resizeAd and the once-encoded display URL returned by getIdentifier, so both reflect the latest
 * bid. Without an account id, prepare resolves without initializing and getBid reports
 * NOT_AVAILABLE.
 */
package com.melsalix.adIntegration.SdkAdapters.criteo;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.melsalix.adIntegration.AdUnit.AdUnit;
import com.melsalix.adIntegration.ExternalConfiguration.ConfigurationManager;
import com.melsalix.adIntegration.SdkAdapters.SdkAdapter;
import com.melsalix.adIntegration.SdkAdapters.SdkResult;
import com.melsalix.adIntegration.SdkAdapters.SdkResultCode;
import com.melsalix.adIntegration.SdkAdapters.SizeUtils;
import com.melsalix.adIntegration.Melsalix;
import com.melsalix.adIntegration.exceptions.MelsalixException;
import com.melsalix.androidpromise.Promise;
import com.melsalix.androidpromise.ThenCallbackWithoutPromise;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;

public class CriteoSdkAdapter implements SdkAdapter {
    private static final String MODULE_NAME = "CRITEO";
    private static final String ACCOUNT_ID = "accountId";
    private final Application context;
    private final CriteoAdUnitConverter adUnitConverter;
    private CriteoWrapper criteoWrapper;
    private final ConfigurationManager configurationManager;
    private String encodedAdUrl;
    private AdSize crtAdSize;

    public CriteoSdkAdapter(Application context, CriteoAdUnitConverter adUnitConverter, ConfigurationManager configurationManager) {
        this.context = context;
        this.adUnitConverter = adUnitConverter;
        this.configurationManager = configurationManager;
        this.criteoWrapper = new CriteoWrapper(adUnitConverter);
    }

    @Override
    public Promise<Void> prepare() {
        // Criteo.getInstance is static, so after any successful init, later calls skip fetching
        // the settings.
        if (!this.criteoWrapper.isCriteoInitiated()) {
            return this.configurationManager.getModuleSettings(MODULE_NAME)
                    .then((ThenCallbackWithoutPromise<HashMap<String, String>, String>) this::getAccountId)
                    .then(this::initCriteoSdk);
        } else {
            return Promise.resolveVoid();
        }
    }

   @Override
    public Promise<SdkResult> getBid(AdUnit adUnit) {
        // This is checked again because prepare may have resolved without initializing, for
        // example when the settings lack accountId.
        if (this.criteoWrapper.isCriteoInitiated()) {
            return callCriteo(adUnit);
        } else {
            return Promise.resolveValue(new SdkResult(SdkResultCode.NOT_AVAILABLE, new HashMap<>()));
        }
    }

    @Override
    public String getIdentifier() {
        // Null until a bid with a non-empty display URL has been processed.
        return encodedAdUrl;
    }

    private Promise<SdkResult> callCriteo(AdUnit adUnit) {
        return criteoWrapper.loadBid(adUnit)
                .then((ThenCallbackWithoutPromise<HashMap<String, String>, SdkResult>) (bid) -> getSdkResult(bid));
    }

    private SdkResult getSdkResult(HashMap<String, String> bid) throws UnsupportedEncodingException {
        // An empty map means CriteoWrapper.processBid got no bid, and it is passed on as NO_BIDS.
        if (bid.isEmpty()) {
            return new SdkResult(SdkResultCode.NO_BIDS, bid);
        } else {
            String displayUrl = bid.get("crt_displayUrl");
            // Overwritten on every successful bid. It becomes null when crt_size is missing or
            // does not split into two parts.
            crtAdSize = SizeUtils.parseSize(bid.get("crt_size"));
            // Replaces the URL inside the same map that becomes the result's keyValues. The value
            // becomes null when the URL is empty or missing.
            bid.put("crt_displayUrl", createDfpCompatibleString(displayUrl));
            return new SdkResult(SdkResultCode.SUCCESS, bid);
        }
    }

    /**
     * Returns null when the settings lack accountId, which makes initCriteoSdk skip
     * initialization.
     */
    private String getAccountId(HashMap<String, String> moduleSettings) {
        if (moduleSettings.size() > 0 && moduleSettings.containsKey(ACCOUNT_ID)) {
            return moduleSettings.get(ACCOUNT_ID);
        } else {
            return null;
        }
    }

    private void initCriteoSdk(String accountId) throws MelsalixException {
        if (accountId != null) {
            criteoWrapper.init(context, accountId);
        }
    }

    public String encode(String s) throws UnsupportedEncodingException {
        // URLEncoder turns the Base64 characters +, / and = into %2B, %2F and %3D.
        return URLEncoder.encode(s, Charset.forName("UTF-8").name());
    }

    // Base64 of the display URL, URL-encoded twice for the ad server key-value
    private String createDfpCompatibleString(String displayUrl) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(displayUrl)) {
            return null;
        }
        byte[] data = displayUrl.getBytes(Charset.forName("UTF-8"));
        String base64Url = Base64.encodeToString(data, Base64.NO_WRAP);
        // Example: Base64 "ab+c=" becomes "ab%2Bc%3D" after the first encode, which is kept as the
        // identifier. It becomes "ab%252Bc%253D" after the second encode, which is the value
        // returned.
        encodedAdUrl = encode(base64Url);
        return encode(encodedAdUrl);
    }

    public void resizeAd(AdManagerAdView publisherAdView) {
        // The view is resized only when the latest processed bid carried a parsable size with
        // positive width and height. Otherwise the view's sizes are left unchanged.
        if (crtAdSize != null && SizeUtils.isNoZeroPixel(crtAdSize)) {
            publisherAdView.setAdSizes(crtAdSize);
            Melsalix.log("setAdSizes called with size: " + crtAdSize.getWidth() + "x" + crtAdSize.getHeight());
        }
    }
}

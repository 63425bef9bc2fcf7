/*
 * Base for ad format adapters. The constructor checks that the context is a non-null Activity,
 * then passes the configured server URL, the timeout and the context on to the library before any
 * subclass code runs. Subclasses hand an ad unit to a request object through callPrebid and read
 * the cache id from bid targeting.
 */
package com.melsalix.adIntegration.AdFormats;

import android.app.Activity;
import android.content.Context;

import com.melsalix.adIntegration.Configuration;
import com.melsalix.adIntegration.exceptions.ContextException;
import com.melsalix.adIntegration.exceptions.MelsalixException;

import java.util.Map;

import p.f.a.c;
import p.f.a.l_2;
import p.f.a.r_2;
import p.f.a.u;

abstract class PrebidAdapter {
    protected Context context;
    protected AdRequestBuildListener listener;


    public PrebidAdapter(Context context) throws MelsalixException{
        this.context = context;
        // Validation runs first, so a bad context throws ContextException before any library setup
        // happens.
        validateContext();
        setPrebidServerHost();
        setPrebidApplicationContext();
    }

    private void setPrebidApplicationContext() {
        u.j(context);
    }

    private void setPrebidServerHost() {
        // The URL from Configuration is set on the CUSTOM constant before that constant and the
        // timeout are passed on.
        l_2 prebidHost = l_2.CUSTOM;
        String prebidURL = Configuration.getPrebidUrl();
        prebidHost.setHostUrl(prebidURL);
        u.l(prebidHost);
        u.m(Configuration.getPrebidTimeout());
    }

    protected void callPrebid(c prebid, r_2 adUnit){
        prebid.b(adUnit);
    }

    String getPrebidAdCacheIdFromTargeting(Map<String, String> adTargeting) {
        // Null targeting, or targeting without the hb_cache_id key, yields null.
        if (adTargeting == null)
            return null;

        return adTargeting.get(PrebidBidKeys.cache_id.key);
    }

    protected void validateContext() throws ContextException {
        if (context == null)
            throw new ContextException("Context is not provided");

        // An application context fails here.
        if (!(context instanceof Activity))
            throw new ContextException("Context is not instance of Activity");
    }

}

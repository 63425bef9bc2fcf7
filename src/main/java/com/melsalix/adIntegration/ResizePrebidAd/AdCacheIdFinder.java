/*
 * Checks whether a loaded ad contains a given cache id. It walks the ad view tree depth-first to
 * the first WebView, reads that view's body HTML through JavaScript, and reports to the listener
 * whether the id occurs in that text. Each failure path, including a null view or no WebView, ends
 * in idWasNotFound with an exception.
 */
package com.melsalix.adIntegration.ResizePrebidAd;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import p.f.a.n_2;

public class AdCacheIdFinder {
    private static final String INNER_HTML_SCRIPT = "document.body.innerHTML";

    @TargetApi(19)
    private static void findCacheIdInWebViewList(WebView webView, final String cacheId, final AdCacheIdFinderListener listener) {
        // The HTML arrives later in this callback, not as a return value, so the listener is
        // called asynchronously on this path.
        webView.evaluateJavascript(INNER_HTML_SCRIPT, html -> {
            if (html == null) {
                listener.idWasNotFound(new NoHtmlLoadedException());
            } else if (cacheId != null && html.contains(cacheId)) {
                listener.idWasFound();
            } else {
                listener.idWasNotFound(new NoCacheIdFoundException());
            }
        });
    }
    public static void findPrebidCacheId(@Nullable View adView, String cacheId, final AdCacheIdFinderListener listener) {
        if(adView == null) {
            warnAndTriggerFailure(new IllegalArgumentException("adView is null"), listener);
            return;
        }

        WebView webView = recursivelyFindWebView(adView);

        if(webView == null) {
            warnAndTriggerFailure(new NoWebViewFoundException(), listener);
            return;
        }

        findCacheIdInWebViewList(webView, cacheId, listener);
    }

    private static WebView recursivelyFindWebView(@Nullable View adView) {
        if (adView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) adView;

            // A WebView is itself a ViewGroup, so it is matched before its children are searched;
            // the first match in child order wins.
            if (viewGroup instanceof WebView) {
                return (WebView) viewGroup;
            }

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                WebView foundWebView = recursivelyFindWebView(viewGroup.getChildAt(i));

                if(foundWebView != null)
                    return foundWebView;
            }
        }
        // Views that are not ViewGroups are not WebViews, so they yield null.
        return null;
    }

    private static void warnAndTriggerFailure(Exception exception, final AdCacheIdFinderListener listener) {
        n_2.m(exception.getMessage());
        listener.idWasNotFound(exception);
    }
}

/*
 * Callbacks an app implements to receive the consent object, consent UI views as they become ready
 * and finish, and library errors.
 */
package com.melsalix.adIntegration;

import android.view.View;

import com.sourcepoint.gdpr_cmplibrary.ConsentLibException;
import com.sourcepoint.gdpr_cmplibrary.e0;

public interface MelsalixConsentListener {
    void OnConsentReady(e0 consent);
    void OnConsentUIFinished(View view);
    void OnConsentUIReady(View view);
    void OnError(ConsentLibException error);
}

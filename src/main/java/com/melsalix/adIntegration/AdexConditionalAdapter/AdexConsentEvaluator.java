/*
 * Single yes/no check that decides whether data may be sent to the Adex.
 */
package com.melsalix.adIntegration.AdexConditionalAdapter;

public interface AdexConsentEvaluator {
    boolean canWeSendToTheAdex();
}

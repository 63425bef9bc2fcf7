// Stand-in for the ad integration library's PreviousAdLoadIsInProgressException (not in the tree,
// not served): a load was asked for while the previous one still runs.
package com.melsalix.adIntegration.exceptions;

public class PreviousAdLoadIsInProgressException extends MelsalixException {
    public PreviousAdLoadIsInProgressException() {
        super("The previous ad load is still in progress");
    }
}

// Stand-in for the measurement SDK's AutoConsentState (this part of the SDK is not in the tree): the
// outcome of reading the TCF consent automatically. The ordinal is what is sent, so the order is
// fixed.
package daltalix;

public enum AutoConsentState {
    SUCCESS,
    INVALID_PRECONDITION_DATA,
    INVALID_PROCESSING_DATA
}

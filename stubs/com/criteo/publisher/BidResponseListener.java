// Stand-in for the Criteo publisher SDK's BidResponseListener (the SDK is not served): receives the
// bid of a loadBid call, or null when there is none.
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}

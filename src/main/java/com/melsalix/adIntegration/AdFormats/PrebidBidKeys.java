/*
 * Maps short constant names to the bid targeting keys, which are read through key.
 */
package com.melsalix.adIntegration.AdFormats;

enum PrebidBidKeys {
    env("hb_env"),
    pb("hb_pb"),
    bidder("hb_bidder"),
    cache_id("hb_cache_id"),
    size("hb_size");

    public final String key;

    PrebidBidKeys(String key){
        this.key = key;
    }
}

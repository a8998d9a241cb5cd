/*
 * Stand-in for Facebook Audience Network: what an ad caches. Nothing is cached here.
 */
package com.facebook.ads;

public enum CacheFlag {
    ALL
}

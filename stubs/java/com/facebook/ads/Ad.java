/*
 * Stand-in for Facebook Audience Network (no ad network here): an ad.
 */
package com.facebook.ads;

public interface Ad {
}

/*
 * Replacement for the auto image slider library, which no registry serves: how the page
 * indicator moves. The replacement's dots change colour at once, whatever the animation.
 */
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SLIDE
}

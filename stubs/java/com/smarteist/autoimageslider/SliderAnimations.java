/*
 * Replacement for the auto image slider library: the page transition. The replacement slides
 * pages as a plain ViewPager does, whatever the animation.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    CUBEINROTATIONTRANSFORMATION
}

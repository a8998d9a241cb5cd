/*
 * Replacement for the auto image slider library: the listener told which indicator dot was tapped.
 */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}

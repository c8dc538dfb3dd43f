/*
 * Handles a click on the advert screen by calling goToMain on the AdvertActivity it was built
 * with.
 */
package com.talronex.k21.ui.activity;

import android.view.View;

class AdvertClickListener implements View.OnClickListener {
    final AdvertActivity advertActivity;

    AdvertClickListener(AdvertActivity advertActivity) {
        this.advertActivity = advertActivity;
    }

    public void onClick(View v) {
        this.advertActivity.goToMain();
    }
}

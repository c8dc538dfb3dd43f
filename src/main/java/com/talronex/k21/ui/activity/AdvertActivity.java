/*
 * Shows an advert screen whose close button leads on to the main screen. onCreate sets the layout,
 * binds the close button through ButterKnife and gives it an AdvertClickListener that holds this
 * activity. goToMain then sets up training modes, starts the fitness service, sets the service's
 * protocol from a resource integer, opens MainActivity and finishes this screen.
 */
package com.talronex.k21.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.device.TrainingModes;

import com.talronex.fitness.service.FitnessService;
import com.talronex.k21.R;

public class AdvertActivity extends AppCompatActivity {

    @BindView(R.id.btnClose)
    ImageButton btnClose;

    /**
     * 关闭广告,进入主界面.
     */
    final void goToMain() {
        TrainingModes.initModes(this);
        FitnessService.getInstance().start();
        FitnessService.getInstance().getK21Config().setProtocol(getResources().getInteger(R.integer.protocol));
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        ButterKnife.bind(this);
        btnClose.setOnClickListener(new AdvertClickListener(this));
    }

}

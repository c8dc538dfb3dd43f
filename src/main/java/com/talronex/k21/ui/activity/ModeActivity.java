/*
 * Shows a screen of mode buttons, one for each mode in TrainingModes, with the index received from
 * the caller marked as selected. onCreate reads that index. setupViews then sets the title, wires
 * the OK button to ModeConfirmListener and builds the buttons. The selected index, the selected
 * button and both colours are kept in package-visible fields.
 */
package com.talronex.k21.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talronex.k21.R;

import app.device.TrainingModes;
import app.util.ScreenUtils;

/**
 * Activity to handle mode selection
 */
public class ModeActivity extends AppCompatActivity {

    /** The request code for the activity */
    public static final int REQUEST_MODE_SELECT = 1001;

    @BindView(R.id.tvwTitle)
    TextView tvwTitle;
    @BindView(R.id.btnOK)
    ImageButton btnOK;
    @BindView(R.id.layModes)
    LinearLayout layModes;

    int selectedColor;
    int normalColor;
    int selectedMode;
    Button selectedButton;
    private View.OnClickListener itemClickListener =
            new ModeButtonClickListener(this);

    @SuppressLint("ClickableViewAccessibility")
    private void addModeButtons() {
        // Space left for the buttons: the screen height minus the title bar and the dialog
        // background.
        int height = ScreenUtils.getScreenHeight() -
                getResources().getDimensionPixelSize(R.dimen.title_height) -
                getResources().getDimensionPixelSize(R.dimen.mode_dlg_background_height);

        selectedColor = ContextCompat.getColor(this, R.color.colorBtnSelect);
        normalColor = ContextCompat.getColor(this, R.color.colorBtnNormal);

        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.mode_dlg_btn_width),
                getResources().getDimensionPixelSize(R.dimen.mode_dlg_btn_height));
        int modeCount = TrainingModes.getModeCount();
        // Splits the spare height into count + 1 equal gaps: a height of 1000, buttons 150 high
        // and 5 modes give (1000 - 750) / 6 = 41. If the buttons together are taller than the
        // space, the margin is negative.
        layout.topMargin = (height - layout.height * modeCount) / (modeCount + 1);

        for (int i = 0; i < modeCount; i++) {
            Button button = new Button(this);
            button.setBackgroundResource(R.drawable.dialog_mode_btn_selector);
            button.setPadding(0, 0, 0, 0);
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
            button.setAllCaps(false);
            button.setGravity(Gravity.CENTER);
            // The tag carries the mode index for the shared click listener.
            button.setTag(i);
            button.setOnClickListener(itemClickListener);
            button.setOnTouchListener(new GestureTouchListener(this));
            // Only the button at the received index starts selected, and its reference is kept in
            // selectedButton.
            if (i == selectedMode) {
                button.setSelected(true);
                button.setTextColor(selectedColor);
                selectedButton = button;
            } else {
                button.setTextColor(normalColor);
            }
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.mode_dlg_btn_textSize));
            button.setText(TrainingModes.getMode(i).getName());
            // The same params object is passed for every button, so all of them share its size and
            // margin.
            layModes.addView(button, layout);
        }
    }

    private void setupViews() {
        tvwTitle.setText(R.string.mode_title);
        btnOK.setVisibility(View.VISIBLE);
        btnOK.setOnClickListener(new ModeConfirmListener(this));
        addModeButtons();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode);
        ButterKnife.bind(this);
        // With no modeIndex extra, mode 0 is preselected.
        selectedMode = getIntent().getIntExtra("modeIndex", 0);
        setupViews();
        new ModeGestureListener(this);
    }
}

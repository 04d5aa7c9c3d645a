/*
 * Shows the phone number stored through SharedPreferencesUtils in the fragment_bind_phone layout,
 * and closes the screen when the OK button is tapped.
 */
package com.fenranix.auth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.utils.SharedPreferencesUtils;

public class WecanAccountBindInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bind_phone);
        initView();
    }

    private void initView() {
        // getPhone is read once while the view is set up, so a number saved after the screen opens
        // is not shown until the activity is created again.
        SharedPreferencesUtils spUtils = new SharedPreferencesUtils(getBaseContext());
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView phoneTxtView = findViewById(R.id.phone_number);
        phoneTxtView.setText(spUtils.getPhone());
    }
}

package com.lanrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrania.bloodcell.Login;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Terms;

/**
 * The terms screen as opened from Login's terms and about-us links: its back icon returns to Login.
 */
public class TermsFromLogin extends Terms {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }
}

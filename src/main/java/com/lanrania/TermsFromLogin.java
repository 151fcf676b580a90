package com.lanrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrania.bloodcell.Login;
import com.lanrania.bloodcell.R;

/**
 * Terms screen opened from Login's terms and about-us links. Its back icon returns to Login.
 */
public class TermsFromLogin extends AppCompatActivity {

    ImageView menu_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        menu_back = findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }
}

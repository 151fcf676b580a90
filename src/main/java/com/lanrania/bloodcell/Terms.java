/*
 * Shows the static terms screen, whose back icon starts the dashboard activity.
 */
package com.lanrania.bloodcell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.AlmeTo.NewDashboard;

public class Terms extends AppCompatActivity {

    PreferenceUtils pref;
    ImageView menu_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        menu_back=findViewById(R.id.menu_back);

        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new dashboard instance without finishing this screen.
                Intent i=new Intent(getApplicationContext(),NewDashboard.class);
                startActivity(i);
            }
        });
        pref = new PreferenceUtils(getApplicationContext());
     
    }

   
}

/*
 * Displays the transaction layout, makes the back control finish the activity, and looks up the
 * address list view.
 */
package com.cyrivo.client.android.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrivo.client.android.R;

public class TransactionActivity extends AppCompatActivity {
    private ListView selectAddrListview;
    private RelativeLayout back;

    private void initView() {
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        selectAddrListview = (ListView) findViewById(R.id.select_addr_listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // Runs after setContentView, since the findViewById calls in initView need the inflated
        // layout.
        initView();
    }
}

package com.cyrivo.client.android.wallet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.repository.SharedPreferenceRepository;
import com.cyrivo.client.android.wallet.utils.ToastUtils;

import org.web3j.crypto.WalletUtils;

import java.util.List;

/**
 * Address book: lists saved addresses and adds new ones. Tapping one returns it as "address".
 */
public class ContactsActivity extends BaseActivity {

    private SharedPreferenceRepository preferences;
    private ArrayAdapter<String> adapter;
    private List<String[]> contacts;

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_contacts;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected boolean initOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected ActivityDisposables getPresent() {
        return null;
    }

    @Override
    public void initToolBar() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_contacts_title);
    }

    @Override
    public void initDatas() {
        preferences = SwftCoinApplication.getRepositoryFactory().preferenceRepository;
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_contacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("address", contacts.get(position)[1]));
            finish();
        });
        showContacts();
    }

    @Override
    public void configViews() {
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            EditText etName = findViewById(R.id.et_contact_name);
            EditText etAddress = findViewById(R.id.et_contact_address);
            String address = etAddress.getText().toString().trim();
            if (!WalletUtils.isValidAddress(address)) {
                ToastUtils.showToast(R.string.wallet_address_invalid);
                return;
            }
            String name = etName.getText().toString().trim();
            preferences.addContact(TextUtils.isEmpty(name) ? address : name, address);
            etName.setText("");
            etAddress.setText("");
            showContacts();
        });
    }

    private void showContacts() {
        contacts = preferences.getContacts();
        adapter.clear();
        for (String[] contact : contacts) {
            adapter.add(contact[0] + "\n" + contact[1]);
        }
    }
}

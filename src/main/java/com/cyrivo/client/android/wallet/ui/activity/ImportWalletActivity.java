package com.cyrivo.client.android.wallet.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.base.BaseActivity;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.ui.fragment.ImportKeystoreFragment;
import com.cyrivo.client.android.wallet.ui.fragment.ImportMnemonicFragment;
import com.cyrivo.client.android.wallet.ui.fragment.ImportPrivateKeyFragment;
import com.cyrivo.client.android.wallet.utils.ToastUtils;
import com.cyrivo.client.android.wallet.utils.WalletDaoUtils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

/**
 * Imports a wallet on the chain chosen before (AppSession.isCreateEthWallet) from a mnemonic, a
 * private key or a keystore, one tab each.
 */
public class ImportWalletActivity extends BaseActivity {

    /** Smallest wallet password length. */
    public static final int MIN_PWD_LENGTH = 8;

    private final Fragment[] fragments = {new ImportMnemonicFragment(), new ImportPrivateKeyFragment(),
            new ImportKeystoreFragment()};
    private final int[] titles = {R.string.wallet_import_mnemonic, R.string.wallet_import_private_key,
            R.string.wallet_import_keystore};

    /**
     * Runs maker on the io scheduler, refuses an address already stored on the chain, stores the
     * wallet as the current one and reports it on the main thread.
     */
    public static Single<ETHWallet> saveWallet(Callable<ETHWallet> maker) {
        return Single.fromCallable(() -> {
            ETHWallet wallet = maker.call();
            if (WalletDaoUtils.checkRepeatByAddress(wallet.getAddress(), wallet.isETHChain())) {
                new java.io.File(wallet.getKeystorePath()).delete();
                throw new IllegalStateException("wallet exists");
            }
            WalletDaoUtils.insertNewWallet(wallet);
            AppSession.getInstance().setEthWalletState(wallet.isETHChain());
            AppSession.getInstance().setDWalletState(true);
            return wallet;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Shows a toast and returns false when the passwords are too short or differ. */
    public static boolean verifyPassword(String pwd, String pwdAgain) {
        if (pwd.length() < MIN_PWD_LENGTH) {
            ToastUtils.showToast(R.string.wallet_pwd_too_short);
            return false;
        }
        if (!pwd.equals(pwdAgain)) {
            ToastUtils.showToast(R.string.error_compare_password);
            return false;
        }
        return true;
    }

    /** The toast after a failed create or import. */
    public static void showError(Throwable e) {
        e.printStackTrace();
        ToastUtils.showToast(e instanceof IllegalStateException ? R.string.wallet_exists : R.string.wallet_import_failed);
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.wallet_activity_import_wallet;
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
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wallet_import_title);
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void configViews() {
        ViewPager viewPager = findViewById(R.id.vp_load_wallet);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    /** Called by the tabs once their wallet is stored. */
    public void onWalletImported() {
        ToastUtils.showToast(R.string.wallet_import_success);
        setResult(RESULT_OK);
        finish();
    }
}

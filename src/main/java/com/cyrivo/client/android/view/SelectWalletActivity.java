/*
 * Hosts the native side of a Flutter wallet UI and the screen that leads into it. init takes the
 * Flutter engine cached under "swft_mpc_engine", which must already be in FlutterEngineCache. It
 * registers a handler on "channel_method" that maps each Dart method name to a call into Briterex,
 * Ethereum, Solana or Keystore and replies with the result. It then sets up the screen: a tips
 * line whose trailing link opens DWalletHome, a back button, and a new-wallet button. That button
 * sends the current language over "channel_swft" and then opens a FlutterFragmentActivity on the
 * same cached engine.
 */
package com.cyrivo.client.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.cyrivo.client.android.R;
import com.cyrivo.client.android.net.ActivityDisposables;
import com.cyrivo.client.android.util.AndroidUtils;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.util.ClickGuard;
import com.cyrivo.client.android.wallet.ui.activity.DWalletHome;

import briterex.Briterex;

import io.flutter.plugin.common.MethodChannel;

import ethereum.Ethereum;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.List;

import keystore.Keystore;

import solana.Solana;

public class SelectWalletActivity extends SwftBaseActivity {
    private SelectWalletActivity activity;
    private AppSession iCenter = AppSession.getInstance();

    @Override
    protected boolean needActionBar() {
        return false;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.activity_wallet_select;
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
    protected void init(Bundle savedInstanceState) {
        AndroidUtils.setupStatusBar(this);
        activity = this;

        //flutter method
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("swft_mpc_engine");
        // FlutterEngineCache.get returns null when nothing is cached under that key, and the
        // dereference on this line would then throw.
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "channel_method");
        methodChannel.setMethodCallHandler((call, result) -> {
            // value is the one reply for every branch that reaches result.success. If a library
            // call throws, the stack trace is printed and value stays null, so Dart receives a
            // null result, not an error.
            String value = null;
            if (call.method.equals("method_create_mnemonic")) {
                try {
                    value = Briterex.createMnemonic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("method_create")) {
                // Arguments arrive as a list: index 0 is the mnemonic and index 1 the passphrase.
                // The remaining arguments 0, 1 and false are fixed here.
                List<Object> params = (List<Object>) call.arguments;
                String mnemonic = (String) params.get(0);
                String passphrase = (String) params.get(1);
                try {
                    value = Briterex.getHDWalletFromMnemonicAsString(mnemonic,
                            passphrase, 0, 1, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("method_create_from_private_key")) {
                List<Object> param = (List<Object>) call.arguments;
                try {
                    // Index 2 must be a Boolean for the cast. The first two entries go through
                    // toString, so non-string values are accepted.
                    value = Briterex.getHDWalletFromPrivateKeyAsString(param.get(0).toString(),
                            param.get(1).toString(), false, (Boolean) param.get(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("erc20_transfer_data")) {
                // The single-argument methods from here on take the whole of call.arguments as one
                // string through toString.
                String params = call.arguments.toString();
                try {
                    value = Ethereum.encodeErc20Transfer(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("erc721_transfer_data")) {
                String params = call.arguments.toString();
                try {
                    value = Ethereum.encodeErc721TransferFrom(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("erc1155_transfer_data")) {
                String params = call.arguments.toString();
                try {
                    value = Ethereum.encodeErc1155SafeTransferFrom(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("eth_sign")) {
                String params = call.arguments.toString();
                try {
                    value = Ethereum.signTransaction(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("sol_sign_and_send")) {
                String params = call.arguments.toString();
                try {
                    value = Solana.solTransaction(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("erc20_transfer_data_sol")) {
                String params = call.arguments.toString();
                try {
                    value = Solana.solErc20Transaction(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("sol_token_decimals")) {
                String params = call.arguments.toString();
                try {
                    value = Solana.getSolTokenDecimals(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("sol_sign_transaction")) {
                String params = call.arguments.toString();
                try {
                    value = Solana.signTransaction(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("go_encrypt")) {
                // go_encrypt and go_decrypt each take two list entries, convert them with toString
                // and pass them to Keystore in the same order.
                List<Object> params = (List<Object>) call.arguments;
                try {
                    value = Keystore.encryptKeystore(params.get(0).toString(),
                            params.get(1).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("go_decrypt")) {
                List<Object> params = (List<Object>) call.arguments;
                try {
                    value = Keystore.decryptKeystore(params.get(0).toString(),
                            params.get(1).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (call.method.equals("verify_address")) {
                String params = call.arguments.toString();
                // The Boolean from isHexAddress is sent at once, and the return skips the shared
                // string reply below.
                result.success(Ethereum.isHexAddress(params));
                return;
            } else if (call.method.equals("sign_data")) {
                List<Object> params = (List<Object>) call.arguments;
                try {
                    value = Ethereum.signData(params.get(0).toString(), params.get(1).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // unknown methods get no reply
                return;
            }
            // Reached by every recognised name except verify_address.
            result.success(value);
        });

        TextView title = findViewById(R.id.title);
        TextView walletTips = findViewById(R.id.wallet_tips);
        String tips = activity.getString(R.string.wallet_update_tips);
        String tipsBtn = activity.getString(R.string.wallet_update_tips_btn);
        // The button text is appended after tips, so every span covers tips.length() to
        // tips.length()+tipsBtn.length(). With a 10-character tips and a 4-character button, that
        // range is 10 to 14, exactly the button text.
        SpannableString spannableString = new SpannableString(tips + tipsBtn);
        // The URL is empty and onClick is overridden, so a tap opens DWalletHome and no URL is
        // resolved.
        spannableString.setSpan(new URLSpan("") {
            @Override
            public void onClick(View widget) {
                if (ClickGuard.isClickAllowed()) {
                    activity.startActivity(new Intent(activity, DWalletHome.class));
                }
            }
        }, tips.length(), tips.length() + tipsBtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), tips.length(), tips.length() + tipsBtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(activity, R.style.oldWalletTextStyle), tips.length(), tips.length() + tipsBtn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        walletTips.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        walletTips.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.lg_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed())
                    finish();
            }
        });

        findViewById(R.id.new_wallet_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isClickAllowed()) {
                    // This channel is on the same engine that the Flutter screen about to open
                    // uses. A language starting with "zh" sends "zh"; any other sends "en".
                    // invokeMethod is called before the activity starts.
                    MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "channel_swft");
                    if (iCenter.getLanguage().startsWith("zh")) {
                        channel.invokeMethod("switchLanguage", "zh");
                    } else {
                        channel.invokeMethod("switchLanguage", "en");
                    }
                    // withCachedEngine reuses the engine that holds the "channel_method" handler,
                    // so Dart calls made from the opened screen reach the handler above.
                    startActivity(FlutterFragmentActivity.withCachedEngine("swft_mpc_engine").build(activity));
                }
            }
        });
    }
}

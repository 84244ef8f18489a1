// Stand-in for the WalletConnect wrapper's log callback.
package com.zero.walletconnect.walletconnect.log;

public interface LogCallBack {
    void e(String TAG, String LogMsg);

    void i(String TAG, String LogMsg);
}

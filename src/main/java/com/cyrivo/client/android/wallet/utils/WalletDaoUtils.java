package com.cyrivo.client.android.wallet.utils;

import com.cyrivo.client.android.application.SwftCoinApplication;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.domain.ETHWallet;
import com.cyrivo.client.android.wallet.domain.ETHWalletDao;

import java.io.File;
import java.util.List;

/**
 * Wallet rows of the greenDAO database. Exactly one wallet is current while any exist; the chain
 * of the current wallet follows the chain chosen in AppSession (see switchNet).
 */
public class WalletDaoUtils {

    private static ETHWalletDao dao() {
        return SwftCoinApplication.getInstance().getDaoSession().getETHWalletDao();
    }

    private static String chainOf(boolean isEth) {
        return isEth ? ETHWallet.CHAIN_ETH : ETHWallet.CHAIN_BSC;
    }

    /** Stores a new wallet and makes it the current one. */
    public static void insertNewWallet(ETHWallet wallet) {
        clearCurrent();
        wallet.setIsCurrent(true);
        dao().insert(wallet);
    }

    public static List<ETHWallet> loadAll() {
        return dao().loadAll();
    }

    public static List<ETHWallet> loadChainWallets(boolean isEth) {
        return dao().queryBuilder().where(ETHWalletDao.Properties.ChainType.eq(chainOf(isEth))).list();
    }

    public static ETHWallet getWallet(long walletId) {
        return dao().load(walletId);
    }

    /** The current wallet, or null when there is none. */
    public static ETHWallet getCurrent() {
        List<ETHWallet> list = dao().queryBuilder().where(ETHWalletDao.Properties.IsCurrent.eq(true)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Makes the wallet with this id the current one. */
    public static ETHWallet updateCurrent(long walletId) {
        ETHWallet wallet = dao().load(walletId);
        if (wallet != null) {
            clearCurrent();
            wallet.setIsCurrent(true);
            dao().update(wallet);
        }
        return wallet;
    }

    /**
     * Selects a chain: AppSession records it and, when the current wallet is on the other chain,
     * the last wallet of the chosen chain becomes current (the current wallet stays if the chain
     * has none).
     */
    public static void switchNet(boolean isEth) {
        AppSession.getInstance().setEthWalletState(isEth);
        ETHWallet current = getCurrent();
        if (current != null && current.isETHChain() == isEth) {
            return;
        }
        List<ETHWallet> list = loadChainWallets(isEth);
        if (!list.isEmpty()) {
            updateCurrent(list.get(list.size() - 1).getId());
        }
    }

    public static void updateWalletName(long walletId, String name) {
        ETHWallet wallet = dao().load(walletId);
        if (wallet != null) {
            wallet.setName(name);
            dao().update(wallet);
        }
    }

    public static void setIsBackup(long walletId) {
        ETHWallet wallet = dao().load(walletId);
        if (wallet != null) {
            wallet.setIsBackup(true);
            dao().update(wallet);
        }
    }

    public static void update(ETHWallet wallet) {
        dao().update(wallet);
    }

    /**
     * Deletes the wallet and its keystore file. If it was current, the last remaining wallet
     * becomes current. Returns the new current wallet, or null when none is left.
     */
    public static ETHWallet deleteWallet(long walletId) {
        ETHWallet wallet = dao().load(walletId);
        if (wallet != null) {
            if (wallet.getKeystorePath() != null) {
                new File(wallet.getKeystorePath()).delete();
            }
            dao().deleteByKey(walletId);
        }
        ETHWallet current = getCurrent();
        if (current == null) {
            List<ETHWallet> list = loadAll();
            if (!list.isEmpty()) {
                current = updateCurrent(list.get(list.size() - 1).getId());
            }
        }
        return current;
    }

    /** True when a wallet already has this name. */
    public static boolean walletNameChecking(String name) {
        return dao().queryBuilder().where(ETHWalletDao.Properties.Name.eq(name)).count() > 0;
    }

    /** True when this address is already stored for the chain (addresses compare ignoring case). */
    public static boolean checkRepeatByAddress(String address, boolean isEth) {
        for (ETHWallet wallet : loadChainWallets(isEth)) {
            if (wallet.getAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    /** A free name such as "ETH-Wallet 2" for wallets that are imported without a name. */
    public static String generateNewWalletName(boolean isEth) {
        String prefix = chainOf(isEth) + "-Wallet ";
        int i = loadChainWallets(isEth).size() + 1;
        while (walletNameChecking(prefix + i)) {
            i++;
        }
        return prefix + i;
    }

    private static void clearCurrent() {
        List<ETHWallet> list = dao().queryBuilder().where(ETHWalletDao.Properties.IsCurrent.eq(true)).list();
        for (ETHWallet wallet : list) {
            wallet.setIsCurrent(false);
        }
        dao().updateInTx(list);
    }
}

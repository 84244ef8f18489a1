package com.cyrivo.client.android.wallet.domain;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * One wallet row of the "wallet" database. password holds the MD5 of the wallet password, the key
 * itself lives only in the encrypted keystore file at keystorePath. chainType is "ETH" or "BSC".
 */
@Entity
public class ETHWallet {

    public static final String CHAIN_ETH = "ETH";
    public static final String CHAIN_BSC = "BSC";

    @Id(autoincrement = true)
    private Long id;
    private String address;
    private String name;
    private String password;
    private String passwordHint;
    private String keystorePath;
    private String mnemonic;
    private String chainType;
    private boolean isCurrent;
    private boolean isBackup;

    @Generated
    public ETHWallet(Long id, String address, String name, String password, String passwordHint,
                     String keystorePath, String mnemonic, String chainType, boolean isCurrent,
                     boolean isBackup) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.password = password;
        this.passwordHint = passwordHint;
        this.keystorePath = keystorePath;
        this.mnemonic = mnemonic;
        this.chainType = chainType;
        this.isCurrent = isCurrent;
        this.isBackup = isBackup;
    }

    @Generated
    public ETHWallet() {
    }

    public boolean isETHChain() {
        return !CHAIN_BSC.equals(chainType);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordHint() {
        return passwordHint;
    }

    public void setPasswordHint(String passwordHint) {
        this.passwordHint = passwordHint;
    }

    public String getKeystorePath() {
        return keystorePath;
    }

    public void setKeystorePath(String keystorePath) {
        this.keystorePath = keystorePath;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getChainType() {
        return chainType;
    }

    public void setChainType(String chainType) {
        this.chainType = chainType;
    }

    public boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public boolean getIsBackup() {
        return isBackup;
    }

    public void setIsBackup(boolean isBackup) {
        this.isBackup = isBackup;
    }
}

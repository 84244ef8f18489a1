package com.cyrivo.client.android.wallet.domain;

/**
 * One word of the mnemonic while the user rebuilds it to verify the backup.
 */
public class VerifyMnemonicWordTag {

    private String mnemonicWord;
    private boolean selected;

    public VerifyMnemonicWordTag(String mnemonicWord) {
        this.mnemonicWord = mnemonicWord;
    }

    public String getMnemonicWord() {
        return mnemonicWord;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

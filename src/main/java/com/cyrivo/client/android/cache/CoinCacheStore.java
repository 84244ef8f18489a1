package com.cyrivo.client.android.cache;

import android.content.Context;

import com.cyrivo.client.android.bean.MarketCoin;
import com.cyrivo.client.android.util.JsonUtils;

import org.codehaus.jackson.JsonNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The market coin id list, cached as JSON in a file of the app's private files folder.
 * MarketActivity stores the list; the market pages read it to find a coin's detail link.
 */
public class CoinCacheStore {

    private static final String COIN_FILE = "MarketCoinID.txt";

    private CoinCacheStore() {
    }

    /**
     * Writes data as JSON to the named file, replacing what it held.
     */
    public static void save(Context context, String fileName, JsonNode data) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cached coin list, or null when nothing is cached or the file cannot be read.
     */
    public static List<MarketCoin> getCoins(Context context) {
        File file = new File(context.getFilesDir(), COIN_FILE);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return JsonUtils.parseJsonList(new String(data, StandardCharsets.UTF_8), MarketCoin.class);
    }
}

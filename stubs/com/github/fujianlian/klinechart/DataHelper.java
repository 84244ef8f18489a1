// Stand-in for KLineChart's DataHelper: works out the indicators of a candle list (MA, BOLL,
// MACD, KDJ, RSI, WR) in place.
package com.github.fujianlian.klinechart;

import java.util.List;

public class DataHelper {
    public static void calculate(List<KLineEntity> list) {
        float ema12 = 0, ema26 = 0, dea = 0, k = 50, d = 50, gain = 0, loss = 0;
        for (int i = 0; i < list.size(); i++) {
            KLineEntity p = list.get(i);
            p.MA5Price = ma(list, i, 5, false);
            p.MA10Price = ma(list, i, 10, false);
            p.MA20Price = ma(list, i, 20, false);
            p.MA30Price = ma(list, i, 30, false);
            p.MA60Price = ma(list, i, 60, false);
            p.MA5Volume = ma(list, i, 5, true);
            p.MA10Volume = ma(list, i, 10, true);
            // BOLL(20, 2): middle band is MA20, the outer bands two standard deviations away
            int n = Math.min(20, i + 1);
            float sq = 0;
            for (int j = i - n + 1; j <= i; j++) {
                sq += (list.get(j).Close - p.MA20Price) * (list.get(j).Close - p.MA20Price);
            }
            float sd = (float) Math.sqrt(sq / n);
            p.mb = p.MA20Price;
            p.up = p.mb + 2 * sd;
            p.dn = p.mb - 2 * sd;
            // MACD(12, 26, 9)
            ema12 = i == 0 ? p.Close : ema12 * 11 / 13 + p.Close * 2 / 13;
            ema26 = i == 0 ? p.Close : ema26 * 25 / 27 + p.Close * 2 / 27;
            p.dif = ema12 - ema26;
            dea = i == 0 ? p.dif : dea * 8 / 10 + p.dif * 2 / 10;
            p.dea = dea;
            p.macd = (p.dif - p.dea) * 2;
            // KDJ(9, 3, 3) and WR(14) from the highest high and lowest low of the window
            float[] hl9 = highLow(list, i, 9), hl14 = highLow(list, i, 14);
            float rsv = hl9[0] == hl9[1] ? 0 : (p.Close - hl9[1]) / (hl9[0] - hl9[1]) * 100;
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            p.k = k;
            p.d = d;
            p.j = 3 * k - 2 * d;
            p.r = hl14[0] == hl14[1] ? 0 : -100 * (hl14[0] - p.Close) / (hl14[0] - hl14[1]);
            // RSI(14), smoothed averages of gains and losses
            float change = i == 0 ? 0 : p.Close - list.get(i - 1).Close;
            gain = (gain * 13 + Math.max(change, 0)) / 14;
            loss = (loss * 13 + Math.max(-change, 0)) / 14;
            p.rsi = gain + loss == 0 ? 0 : gain / (gain + loss) * 100;
        }
    }

    private static float ma(List<KLineEntity> list, int i, int days, boolean volume) {
        int n = Math.min(days, i + 1);
        float sum = 0;
        for (int j = i - n + 1; j <= i; j++) {
            sum += volume ? list.get(j).Volume : list.get(j).Close;
        }
        return sum / n;
    }

    private static float[] highLow(List<KLineEntity> list, int i, int days) {
        float high = -Float.MAX_VALUE, low = Float.MAX_VALUE;
        for (int j = Math.max(0, i - days + 1); j <= i; j++) {
            high = Math.max(high, list.get(j).High);
            low = Math.min(low, list.get(j).Low);
        }
        return new float[]{high, low};
    }
}

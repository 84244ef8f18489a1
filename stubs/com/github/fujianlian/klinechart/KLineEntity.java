// Stand-in for KLineChart's KLineEntity: one candle (date, open/high/low/close, volume) and the
// indicators DataHelper works out for it.
package com.github.fujianlian.klinechart;

public class KLineEntity {
    public String Date;
    public float Open, High, Low, Close, Volume;
    public float MA5Price, MA10Price, MA20Price, MA30Price, MA60Price, MA5Volume, MA10Volume;
    public float up, mb, dn, dif, dea, macd, k, d, j, rsi, r;

    public void setDate(String date) { Date = date; }
    public void setOpen(float open) { Open = open; }
    public void setHigh(float high) { High = high; }
    public void setLow(float low) { Low = low; }
    public void setClose(float close) { Close = close; }
    public void setVolume(float volume) { Volume = volume; }
}

// Stand-in for KLineChart's Status: the main chart's indicator.
package com.github.fujianlian.klinechart.draw;

public enum Status {
    MA, BOLL, NONE
}

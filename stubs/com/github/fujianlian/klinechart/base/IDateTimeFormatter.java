// Stand-in for KLineChart's IDateTimeFormatter: how the chart's time axis prints a date.
package com.github.fujianlian.klinechart.base;

import java.util.Date;

public interface IDateTimeFormatter {
    String format(Date date);
}

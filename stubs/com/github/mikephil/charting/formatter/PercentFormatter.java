// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (the chart
// library is not on this build's classpath): marks slice values as shown in percent; the stand-in
// chart draws no value labels.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
    public PercentFormatter() {
    }
}

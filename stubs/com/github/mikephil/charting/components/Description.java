// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (the chart library is
// not on this build's classpath): holds whether the chart's description is enabled.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stored only here; MPAndroidChart draws it when enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

// Stand-in for MPAndroidChart's Legend, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

/**
 * The chart's legend; here only switched on or off.
 */
public class Legend extends ComponentBase {
}

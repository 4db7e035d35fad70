// Stand-in for MPAndroidChart's Description, used because MPAndroidChart is not served here.
package com.github.mikephil.charting.components;

/**
 * The chart's description text; here only switched on or off.
 */
public class Description extends ComponentBase {
}

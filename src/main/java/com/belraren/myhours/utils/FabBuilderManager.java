/*
 * Supplies boom-menu button builders, each taking the next image, label and two text colours from
 * parallel static arrays through static cursors that wrap to 0. The cursors are shared by every
 * caller, so call order decides pairing. Images and labels advance once per builder, colours
 * twice. After exactly three builders all three cursors are back at 0.
 */
package com.belraren.myhours.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.belraren.myhours.R;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;

public class FabBuilderManager {

    private static int[] imageResources = {
            R.drawable.menu_all_projects,
            R.drawable.menu_report,
            R.drawable.menu_setting

    };

    private static int[] colorResouce = {

            Color.parseColor("#ff5350"),
            Color.parseColor("#ff76c7"),
            Color.parseColor("#5c6b9d")

    };

    private static String[] stringName = {
            "All Project",
            "Report",
            "Setting"
    };

    /**
     * Cursor state lives for the whole process, so a menu built later continues where the previous
     * calls stopped.
     */
    private static int imageResourceIndex = 0;
    private static int stringIndex = 0;
    private static int colorIndex = 0;

    private static String carName = "";

    private static FabBuilderManager ourInstance = new FabBuilderManager();


    /**
     * The bounds check runs before the read, so a cursor left at the array's length wraps to 0
     * instead of overflowing.
     */
    public static int getImageResource() {
        if (imageResourceIndex >= imageResources.length)
            imageResourceIndex = 0;
        return imageResources[imageResourceIndex++];
    }

    public static String getString() {
        if (stringIndex >= stringName.length)
            stringIndex = 0;
        return stringName[stringIndex++];
    }

    public static int getColor() {
        if (colorIndex >= colorResouce.length)
            colorIndex = 0;
        return colorResouce[colorIndex++];
    }

    /**
     * getColor runs twice, for normal and highlighted text. The first builder therefore gets
     * #ff5350 and #ff76c7, the second #5c6b9d and #ff5350, the third #ff76c7 and #5c6b9d.
     */
    public static TextInsideCircleButton.Builder getTextInsideCircleButtonBuilder(Context context) {
        Typeface myFont = ResourcesCompat.getFont(context, R.font.bold);
        return new TextInsideCircleButton.Builder()
                .normalImageRes(getImageResource())
                .normalText(getString())
                .normalColor(Color.parseColor("#ffffff"))
                .normalTextColor(getColor())
                .shadowEffect(false)
                .textPadding(new Rect(0, 15, 0, 0))
                .highlightedColor(Color.parseColor("#ffffff"))
                .highlightedTextColor(getColor())
                .typeface(myFont);
    }


}

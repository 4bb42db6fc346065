/*
 * Works out the home menu's button sizes from the display.
 */
package tri.gcon.csns2021.Library

import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenHelper {
    /**
     * Sizes the home menu for the screen, three buttons a row: button width, button height, gap
     * between buttons, bottom margin of each row and left margin of each row, in pixels.
     */
    fun GetButtonSize(wm: WindowManager, settings: AppSettings): Array<Int?> {
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        val rows = (settings.buttons + 2) / 3
        val gap = metrics.widthPixels / 30
        val width = (metrics.widthPixels - 4 * gap) / 3
        // With 12 buttons on a 1080 by 1920 screen: rows is 4 and gap is 36. Width is (1080 - 144)
        // / 3 = 312. Height is min(312, (1920 - 180) / 4 = 435) = 312, so buttons stay square
        // unless the height runs short.
        val height = minOf(width, (metrics.heightPixels - (rows + 1) * gap) / rows)
        return arrayOf(width, height, gap, gap, gap)
    }
}

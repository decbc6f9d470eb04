package theme

import androidx.core.graphics.ColorUtils

/** Whether [color] is dark: its luminance is below the middle. */
fun isDark(color: Int): Boolean = ColorUtils.calculateLuminance(color) < 0.5

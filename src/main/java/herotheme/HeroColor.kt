package herotheme

import android.graphics.Color
import colors.HeroColorLookup
import com.renvolia.templateapp.core.startup.Startup

/** A hero's colour for a station; black when the station has none. */
class HeroColor(private val stationId: String, private val heroType: Startup.HeroType) {
    fun toColorInt(): Int = HeroColorLookup(stationId, heroType).getColor() ?: Color.BLACK
}

/*
 * Resolves a hero slide's colour, else the station's primary background colour.
 */
package colors

import com.renvolia.templateapp.core.startup.Startup

class HeroColorResolver(private val stationId: String, private val heroType: Startup.HeroType) {
    fun resolve(): Int? = HeroColorLookup(stationId, heroType).getColor()
}

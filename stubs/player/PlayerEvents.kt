// Stand-in for the media player SDK's event types (the engine can't run here).
package player

import android.os.BaseBundle
import android.os.Bundle

enum class SourceType { LIVE, IP_OD }

/** Where the current item comes from. */
class PlayerSource(val type: SourceType)

class PlayerStateEvent(val state: Player.State)

/** A progress or state event about the current item; progress events carry "progress" in percent. */
class PlayerEvent(val source: SourceType, val type: Type, val extras: Bundle?) {

    fun getServiceType(): SourceType = source

    fun getEventType(): EventType = EventType.valueOf(type.name)

    fun getData(): BaseBundle? = extras

    enum class Type { PROGRESS, STATE }

    enum class EventType { PROGRESS, STATE }
}

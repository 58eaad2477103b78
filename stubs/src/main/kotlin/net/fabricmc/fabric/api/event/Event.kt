// Stand-in for Fabric API's Event: listeners in registration order, and an invoker that combines
// them as the real event of that kind does.
package net.fabricmc.fabric.api.event

class Event<T>(combine: (List<T>) -> T) {
    private val listeners = ArrayList<T>()
    private val invoker = combine(listeners)

    fun register(listener: T) { listeners += listener }
    fun invoker(): T = invoker
}

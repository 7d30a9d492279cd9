package com.dravalix.scs.scstracksdk

/**
 * The SDK's object graph as its workers and services ask for it: `SessionProvider.component`,
 * `getComponent()` or `instance()`. It is the one [TrackComponentHolder] holds.
 */
internal object SessionProvider {
    /**
     * This is static, so everything that goes through INSTANCE shares one component. It stays null
     * until setComponent runs.
     */
    @get:JvmName("component")
    val component: TrackComponent?
        get() = TrackComponentHolder.component

    @JvmStatic
    fun getComponent(): TrackComponent? = TrackComponentHolder.component

    @JvmStatic
    fun instance(): TrackComponent? = TrackComponentHolder.component

    @JvmStatic
    fun setComponent(component: TrackComponent) {
        TrackComponentHolder.component = component
    }
}

/*
 * Tracks network connectivity and pushes two flags to each subscribed listener on every change:
 * whether Wi-Fi or mobile data is connected, and whether Wi-Fi in particular is connected. An
 * atomic flag ensures that start registers the receiver only once and that stop unregisters it
 * only after a registration. Listeners are keyed by tag in a concurrent map, so subscribing again
 * with the same tag replaces the earlier listener.
 */
package com.dravalix.scs.scstracksdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * BroadcastReceiver implementation of NetworkManager.
 *
 * It uses connectivity change broadcasts to detect connection changes and notifies
 * every subscribed listener.
 */
internal class ConnectivityReceiver(private val context: Context) :
    BroadcastReceiver(), NetworkManager {
    private val intentFilter: IntentFilter =
        IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    private val callbacks: MutableMap<String, ConnectionStateListener> = ConcurrentHashMap()
    /**
     * Prevents double registration, which would deliver each broadcast twice. It also prevents
     * unregistering a receiver that was never registered, which throws IllegalArgumentException.
     */
    private val registered = AtomicBoolean(false)
    /**
     * This only drops listeners and leaves the receiver registered, so stop must still be called
     * separately.
     */
    override fun close() {
        callbacks.clear()
    }

    override fun isNetworkAvailable(): Boolean {
        val activeNetworkInfo = activeNetworkInfo2
        return (activeNetworkInfo != null
                && activeNetworkInfo.isConnected
                && (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
                || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE))
    }

    override fun subscribe(tag: String, callback: ConnectionStateListener) {
        callbacks[tag] = callback
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The sticky broadcast delivered at registration reports the existing state rather than a
        // change, so it is skipped.
        if (isInitialStickyBroadcast) return
        for (listener in this.callbacks.values)
            listener.onStateChanged(isNetworkAvailable(), hasActiveConnection())
    }

    override fun hasActiveConnection(): Boolean {
        // Only a Wi-Fi connection counts here
        val activeNetworkInfo = activeNetworkInfo2
        return (activeNetworkInfo != null
                && activeNetworkInfo.isConnected
                && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI)
    }

    override fun start() {
        if (registered.compareAndSet(false, true)) {
            ContextCompat.registerReceiver(
                context, this, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    override fun stop() {
        if (registered.compareAndSet(true, false)) context.unregisterReceiver(this)
    }

    override fun unsubscribe(tag: String) {
        callbacks.remove(tag)
    }

    /**
     * The active network is queried again on each read, so every check reflects the current
     * network.
     */
    private val activeNetworkInfo2: NetworkInfo?
        get() {
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.activeNetworkInfo
        }
}

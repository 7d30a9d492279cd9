package host

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * The tracking SDK's receiver for the messages of its service and of the cooler link: each
 * send(code, Bundle) reaches the listener, on the handler's thread.
 */
class CoolerHost(private val listener: CoolerEventListener, handler: Handler?) : ResultReceiver(handler) {

    interface CoolerEventListener {
        fun onServiceMessage(type: Int, data: Bundle?)
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        listener.onServiceMessage(resultCode, resultData)
    }
}

/*
 * Wraps an Android BluetoothGatt so that each GATT request blocks until its matching callback
 * arrives. Each request method checks the connection flag, then runSync stores an Operation as
 * currentOperation, starts the request and waits on that Operation. The wait ends when a callback
 * routed through unlockOperation, the timeout thread or interrupt() wakes it, and any failure is
 * rethrown as a SyncGatt.Exception. The Async variants run the same blocking call on a
 * single-thread executor through AsyncTask and report to a Callback, with optional repeats.
 * Callbacks are also passed on to an optional outer BluetoothGattCallback.
 */
package com.zaldaro.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SyncGatt extends BluetoothGattCallback {

    private final Context mCtx;
    private final String mMacAddress;
    private final BluetoothGattCallback mCallback;
    private BluetoothAdapter mAdapter;
    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;

    /**
     * A single thread makes every Async call queue behind the previous one, so blocking operations
     * started only through these methods never overlap.
     */
    private final Executor asyncExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set by close() so that the next connect creates a new BluetoothGatt instead of reusing the
     * closed one.
     */
    private boolean isClosed = false;
    /**
     * Written by onConnectionStateChange and close(), and read under the class lock by every
     * request method's precondition check.
     */
    private boolean isConnected = false;
    /**
     * Nothing in this class clears this once interrupt() sets it, so every later runSync throws
     * InterruptedException and connect stops retrying.
     */
    private boolean needInterrupt = false;

    // таймаут на выполнение
    private static final int OPERATION_TIMEOUT = 15000;
    // общий таймаут connect
    private static final int CONNECTION_TIMEOUT = 30000;
    // таймаут до принудительного переподключение
    private static final int CONNECT_FAST_FAIL = 3000;
    // количество попыток переподключится
    private static final int RECONNECT_TRIES = 3;

    /**
     * The Operation that callbacks may complete; it is replaced at the start of each runSync and
     * never cleared afterwards.
     */
    private Operation currentOperation;
    private static final HashSet<String> connected = new LinkedHashSet<>();

    /**
     * Inside this class the simple name Exception means this type, so catch (Exception) here
     * catches only it, and code that wants the JDK class spells out java.lang.Exception.
     */
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        /**
         * Prefixes the operation type name, for example "read - Not connected".
         */
        public Exception(String s, Operation.Type type) {
            super(String.format("%s - %s", type.name(), s));
        }
    }

    public static class InterruptedException extends Exception {
        public InterruptedException(Operation.Type type) {
            super("Interrupted", type);
        }
    }

    /**
     * repeatCounter is decremented before each result is reported. With (3, 500), an error whose
     * handler returns true runs the action again after 500 ms, for at most three runs in total;
     * with the default (0, 0) it drops to -1 and nothing repeats.
     */
    public static abstract class Callback {
        private int repeatCounter;
        private int repeatDelay;

        protected Callback() {
            this(0, 0);
        }

        protected int getRepeatCounter() {
            return repeatCounter;
        }

        protected Callback(int repeatCounter, int repeatDelay) {
            this.repeatCounter = repeatCounter;
            this.repeatDelay = repeatDelay;
        }

        public abstract void success(SyncGatt gatt);
        
        // bool: try again if true
        public abstract boolean error(SyncGatt gatt, Exception e, boolean isNextExist);

        /**
         * Runs after success or error on every attempt, before any repeat is scheduled.
         */
        public void always(SyncGatt gatt) { }
    }

    private interface Action {
        /**
         * Returns false when the request could not be started, which runSync turns into a "start
         * error".
         */
        boolean run();
    }

    private interface ThrowableAction {
        void run() throws Exception;
    }

    public SyncGatt(Context ctx, String macAddress) {
        this(ctx, macAddress, null);
    }

    public SyncGatt(Context ctx, String macAddress, BluetoothGattCallback callback) {
        mCallback = callback;
        mCtx = ctx;
        mMacAddress = macAddress;
    }
    
    /**
     * One blocking request and the monitor its caller waits on. mTarget is the characteristic or
     * descriptor the matching callback must carry, compared by reference, or null for requests
     * without a target.
     */
    private static class Operation {
        enum Type {connect, changePriority, discoverServices, read, write, readDescriptor, writeDescriptor, disconnect, requestMtu}

        Operation(Type type, Object tag) {
            mType = type;
            mTarget = tag;
        }

        private Object mTarget;
        private Type mType;

        private boolean isActive = true;
        // флаг того что исключение запущено данной таской
        private boolean isTimedOut;

        private Exception opException;

        /**
         * Only the first completion counts; once isActive is false, later callbacks or interrupts
         * for the same operation are ignored.
         */
        synchronized void done(Exception ex) {
            if (!isActive) return;
            isActive = false;
            opException = ex;
            this.notifyAll();
        }

        /**
         * runSync checks isTimedOut before opException, so a timeout is reported even when no
         * error was stored.
         */
        synchronized void timedOut() {
            if (!isActive) return;
            isActive = true;
            isTimedOut = true;
            this.notifyAll();
        }
    }

    /**
     * Each repeat reuses the same Callback object, so its counter carries across attempts.
     */
    @SuppressLint("StaticFieldLeak")
    private void runAsync(final ThrowableAction action, final Callback cb) {
        new AsyncTask<Void, Void, Object>(){
            @Override
            protected Object doInBackground(Void... args) {
                try {
                    action.run();
                } catch (Exception e) {
                    return e;
                }
                return null;
            }
            @Override
            protected void onPostExecute(Object result) {
                if (cb == null) return;

                // Decrementing first makes the flag passed to error reflect the attempts left
                // after this one.
                cb.repeatCounter--;

                boolean isNextRepeatExist = false;
                if (result instanceof Exception) {
                    isNextRepeatExist = cb.error(SyncGatt.this, (Exception)result, cb.repeatCounter > 0);
                } else
                    cb.success(SyncGatt.this);
                cb.always(SyncGatt.this);

                // new Handler() binds to the looper of the thread running onPostExecute, so the
                // repeat is posted back to that thread.
                if ((isNextRepeatExist) && (cb.repeatCounter > 0))
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runAsync(action, cb);
                        }
                    }, cb.repeatDelay);
            }
        }.executeOnExecutor(asyncExecutor);
    }

    private void runSync(Operation.Type opType, final int timeout, final Action action) {
        runSync(opType, timeout, null, action);
    }

    /**
     * The timeout thread sleeps at least 100 ms on the absolute timeout: -50 gives 100 ms and
     * 15000 gives 15 s.
     */
    private void runSync(Operation.Type opType, final int timeout, Object tag, final Action action) {
        try {
            final Operation op = new Operation(opType, tag);
            Thread timeoutThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // разбудить себя же по таймауту
                    try { Thread.sleep(Math.max(Math.abs(timeout), 100)); }
                    catch (java.lang.InterruptedException ignored) { }
                    // выставить таймаут ошибки для тек. операции
                    synchronized (op) {
                        op.timedOut();
                    }
                }
            });

            // The caller holds op's monitor from before the request starts until wait() releases
            // it. A callback that arrives at once therefore blocks in done() until the caller is
            // waiting, and cannot notify too early.
            synchronized (op) {
                try {
                    synchronized (SyncGatt.class) {
                        currentOperation = op;
                    }
                    // After interrupt(), every new operation fails at once without touching the
                    // device.
                    if (!needInterrupt) {
                        timeoutThread.start();

                        if (!action.run())
                            throw new Exception("start error", op.mType);

                        op.wait();
                        // успешное выполнение
                    } else
                        throw op.opException = new InterruptedException(op.mType);
                } catch (java.lang.Exception ex) {
                    // Any failure here, including a refused start, deactivates op so that late
                    // callbacks are ignored; an exception already stored by done() wins over the
                    // one caught here.
                    op.isActive = false;
                    if (op.opException == null)
                        op.opException = ex instanceof Exception ? (Exception) ex : new Exception(String.valueOf(ex), op.mType);
                }

                // Ends the timeout thread's sleep early; its later timedOut call does nothing
                // because op is no longer active.
                timeoutThread.interrupt();
            }

            if (op.isTimedOut) throw new Exception("Timeout reached", op.mType);
            if (op.opException != null) throw op.opException;
        } catch (Throwable thrown) {
            // Lets SyncGatt.Exception and unchecked errors leave runSync, which declares nothing,
            // so callers such as disconnect() can throw checked exceptions they do not declare.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable propagates unchanged; the return type only lets callers write throw.
        throw (T) thrown;
    }

    private void unlockOperation(Operation.Type type, int status) {
        unlockOperation(type, status, null);
    }

    /**
     * Completes the operation only if both type and target match, so a callback for another
     * characteristic, or an unsolicited event, is ignored. Any status other than GATT_SUCCESS
     * becomes an "execute error - status" exception.
     */
    private void unlockOperation(Operation.Type type, int status, Object target) {
        // неизвестный тип - тихо вернуть обратно
        if ((currentOperation == null) || (currentOperation.mType != type) || (currentOperation.mTarget != target)) return;
        synchronized (type) {
            if (currentOperation.isActive) {
                currentOperation.done(status == BluetoothGatt.GATT_SUCCESS ? null : new Exception(String.format("execute error - %d", status), type));
            }
        }
    }

    /**
     * Does nothing until a gatt exists; after it, connect() calls connectGatt again.
     */
    public void close() {
        if (mGatt != null) {
            isClosed = true;
            mGatt.close();
            synchronized (SyncGatt.class) {
                isConnected = false;
            }
        }
    }

    public void connect() throws Exception {
        connect(CONNECTION_TIMEOUT);
    }

    /**
     * Returns at once if already connected, and gets the adapter only once.
     */
    public void connect(final int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (isConnected) return;
        }

        if (mAdapter == null) {
            // For API level 18 and above, get a reference to BluetoothAdapter through BluetoothManager.
            final BluetoothManager mBluetoothManager = (BluetoothManager) mCtx.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null)
                throw new Exception("Unable to obtain BluetoothManager", Operation.Type.connect);

            mAdapter = mBluetoothManager.getAdapter();
            if (mAdapter == null)
                throw new Exception("Unable to obtain BluetoothAdapter", Operation.Type.connect);

            if (!mAdapter.isEnabled())
                throw new Exception("Bluetooth is switched off", Operation.Type.connect);
        }

        if (mDevice == null)
            mDevice = mAdapter.getRemoteDevice(mMacAddress);

        if ((mGatt == null) || (isClosed)) {
            // The wait in the loop below ends when onConnectionStateChange reports STATE_CONNECTED
            // or STATE_DISCONNECTED.
            mGatt = mDevice.connectGatt(mCtx, false, this);
            isClosed = false;
        }

        // Only failures that come back quickly are retried. With timeout 30000, an attempt failing
        // after 1200 ms sleeps 500-1500 ms and tries again, up to 3 attempts in total. One failing
        // after 3000 ms or more, or past the timeout, is rethrown at once.
        int tryCounter = RECONNECT_TRIES;
        while (tryCounter > 0) {
            long tw = System.currentTimeMillis();
            try {
                runSync(Operation.Type.connect, timeout, () -> mGatt.connect());
            } catch (java.lang.Exception e) {
                // An interrupt ends the retries at once.
                if (needInterrupt) throw e;
                // попробовать переподключиться
                tryCounter--;
                long td = System.currentTimeMillis() - tw;
                // если timeout переполнился, то пытаться более не стоит
                if ((td > timeout) || (td >= CONNECT_FAST_FAIL) || (tryCounter == 0)) throw e;
                // сделать паузу после очередной неудачи
                try { Thread.sleep(new Random().nextInt(1001) + 500); }
                catch (java.lang.InterruptedException ex) { ex.printStackTrace(); }
                continue;
            }
            break;
        }
    }

    public void connectAsync(Callback callback) {
        connectAsync(callback, OPERATION_TIMEOUT);
    }

    public void connectAsync(Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                connect(timeout);
            }
        }, callback);
    }

    public void disconnect() {
        // Has no connection check; it completes when onConnectionStateChange reports
        // STATE_DISCONNECTED.
        runSync(Operation.Type.disconnect, OPERATION_TIMEOUT, new Action() {
            @Override
            public boolean run() {
                mGatt.disconnect();
                return true;
            }
        });

    }

    public void disconnectAsync(Callback callback) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() {
                disconnect();
            }
        }, callback);
    }

    public void discoverServices() throws Exception {
        discoverServices(OPERATION_TIMEOUT);
    }

    public void discoverServices(final int timeout) throws Exception {
        // The same Not connected guard comes before every request except connect and disconnect,
        // so nothing is started on a link that the callbacks have reported down.
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.discoverServices);
        }
        runSync(Operation.Type.discoverServices, timeout, new Action() {
            @Override
            public boolean run() {
                return mGatt.discoverServices();
            }
        });
    }

    public void discoverServicesAsync(Callback callback) {
        discoverServicesAsync(callback, OPERATION_TIMEOUT);
    }

    public void discoverServicesAsync(Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                discoverServices(timeout);
            }
        }, callback);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) throws Exception {
        readCharacteristic(characteristic, OPERATION_TIMEOUT);
    }

    public void readCharacteristic(final BluetoothGattCharacteristic characteristic, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.read);
        }
        // Passing the characteristic as the tag means only a read callback for this same object
        // ends the wait.
        runSync(Operation.Type.read, timeout, characteristic, new Action() {
            @Override
            public boolean run() {
                return mGatt.readCharacteristic(characteristic);
            }
        });
    }

    public void readCharacteristicAsync(BluetoothGattCharacteristic characteristic, Callback callback) {
        readCharacteristicAsync(characteristic, callback, OPERATION_TIMEOUT);
    }

    public void readCharacteristicAsync(final BluetoothGattCharacteristic characteristic, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                readCharacteristic(characteristic, timeout);
            }
        }, callback);
    }

    /**
     * Unlike the other overloads, this one holds the instance monitor for the whole blocking call.
     */
    public synchronized void readDescriptor(BluetoothGattDescriptor descriptor) throws Exception {
        readDescriptor(descriptor, OPERATION_TIMEOUT);
    }

    public void readDescriptor(final BluetoothGattDescriptor descriptor, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.readDescriptor);
        }
        runSync(Operation.Type.readDescriptor, timeout, descriptor, new Action() {
            @Override
            public boolean run() {
                return mGatt.readDescriptor(descriptor);
            }
        });
    }

    public void readDescriptorAsync(BluetoothGattDescriptor descriptor, Callback callback) {
        readDescriptorAsync(descriptor, callback, OPERATION_TIMEOUT);
    }

    public void readDescriptorAsync(final BluetoothGattDescriptor descriptor, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                readDescriptor(descriptor, timeout);
            }
        }, callback);
    }

    public void requestConnectionPriority(int connectionPriority) throws Exception {
        requestConnectionPriority(connectionPriority, OPERATION_TIMEOUT);
    }

    public void requestConnectionPriority(final int connectionPriority, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.changePriority);
        }

        // From API 26, onConnectionUpdated completes the wait. Below that, the request is followed
        // by a fixed 300 ms pause, and a refused request throws an Exception without a type
        // prefix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            runSync(Operation.Type.changePriority, timeout, new Action() {
                @Override
                public boolean run() {
                    return mGatt.requestConnectionPriority(connectionPriority);
                }
            });
        } else {
            boolean lastRes = mGatt.requestConnectionPriority(connectionPriority);
            if (lastRes) {
                try { Thread.sleep(300); }
                catch (java.lang.InterruptedException e) { e.printStackTrace(); }
            } else
                throw new Exception("Operation error");
        }
    }

    public void requestConnectionPriorityAsync(int connectionPriority, Callback callback) {
        requestConnectionPriorityAsync(connectionPriority, callback, OPERATION_TIMEOUT);
    }

    public void requestConnectionPriorityAsync(final int connectionPriority, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                requestConnectionPriority(connectionPriority, timeout);
            }
        }, callback);
    }

    public void requestMtu(int mtu) throws Exception {
        requestMtu(mtu, OPERATION_TIMEOUT);
    }

    public void requestMtu(final int mtu, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.requestMtu);
        }
            runSync(Operation.Type.requestMtu, timeout, new Action() {
                @Override
                public boolean run() {
                    return mGatt.requestMtu(mtu);
                }
            });
        }

    public void requestMtuAsync(int mtu, Callback callback) {
        requestMtuAsync(mtu, callback, OPERATION_TIMEOUT);
    }

    public void requestMtuAsync(final int mtu, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                requestMtu(mtu, timeout);
            }
        }, callback);
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) throws Exception {
        writeCharacteristic(characteristic, OPERATION_TIMEOUT);
    }

    public void writeCharacteristic(final BluetoothGattCharacteristic characteristic, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.write);
        }
        runSync(Operation.Type.write, timeout, characteristic, new Action() {
            @Override
            public boolean run() {
                return mGatt.writeCharacteristic(characteristic);
            }
        });
    }

    public void writeCharacteristicAsync(BluetoothGattCharacteristic characteristic, Callback callback) {
        writeCharacteristicAsync(characteristic, callback, OPERATION_TIMEOUT);
    }

    public void writeCharacteristicAsync(final BluetoothGattCharacteristic characteristic, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                writeCharacteristic(characteristic, timeout);
            }
        }, callback);
    }

    public void writeDescriptor(BluetoothGattDescriptor descriptor) throws Exception {
        writeDescriptor(descriptor, OPERATION_TIMEOUT);
    }

    public void writeDescriptor(final BluetoothGattDescriptor descriptor, int timeout) throws Exception {
        synchronized (SyncGatt.class) {
            if (!isConnected)
                throw new Exception("Not connected", Operation.Type.writeDescriptor);
        }
        runSync(Operation.Type.writeDescriptor, timeout, descriptor, new Action() {
            @Override
            public boolean run() {
                return mGatt.writeDescriptor(descriptor);
            }
        });
    }

    public void writeDescriptorAsync(BluetoothGattDescriptor descriptor, Callback callback) {
        writeDescriptorAsync(descriptor, callback, OPERATION_TIMEOUT);
    }

    public void writeDescriptorAsync(final BluetoothGattDescriptor descriptor, Callback callback, final int timeout) {
        runAsync(new ThrowableAction() {
            @Override
            public void run() throws Exception {
                writeDescriptor(descriptor, timeout);
            }
        }, callback);
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    /**
     * Last values reported by onConnectionUpdated and onMtuChanged; zero until such a callback
     * arrives.
     */
    private int interval;
    private int latency;
    private int timeout;
    private int mtu;

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (mCallback != null) mCallback.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The waiting operation is completed before the outer callback is called, so the caller
        // may already be running while that callback executes.
        unlockOperation(Operation.Type.read, status, characteristic);
        if (mCallback != null) mCallback.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        unlockOperation(Operation.Type.write, status, characteristic);
        if (mCallback != null) mCallback.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        synchronized (SyncGatt.class) {
            // Every state other than STATE_CONNECTED counts as not connected, including
            // intermediate states.
            isConnected = newState == BluetoothGatt.STATE_CONNECTED;
        }
        if (newState == BluetoothGatt.STATE_CONNECTED)
            // считаем что подключение идет до момента присвоения статуса CONNECTED
            unlockOperation(Operation.Type.connect, status);
        else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            // завершаем обе операции
            unlockOperation(Operation.Type.connect, status);
            unlockOperation(Operation.Type.disconnect, status);
        }
        if (mCallback != null) mCallback.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
        this.interval = interval;
        this.latency = latency;
        this.timeout = timeout;
        unlockOperation(Operation.Type.changePriority, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        unlockOperation(Operation.Type.readDescriptor, status, descriptor);
        if (mCallback != null) mCallback.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        unlockOperation(Operation.Type.writeDescriptor, status, descriptor);
        if (mCallback != null) mCallback.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        // Stored whatever the status is, so after a failed request it may not match the value that
        // was asked for.
        this.mtu = mtu;
        unlockOperation(Operation.Type.requestMtu, status);
        if (mCallback != null) mCallback.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        unlockOperation(Operation.Type.discoverServices, status);
        if (mCallback != null) mCallback.onServicesDiscovered(gatt, status);
    }

    public int getCurrentConnectionInterval() {
        return interval;
    }

    public int getCurrentConnectionLatency() {
        return latency;
    }

    public int getCurrentConnectionTimeout() {
        return timeout;
    }

    public int getCurrentMtu() {
        return mtu;
    }

    /**
     * Sets the interrupt flag permanently and fails the current operation, if it is still active,
     * with InterruptedException, which wakes its waiting caller.
     */
    public void interrupt() {
        synchronized (SyncGatt.class) {
            needInterrupt = true;
            if (currentOperation != null) synchronized (currentOperation) {
                if (currentOperation.isActive) currentOperation.done(new InterruptedException(currentOperation.mType));
            }
        }
    }
}

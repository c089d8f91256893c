/*
 * Defines a one-way Binder callback that delivers a call state int and a map. Stub receives
 * transactions and dispatches them to onHiCallStateChanged. asInterface returns the local Stub
 * within one process, or wraps a remote binder in Proxy, which marshals the call. Proxy falls back
 * to a process-wide default implementation, settable once, when transact returns false.
 */
package com.huawei.hwvoipservice;

public interface IHiCallStateListener extends android.os.IInterface {
    /**
     * Default implementation for IHiCallStateListener.
     */
    public static class Default implements IHiCallStateListener {
        /**
         * Does nothing, and asBinder returns null, so it can serve as a no-op fallback for
         * setDefaultImpl.
         */
        @Override
        public void onHiCallStateChanged(int state, java.util.Map bundleMap) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IHiCallStateListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwvoipservice.IHiCallStateListener";

        /**
         * Construct the stub object attached to DESCRIPTOR
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // how asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hwvoipservice.IHiCallStateListener
         * interface,
         * generating a proxy if needed.
         */
        public static IHiCallStateListener asInterface(android.os.IBinder obj) {
            // A null binder maps to null rather than to a proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHiCallStateListener))) {
                return ((IHiCallStateListener) iin);
            }
            return new IHiCallStateListener.Stub.Proxy(obj);
        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so this code is 1; sender and receiver must number the
         * method the same way.
         */
        static final int TRANSACTION_onHiCallStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public static boolean setDefaultImpl(IHiCallStateListener impl) {
            // A second default throws IllegalStateException. Passing null returns false and leaves
            // the slot empty, so it can still be set later.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHiCallStateListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onHiCallStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.util.Map _arg1;
                    // The int must be read first because Proxy writes it first. The map is read
                    // with this class's loader so that values inside it can be resolved.
                    _arg1 = data.readHashMap(getClass().getClassLoader());
                    this.onHiCallStateChanged(_arg0, _arg1);
                    // The call is one-way, so nothing is written to reply.
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHiCallStateListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onHiCallStateChanged(int state, java.util.Map bundleMap) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    _data.writeMap(bundleMap);
                    // FLAG_ONEWAY with a null reply parcel means transact does not wait for the
                    // receiver, and no result or remote exception comes back.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_onHiCallStateChanged, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    // Only a false return from transact triggers the default implementation, which
                    // is then called locally with the same arguments.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onHiCallStateChanged(state, bundleMap);
                        return;
                    }
                } finally {
                    // The data parcel is recycled on every path, including after the fallback.
                    _data.recycle();
                }
            }

            /**
             * This is the process-wide fallback read by getDefaultImpl and shared by all Proxy
             * instances.
             */
            public static IHiCallStateListener sDefaultImpl;
        }
    }

    void onHiCallStateChanged(int state, java.util.Map bundleMap) throws android.os.RemoteException;
}

/*
 * Defines a Binder interface with two synchronous calls, each taking a map and returning an int,
 * and two one-way calls that add or remove an IHiCallStateListener by a service type string. Stub
 * unpacks each transaction in onTransact and dispatches it to the implementation. Proxy, returned
 * by asInterface for a remote binder, packs the same arguments in the same order. The listener
 * crosses processes as a strong binder and becomes an IHiCallStateListener again on the receiving
 * side. A process-wide default implementation, settable once, takes over whenever transact returns
 * false.
 */
package com.huawei.hwvoipservice;

/**
 * Interface for the HiCall transfer manager.
 *
 */
public interface IHiCallTransferManager extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IHiCallTransferManager {
        /**
         * Used as the interface token and as the reply to INTERFACE_TRANSACTION, so Proxy and Stub
         * must share it exactly.
         */
        private static final java.lang.String DESCRIPTOR = "com.huawei.hwvoipservice.IHiCallTransferManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Attaching under DESCRIPTOR lets queryLocalInterface return this object, so
            // same-process callers invoke it directly without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.huawei.hwvoipservice.IHiCallTransferManager
         * interface,
         * generating a proxy if needed.
         */
        public static IHiCallTransferManager asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match is returned as-is. Any other binder is wrapped in a new Proxy on each
            // call to asInterface.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IHiCallTransferManager))) {
                return ((IHiCallTransferManager) iin);
            }
            return new IHiCallTransferManager.Stub.Proxy(obj);
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION: startTransfer is 1, stopTransfer 2, add 3
         * and remove 4. Any peer that numbers them differently will dispatch calls to the wrong
         * method.
         */
        static final int TRANSACTION_startTransfer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_stopTransfer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_addHiCallStateChangedListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeHiCallStateChangedListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        public static boolean setDefaultImpl(IHiCallTransferManager impl) {
            // Setting a default twice throws. A null impl returns false and sets nothing.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHiCallTransferManager getDefaultImpl() {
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
                // Answers a peer that asks which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.Map _arg0;
                    // The map is read with this class's loader. A null map written by Proxy reads
                    // back as null.
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    int _result = this.startTransfer(_arg0);
                    // The reply layout is a no-exception marker followed by the int result,
                    // matching Proxy's readException then readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_stopTransfer: {
                    data.enforceInterface(DESCRIPTOR);
                    java.util.Map _arg0;
                    _arg0 = data.readHashMap(getClass().getClassLoader());
                    int _result = this.stopTransfer(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_addHiCallStateChangedListener: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    IHiCallStateListener _arg1;
                    // The strong binder is turned back into a listener. A null binder yields a
                    // null listener, and a listener living in this process comes back as its own
                    // Stub.
                    _arg1 = IHiCallStateListener.Stub.asInterface(data.readStrongBinder());
                    this.addHiCallStateChangedListener(_arg0, _arg1);
                    // This is a one-way call, so no reply is written.
                    return true;
                }
                case TRANSACTION_removeHiCallStateChangedListener: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // Only the service type is sent, so removal is keyed by that string alone.
                    this.removeHiCallStateChangedListener(_arg0);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IHiCallTransferManager {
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
            public int startTransfer(java.util.Map params) throws android.os.RemoteException {
                // Two parcels are needed because this call waits for an answer. Flags 0 makes
                // transact block until the receiver has filled the reply.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startTransfer, _data, _reply, 0);
                    // When transact returns false and a default exists, the default's result is
                    // returned and the reply is never read. The finally block still recycles both
                    // parcels.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().startTransfer(params);
                    }
                    // readException rethrows an exception the receiver recorded in the reply.
                    // Otherwise the int that follows is the result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels are recycled even when readException throws; reply is recycled
                    // first, then data.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int stopTransfer(java.util.Map params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopTransfer, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().stopTransfer(params);
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addHiCallStateChangedListener(java.lang.String serviceType, IHiCallStateListener stateListener)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceType);
                    // Sending asBinder gives the receiver a handle to call the listener back. A
                    // null listener is sent as a null binder.
                    _data.writeStrongBinder((((stateListener != null)) ? (stateListener.asBinder()) : (null)));
                    // FLAG_ONEWAY with no reply parcel means the caller does not wait and gets no
                    // result or remote exception.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_addHiCallStateChangedListener, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addHiCallStateChangedListener(serviceType, stateListener);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void removeHiCallStateChangedListener(java.lang.String serviceType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(serviceType);
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_removeHiCallStateChangedListener, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().removeHiCallStateChangedListener(serviceType);
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy of this interface in the process, and read through
             * getDefaultImpl on each fallback.
             */
            public static IHiCallTransferManager sDefaultImpl;
        }
    }

    int startTransfer(java.util.Map params) throws android.os.RemoteException;

    int stopTransfer(java.util.Map params) throws android.os.RemoteException;

    void addHiCallStateChangedListener(java.lang.String serviceType, IHiCallStateListener stateListener) throws android.os.RemoteException;

    void removeHiCallStateChangedListener(java.lang.String serviceType) throws android.os.RemoteException;

    /**
     * Default implementation for IHiCallTransferManager.
     */
    public static class Default implements IHiCallTransferManager {
        @Override
        public int startTransfer(java.util.Map params) throws android.os.RemoteException {
            // startTransfer and stopTransfer return 0 here, the listener methods do nothing, and
            // asBinder returns null.
            return 0;
        }

        @Override
        public int stopTransfer(java.util.Map params) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public void addHiCallStateChangedListener(java.lang.String serviceType, IHiCallStateListener stateListener) throws android.os.RemoteException {
        }

        @Override
        public void removeHiCallStateChangedListener(java.lang.String serviceType) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}

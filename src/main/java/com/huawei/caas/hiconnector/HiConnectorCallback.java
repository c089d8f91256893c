/*
 * Binder IPC contract for passing a named event with an optional Bundle between processes. Stub
 * receives transactions and dispatches them to onEvent or onSyncEvent, which a subclass
 * implements. asInterface hands callers either the local Stub or a Proxy around a remote binder.
 * Proxy and Stub must agree on the parcel layout: interface token, event string, an int flag of 1
 * or 0, then the Bundle when the flag is 1. onEvent is sent one-way, while onSyncEvent blocks for
 * a reply and rethrows any exception the remote wrote there.
 */
package com.huawei.caas.hiconnector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *callback  interface for outside/framework
 */
public interface HiConnectorCallback extends IInterface {
    /**
     * callback for hiconnector event
     * @param event hiconnector event
     * @param bundle parameter for hiconnectorcallback
     * @throws RemoteException Exception for remote call
     */
    public void onEvent(String event, Bundle bundle) throws RemoteException;

    /**
     * callback for hiconnector sync event
     * @param event hiconnector event
     * @param bundle parameter for HiConnectorCallback
     * @throws RemoteException Exception for remote call
     */
    public void onSyncEvent(String event, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements HiConnectorCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.hiconnector.HiConnectorCallback";
        /**
         * Transaction codes shared by Proxy and onTransact resolve to 1 and 2; reordering them on
         * one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_onEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onSyncEvent = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so in-process callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static HiConnectorCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so each call on it is
            // marshaled through Proxy.
            if (!(iin instanceof HiConnectorCallback)) {
                return new Proxy(obj);
            }
            return (HiConnectorCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEvent: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR, the token Proxy
                    // writes first.
                    data.enforceInterface(DESCRIPTOR);
                    String strEvent = data.readString();
                    Bundle bundle = null;
                    // A flag of 0 means the caller passed a null Bundle, so nothing more is read.
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    // No reply is written here because Proxy sends this code one-way with a null
                    // reply parcel.
                    onEvent(strEvent, bundle);
                    return true;
                }
                case TRANSACTION_onSyncEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    String strEvent = data.readString();
                    Bundle bundle = null;
                    if (0 != data.readInt()) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    }
                    onSyncEvent(strEvent, bundle);
                    // Marks the reply as exception-free so that the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements HiConnectorCallback {
            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onEvent(String strEvent, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strEvent);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver to
                    // finish, so no reply parcel is used.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onEvent, _data, null,
                            IBinder.FLAG_ONEWAY);
                    // When transact reports failure and a default implementation was registered,
                    // the event is delivered to that implementation locally instead.
                    if (!_status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onEvent(strEvent, bundle);
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSyncEvent(String strEvent, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strEvent);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onSyncEvent, _data, _reply, 0);
                    if (!_status && (getDefaultImpl() != null)) {
                        getDefaultImpl().onSyncEvent(strEvent, bundle);
                        return;
                    }
                    // Rethrows on the calling side any exception the remote wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static HiConnectorCallback sDefaultImpl;
        }

        public static boolean setDefaultImpl(HiConnectorCallback impl) {
            // The default implementation can be set once: a second call throws, and a null
            // argument returns false and leaves it unset.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static HiConnectorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null, for callers that need a
     * HiConnectorCallback that ignores every event.
     */
    class Default implements HiConnectorCallback {
        @Override
        public void onEvent(String event, Bundle bundle) throws RemoteException {
        }

        @Override
        public void onSyncEvent(String event, Bundle bundle) throws RemoteException {
        }

        public Default() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

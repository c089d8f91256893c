/*
 * Defines the Binder callback interface for delivering five kinds of result: a local id, device
 * info for a phone number, a start result, a round-trip time and a disconnect. Stub receives
 * transactions and decodes each Parcel into a call on the implementing object. Proxy, which
 * asInterface returns for a binder in another process, encodes the same calls into Parcels. The
 * two sides agree only through DESCRIPTOR, the transaction codes and the order of fields, so any
 * change must be made on both at once. A process-wide default implementation, set once through
 * setDefaultImpl, is called when transact returns false.
 */
package com.huawei.hip2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.hip2p.model.DeviceInfoEntity;

import java.util.List;

/**
 * Every method is a synchronous call: the proxy waits for the reply and rethrows any exception the
 * receiver wrote back.
 */
public interface IP2pCallback extends IInterface {
    void onLocalInfoResponse(String localId) throws RemoteException;

    void onRemoteDeviceInfoResponse(String phoneNumber, List<DeviceInfoEntity> remoteInfos) throws RemoteException;

    void onStartResponse(String remoteId, int result, String errorMsg) throws RemoteException;

    void onQueryRttResponse(String remoteId, int rtt) throws RemoteException;

    void notifyDisconnect(String remoteId, String errorMsg) throws RemoteException;

    public abstract class Stub extends Binder implements IP2pCallback {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it on
         * receipt, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.hip2p.IP2pCallback";
        /**
         * Transaction codes pick the method on the wire, and the receiving Stub must use the same
         * numbers. Unknown codes go to Binder.onTransact.
         */
        static final int TRANSACTION_notifyDisconnect = 5;
        static final int TRANSACTION_onLocalInfoResponse = 1;
        static final int TRANSACTION_onQueryRttResponse = 4;
        static final int TRANSACTION_onRemoteDeviceInfoResponse = 2;
        static final int TRANSACTION_onStartResponse = 3;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the binder
         * is used in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process, so those calls skip marshalling. Any other binder gets a Proxy that sends each
         * call through transact.
         */
        public static IP2pCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IP2pCallback)) {
                return (IP2pCallback) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the descriptor query. It is answered by
            // writing DESCRIPTOR instead of dispatching.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_onLocalInfoResponse:
                        // enforceInterface throws SecurityException before any argument is read if
                        // the Parcel's token is not DESCRIPTOR.
                        data.enforceInterface(DESCRIPTOR);
                        onLocalInfoResponse(data.readString());
                        // writeNoException marks success, so the caller's readException returns
                        // normally.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onRemoteDeviceInfoResponse:
                        data.enforceInterface(DESCRIPTOR);
                        // Arguments are read in the order Proxy wrote them, and the list is
                        // rebuilt with DeviceInfoEntity.CREATOR to match writeTypedList.
                        onRemoteDeviceInfoResponse(data.readString(), data.createTypedArrayList(DeviceInfoEntity.CREATOR));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onStartResponse:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads three values in order: remote id, result code and error message.
                        onStartResponse(data.readString(), data.readInt(), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_onQueryRttResponse:
                        data.enforceInterface(DESCRIPTOR);
                        onQueryRttResponse(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_notifyDisconnect:
                        data.enforceInterface(DESCRIPTOR);
                        notifyDisconnect(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IP2pCallback {
            /**
             * Static, so one fallback serves every Proxy of this interface. It stays null until
             * setDefaultImpl stores one.
             */
            public static IP2pCallback sDefaultImpl;
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void onLocalInfoResponse(String localId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(localId);
                    // The fallback runs only when transact returns false and a default exists.
                    // Otherwise readException rethrows any exception the receiver recorded.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onLocalInfoResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onLocalInfoResponse(localId);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws,
                    // and they must not be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onRemoteDeviceInfoResponse(String phoneNumber, List<DeviceInfoEntity> remoteInfos) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(phoneNumber);
                    // A null list is written as a marker, and createTypedArrayList on the
                    // receiving side reads it back as null.
                    data.writeTypedList(remoteInfos);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onRemoteDeviceInfoResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRemoteDeviceInfoResponse(phoneNumber, remoteInfos);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStartResponse(String remoteId, int result, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteId);
                    data.writeInt(result);
                    data.writeString(errorMsg);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onStartResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onStartResponse(remoteId, result, errorMsg);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onQueryRttResponse(String remoteId, int rtt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteId);
                    data.writeInt(rtt);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onQueryRttResponse, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onQueryRttResponse(remoteId, rtt);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyDisconnect(String remoteId, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteId);
                    data.writeString(errorMsg);
                    if (!this.mRemote.transact(Stub.TRANSACTION_notifyDisconnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().notifyDisconnect(remoteId, errorMsg);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Allowed once per process. A second call with a default already set throws
         * IllegalStateException, while a null argument returns false and leaves nothing set, so a
         * later call can still succeed.
         */
        public static boolean setDefaultImpl(IP2pCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds. Each Proxy method checks it before falling back.
         */
        public static IP2pCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Nested in an interface, so implicitly public and static. Every method is empty and asBinder
     * returns null.
     */
    class Default implements IP2pCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void notifyDisconnect(String remoteId, String errorMsg) throws RemoteException {
        }

        @Override
        public void onLocalInfoResponse(String localId) throws RemoteException {
        }

        @Override
        public void onQueryRttResponse(String remoteId, int rtt) throws RemoteException {
        }

        @Override
        public void onRemoteDeviceInfoResponse(String phoneNumber, List<DeviceInfoEntity> remoteInfos) throws RemoteException {
        }

        @Override
        public void onStartResponse(String remoteId, int result, String errorMsg) throws RemoteException {
        }
    }
}

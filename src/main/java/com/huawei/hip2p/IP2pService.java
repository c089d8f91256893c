/*
 * Defines the Binder interface for driving a peer-to-peer service. It has five one-way requests:
 * local info, remote info for a phone number, and start, stop and a round-trip query for a remote
 * id. Two synchronous calls pass an IP2pCallback to register or unregister. Proxy encodes calls
 * into Parcels, and Stub decodes them into calls on the service object. The one-way requests get
 * no reply Parcel, so any outcome has to come back another way, such as a registered callback.
 * asInterface, the transaction codes and the default implementation behave as in IP2pCallback.
 */
package com.huawei.hip2p;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IP2pService extends IInterface {
    void getLocalDeviceInfo() throws RemoteException;

    void getRemoteDeviceInfo(String phoneNumber) throws RemoteException;

    void start(String remoteComId) throws RemoteException;

    void stop(String remoteComId) throws RemoteException;

    void queryRtt(String remoteComId) throws RemoteException;

    /**
     * The callback travels as a strong binder, so the service holds a reference to an object in
     * the caller's process and can call into it.
     */
    void registerCallback(IP2pCallback callback) throws RemoteException;

    void unregisterCallback(IP2pCallback callback) throws RemoteException;

    public abstract class Stub extends Binder implements IP2pService {
        /**
         * Every Proxy Parcel starts with this token, which enforceInterface checks. It differs
         * from IP2pCallback's token, so a Parcel meant for one interface is rejected by the other.
         */
        private static final String DESCRIPTOR = "com.huawei.hip2p.IP2pService";
        /**
         * Codes 1 to 7 pick the method, and Proxy and the receiving Stub must agree on each. Codes
         * outside this set fall to Binder.onTransact.
         */
        static final int TRANSACTION_getLocalDeviceInfo = 1;
        static final int TRANSACTION_getRemoteDeviceInfo = 2;
        static final int TRANSACTION_queryRtt = 5;
        static final int TRANSACTION_registerCallback = 6;
        static final int TRANSACTION_start = 3;
        static final int TRANSACTION_stop = 4;
        static final int TRANSACTION_unregisterCallback = 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A binder from this process yields the service object itself, any other binder is wrapped
         * in a Proxy, and null yields null.
         */
        public static IP2pService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface != null && (localInterface instanceof IP2pService)) {
                return (IP2pService) localInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION returns DESCRIPTOR so that callers
            // can identify the interface.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_getLocalDeviceInfo:
                        data.enforceInterface(DESCRIPTOR);
                        // No reply is written for the one-way codes, because Proxy sends them with
                        // FLAG_ONEWAY and a null reply Parcel.
                        getLocalDeviceInfo();
                        return true;
                    case TRANSACTION_getRemoteDeviceInfo:
                        data.enforceInterface(DESCRIPTOR);
                        getRemoteDeviceInfo(data.readString());
                        return true;
                    case TRANSACTION_start:
                        data.enforceInterface(DESCRIPTOR);
                        start(data.readString());
                        return true;
                    case TRANSACTION_stop:
                        data.enforceInterface(DESCRIPTOR);
                        stop(data.readString());
                        return true;
                    case TRANSACTION_queryRtt:
                        data.enforceInterface(DESCRIPTOR);
                        queryRtt(data.readString());
                        return true;
                    case TRANSACTION_registerCallback:
                        data.enforceInterface(DESCRIPTOR);
                        // readStrongBinder followed by IP2pCallback.Stub.asInterface gives null
                        // for a null binder and the local callback when the caller shares this
                        // process. Otherwise it gives a callback Proxy whose calls cross back to
                        // the caller.
                        registerCallback(IP2pCallback.Stub.asInterface(data.readStrongBinder()));
                        // Unlike the one-way codes, registration and unregistration write a reply,
                        // which the Proxy reads with readException.
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterCallback:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallback(IP2pCallback.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        private static class Proxy implements IP2pService {
            /**
             * Shared by every Proxy of this interface, and null until setDefaultImpl stores one.
             */
            public static IP2pService sDefaultImpl;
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
            public void getLocalDeviceInfo() throws RemoteException {
                // Only a data Parcel is obtained, since a one-way transaction has no reply to
                // read.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes this return without waiting, and errors thrown by
                    // the service never reach the caller. The fallback runs only when transact
                    // returns false.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getLocalDeviceInfo, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getLocalDeviceInfo();
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void getRemoteDeviceInfo(String phoneNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(phoneNumber);
                    // Follows the same one-way pattern with the phone number as the only argument.
                    // The default implementation is used only when transact returns false.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getRemoteDeviceInfo, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().getRemoteDeviceInfo(phoneNumber);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void start(String remoteComId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteComId);
                    // start, stop and queryRtt each send just the remote id. From the proxy side,
                    // a request the service acted on looks the same as one it ignored.
                    if (!this.mRemote.transact(Stub.TRANSACTION_start, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().start(remoteComId);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stop(String remoteComId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteComId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_stop, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stop(remoteComId);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void queryRtt(String remoteComId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(remoteComId);
                    if (!this.mRemote.transact(Stub.TRANSACTION_queryRtt, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryRtt(remoteComId);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IP2pCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into a null IP2pCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this call wait for the service. readException then rethrows
                    // what the service reported, unless the default implementation handled the
                    // call.
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(callback);
                    } else {
                        reply.readException();
                    }
                } finally {
                    // Both Parcels are recycled here even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(IP2pCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the callback's binder again. Matching it to an earlier registration
                    // happens on the service side.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterCallback(callback);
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
         * Can be set once per process. A second call throws IllegalStateException, and null
         * returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(IP2pService impl) {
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
         * Each Proxy method reads this before falling back.
         */
        public static IP2pService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implicitly public and static. Every method is a no-op and asBinder returns null.
     */
    class Default implements IP2pService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void getLocalDeviceInfo() throws RemoteException {
        }

        @Override
        public void getRemoteDeviceInfo(String phoneNumber) throws RemoteException {
        }

        @Override
        public void queryRtt(String remoteComId) throws RemoteException {
        }

        @Override
        public void registerCallback(IP2pCallback callback) throws RemoteException {
        }

        @Override
        public void start(String remoteComId) throws RemoteException {
        }

        @Override
        public void stop(String remoteComId) throws RemoteException {
        }

        @Override
        public void unregisterCallback(IP2pCallback callback) throws RemoteException {
        }
    }
}

/*
 * Defines a Binder IPC contract for a connector service and both sides of its transport. The
 * nested Stub receives incoming transactions, checks the interface token, unpacks the arguments
 * and calls the abstract methods that a concrete service implements. The Proxy does the reverse
 * for a remote binder: it packs the arguments into a Parcel and sends them with matching
 * transaction codes. Stub.asInterface chooses between the two. Calls that the binder cannot
 * deliver fall back to a process-wide default implementation, if one was registered through
 * setDefaultImpl. Default is a no-op implementation that returns zero.
 */
package com.huawei.caas.hiconnector;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HiConnectorService extends IInterface {
    int getLcsVersion() throws RemoteException;

    void registerCallback(HiConnectorCallback callback) throws RemoteException;

    void sendEvent(String event, Bundle bundle) throws RemoteException;

    /**
     * The only call that both sends a Bundle and waits for a reply; through the Proxy, the
     * caller's Bundle is refilled in place from the reply.
     */
    int sendSyncEvent(String event, Bundle bundle) throws RemoteException;

    /**
     * Sent one-way, so it returns without waiting for the service to act on it.
     */
    void setStartupMode(int mode, int extra) throws RemoteException;

    public static abstract class Stub extends Binder implements HiConnectorService {
        /**
         * Interface token that the Proxy writes first and the Stub checks with enforceInterface;
         * both sides must use the same string or the transaction is rejected.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.hiconnector.HiConnectorService";
        /**
         * Codes are numbered apart from declaration order (setStartupMode is 2, registerCallback
         * is 3); the Proxy passes the literals 1 to 5 directly, so any change here must also be
         * made there.
         */
        static final int TRANSACTION_getLcsVersion = 1;
        static final int TRANSACTION_registerCallback = 3;
        static final int TRANSACTION_sendEvent = 4;
        static final int TRANSACTION_sendSyncEvent = 5;
        static final int TRANSACTION_setStartupMode = 2;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it to callers
         * in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder owned by this process yields the Stub itself,
         * so calls are direct and nothing is marshalled; any other binder is wrapped in a new
         * Proxy.
         */
        public static HiConnectorService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof HiConnectorService)) {
                return new Proxy(binder);
            }
            return (HiConnectorService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches through nested checks: for example, code 4 fails the tests for 1, 2 and 3 and
         * reaches the sendEvent branch. Each branch enforces the token first and then reads the
         * arguments in the order the Proxy wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getLcsVersion) {
                Bundle bundle = null;
                if (code != TRANSACTION_setStartupMode) {
                    if (code != TRANSACTION_registerCallback) {
                        if (code == TRANSACTION_sendEvent) {
                            data.enforceInterface(DESCRIPTOR);
                            String event = data.readString();
                            // An int flag comes before each optional Bundle: 0 means null, any
                            // other value means a Bundle follows. This mirrors the
                            // writeInt(1)/writeInt(0) in the Proxy.
                            if (data.readInt() != 0) {
                                bundle = Bundle.CREATOR.createFromParcel(data);
                            }
                            // No reply is written because the Proxy sends this call one-way.
                            sendEvent(event, bundle);
                            return true;
                        } else if (code == TRANSACTION_sendSyncEvent) {
                            data.enforceInterface(DESCRIPTOR);
                            String syncEvent = data.readString();
                            if (data.readInt() != 0) {
                                bundle = Bundle.CREATOR.createFromParcel(data);
                            }
                            int result = sendSyncEvent(syncEvent, bundle);
                            // writeNoException must come before the result so that the Proxy's
                            // readException and its first readInt line up.
                            reply.writeNoException();
                            reply.writeInt(result);
                            // The possibly modified Bundle is written back after the result,
                            // behind the same presence flag. Flag 1 is
                            // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                            if (bundle != null) {
                                reply.writeInt(1);
                                bundle.writeToParcel(reply, 1);
                            } else {
                                reply.writeInt(0);
                            }
                            return true;
                        } else if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        } else {
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                    } else {
                        data.enforceInterface(DESCRIPTOR);
                        // The raw binder is turned back into a callback interface through the
                        // callback type's own asInterface.
                        registerCallback(HiConnectorCallback.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first int read becomes mode
                    // and the second becomes extra, matching the write order.
                    setStartupMode(data.readInt(), data.readInt());
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                int lcsVersion = getLcsVersion();
                reply.writeNoException();
                reply.writeInt(lcsVersion);
                return true;
            }
        }

        private static class Proxy implements HiConnectorService {
            /**
             * Static and therefore shared by every Proxy; used only when transact returns false.
             */
            public static HiConnectorService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.caas.hiconnector.HiConnectorService
            public int getLcsVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // When transact reports failure and a default is registered, the call goes to
                    // the default. Without a default, the code goes on to read the reply.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLcsVersion();
                    }
                    // Rethrows any exception the service wrote with writeNoException's
                    // counterparts, before the result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling in finally returns both pooled parcels even when readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.huawei.caas.hiconnector.HiConnectorService
            public void setStartupMode(int mode, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(mode);
                    data.writeInt(extra);
                    // FLAG_ONEWAY makes this a one-way call with no reply parcel, so the caller gets no
                    // result and no remote exception.
                    if (!this.mRemote.transact(2, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().setStartupMode(mode, extra);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.caas.hiconnector.HiConnectorService
            public void registerCallback(HiConnectorCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!this.mRemote.transact(3, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(callback);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.caas.hiconnector.HiConnectorService
            public void sendEvent(String event, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(event);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(4, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().sendEvent(event, bundle);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override // com.huawei.caas.hiconnector.HiConnectorService
            public int sendSyncEvent(String event, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(event);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this call synchronous, so reply holds the service's answer when
                    // transact returns.
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendSyncEvent(event, bundle);
                    }
                    reply.readException();
                    int result = reply.readInt();
                    // A nonzero flag means the service sent a Bundle back, and its contents
                    // overwrite the caller's Bundle.
                    if (reply.readInt() != 0) {
                        bundle.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The null check comes after the "already set" check, so once a default is stored, every
         * later call throws, even one with null. A null argument before that point only returns
         * false.
         */
        public static boolean setDefaultImpl(HiConnectorService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static HiConnectorService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns a null binder and zeros, and ignores every call; it has no Binder behind it.
     */
    public static class Default implements HiConnectorService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.huawei.caas.hiconnector.HiConnectorService
        public int getLcsVersion() throws RemoteException {
            return 0;
        }

        @Override // com.huawei.caas.hiconnector.HiConnectorService
        public void registerCallback(HiConnectorCallback callback) throws RemoteException {
        }

        @Override // com.huawei.caas.hiconnector.HiConnectorService
        public void sendEvent(String event, Bundle bundle) throws RemoteException {
        }

        @Override // com.huawei.caas.hiconnector.HiConnectorService
        public int sendSyncEvent(String event, Bundle bundle) throws RemoteException {
            return 0;
        }

        @Override // com.huawei.caas.hiconnector.HiConnectorService
        public void setStartupMode(int mode, int extra) throws RemoteException {
        }
    }
}

/*
 * Carries one call, onResult(callbackName, response), across a Binder boundary. The receiving side
 * subclasses Stub, whose onTransact unpacks incoming transactions. asInterface hands callers
 * either that local Stub, when it is in the same process and needs no marshalling, or a Proxy that
 * writes the two strings into a Parcel and sends it. Proxy and onTransact must agree on the
 * descriptor, the transaction code and the order of the two strings.
 */
package com.calnolia.userwebview;

/**
 * Binder interface the main process calls back into the web view process with, written in the form
 * the aidl tool generates from:
 * <pre>
 * interface ICallbackMainProcessToWebViewProcessInterface {
 *     void onResult(String callbackName, String response);
 * }
 * </pre>
 */
public interface ICallbackMainProcessToWebViewProcessInterface extends android.os.IInterface {

    void onResult(String callbackName, String response) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICallbackMainProcessToWebViewProcessInterface {
        /**
         * The Proxy writes this as the interface token and enforceInterface checks it, so both
         * processes need the identical string.
         */
        private static final String DESCRIPTOR = "com.calnolia.userwebview.ICallbackMainProcessToWebViewProcessInterface";
        static final int TRANSACTION_onResult = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackMainProcessToWebViewProcessInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null result means the binder lives in another process, so a Proxy wraps it.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallbackMainProcessToWebViewProcessInterface) {
                return (ICallbackMainProcessToWebViewProcessInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Reads follow the Proxy's write order, callbackName and then response;
                    // changing the order on only one side would swap the two values.
                    data.enforceInterface(DESCRIPTOR);
                    String callbackName = data.readString();
                    String response = data.readString();
                    this.onResult(callbackName, response);
                    // Writing an empty exception header lets the Proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallbackMainProcessToWebViewProcessInterface {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onResult(String callbackName, String response) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callbackName);
                    data.writeString(response);
                    // Flag 0 makes the call synchronous: it blocks until the remote onTransact has
                    // run, and readException then rethrows any exception the other side wrote.
                    mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

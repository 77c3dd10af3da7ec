/*
 * Carries handlerCommand(name, params, callback) from the web view process to the main process
 * over Binder. The callback travels as a live binder, so the main process can answer later. The
 * main process subclasses Stub; its onTransact reads the two strings and the callback binder,
 * rebuilds the callback with the other interface's asInterface and calls handlerCommand.
 * asInterface gives callers the local Stub when it is in the same process, or otherwise a Proxy
 * that parcels the arguments. Both sides must agree on the descriptor, the transaction code and
 * the argument order.
 */
package com.calnolia.userwebview;

/**
 * Binder interface the web view process sends commands to the main process through, written in the
 * form the aidl tool generates from:
 * <pre>
 * interface IWebViewProcessToMainProcessInterface {
 *     void handlerCommand(String name, String params, ICallbackMainProcessToWebViewProcessInterface callback);
 * }
 * </pre>
 */
public interface IWebViewProcessToMainProcessInterface extends android.os.IInterface {

    void handlerCommand(String name, String params, ICallbackMainProcessToWebViewProcessInterface callback)
            throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IWebViewProcessToMainProcessInterface {
        private static final String DESCRIPTOR = "com.calnolia.userwebview.IWebViewProcessToMainProcessInterface";
        /**
         * The callback interface also uses FIRST_CALL_TRANSACTION; the two codes never clash,
         * because each is read only by its own Stub.
         */
        static final int TRANSACTION_handlerCommand = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IWebViewProcessToMainProcessInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null result means the binder is remote, so calls go through a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWebViewProcessToMainProcessInterface) {
                return (IWebViewProcessToMainProcessInterface) iin;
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
                case TRANSACTION_handlerCommand:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the Proxy's write order: name, then params, then the callback
                    // binder.
                    String name = data.readString();
                    String params = data.readString();
                    ICallbackMainProcessToWebViewProcessInterface callback =
                            ICallbackMainProcessToWebViewProcessInterface.Stub.asInterface(data.readStrongBinder());
                    this.handlerCommand(name, params, callback);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWebViewProcessToMainProcessInterface {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void handlerCommand(String name, String params, ICallbackMainProcessToWebViewProcessInterface callback)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(params);
                    // A null callback is sent as a null binder rather than causing a failure.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 blocks the web view side until handlerCommand returns on the main
                    // side, so a slow command there holds up this caller.
                    mRemote.transact(TRANSACTION_handlerCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

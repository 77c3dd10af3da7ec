/*
 * Carries the reader's event callbacks across a Binder. A caller holding a Proxy packs each call's
 * arguments into a Parcel behind the interface token and sends it with a transaction code; the
 * receiving Stub checks the token, reads the arguments back in the same order and calls its own
 * implementation. Transaction codes follow the order of the constants from FIRST_CALL_TRANSACTION,
 * so both sides must share the same codes and argument orders. A caller in the same process skips
 * Parcels entirely, because asInterface hands back the Stub itself.
 */
package com.calnolia.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback from the reading service (BookReadRemote) back to the reader: the service holds
 * these in a RemoteCallbackList and calls them to report events. Written in the form the AIDL
 * compiler gives: Stub receives calls, Proxy sends them; every call is two-way (flags 0).
 */
public interface NotifyCallBack extends IInterface {
    /**
     * One value of each primitive kind plus a String; the Stub reads them back in exactly the
     * order the Proxy writes them, with the boolean carried as an int 1 or 0.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    /**
     * Argument-free callbacks like this one send only the interface token and get back only the
     * exception marker.
     */
    void shareOk() throws RemoteException;

    void isNetWork() throws RemoteException;

    /**
     * The message may be null; writeString and readString carry null through unchanged.
     */
    void showDialog(String message) throws RemoteException;

    void openVoice() throws RemoteException;

    void print() throws RemoteException;

    void updateFontSize() throws RemoteException;

    void restoreGraffiti() throws RemoteException;

    void stopSpeakVoice() throws RemoteException;

    void startSpeakVoice() throws RemoteException;

    /**
     * Five Strings, written and read in parameter order; swapping two parameters in one side only
     * would mix their values without any error.
     */
    void progressSpeakVoice(String data, String title, String str, String groupPosition, String childPosition) throws RemoteException;

    void nextSpeakVoice(String data) throws RemoteException;

    void notifyMainUiThread(String msg) throws RemoteException;

    /**
     * Book ID first, then sid; addNote, delNote, addMark and delMark share this shape and differ
     * only by transaction code.
     */
    void addNote(String booksid, String sid) throws RemoteException;

    void delNote(String booksid, String sid) throws RemoteException;

    void addMark(String booksid, String sid) throws RemoteException;

    void delMark(String booksid, String sid) throws RemoteException;

    /**
     * Receiving side: an implementation extends it and is registered under DESCRIPTOR by the
     * constructor, so queryLocalInterface can find it in this process.
     */
    abstract class Stub extends Binder implements NotifyCallBack {
        /**
         * The token every call's Parcel starts with; enforceInterface throws SecurityException
         * when a Parcel carries another one.
         */
        private static final String DESCRIPTOR = "com.calnolia.app.NotifyCallBack";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, e.g. showDialog is
         * FIRST_CALL_TRANSACTION + 3; a side numbering them differently would run the wrong
         * method.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_shareOk = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isNetWork = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_showDialog = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_openVoice = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_print = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateFontSize = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_restoreGraffiti = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_stopSpeakVoice = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_startSpeakVoice = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_progressSpeakVoice = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_nextSpeakVoice = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_notifyMainUiThread = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_addNote = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_delNote = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_addMark = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_delMark = IBinder.FIRST_CALL_TRANSACTION + 16;

        public Stub() {
            // attachInterface ties this object to DESCRIPTOR, which is what lets asInterface
            // return it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object itself when the binder lives in this process, otherwise a Proxy.
         */
        public static NotifyCallBack asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder is a Stub in
            // this process; calls to it are then plain Java calls with no Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof NotifyCallBack) {
                return (NotifyCallBack) iin;
            }
            // Any other binder is wrapped without checking what it implements; the token written
            // on every call is what the receiving Stub checks.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder; the Proxy instead returns the remote binder it wraps.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; answering DESCRIPTOR
            // tells the asker which interface this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_basicTypes: {
                    // enforceInterface reads past the token, so the argument reads that follow
                    // start at the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads follow the write order int, long, int, float, double, String, and
                    // readInt() != 0 turns the Proxy's 1 or 0 back into the boolean.
                    this.basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                    // Marks a normal return; the Proxy's readException reads this marker and
                    // returns quietly, or rethrows an exception recorded in its place.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_shareOk: {
                    data.enforceInterface(DESCRIPTOR);
                    this.shareOk();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isNetWork: {
                    data.enforceInterface(DESCRIPTOR);
                    this.isNetWork();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_showDialog: {
                    data.enforceInterface(DESCRIPTOR);
                    // A single String, which may be null if the Proxy wrote null.
                    this.showDialog(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_openVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.openVoice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_print: {
                    data.enforceInterface(DESCRIPTOR);
                    this.print();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateFontSize: {
                    data.enforceInterface(DESCRIPTOR);
                    this.updateFontSize();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_restoreGraffiti: {
                    data.enforceInterface(DESCRIPTOR);
                    this.restoreGraffiti();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSpeakVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopSpeakVoice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startSpeakVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.startSpeakVoice();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_progressSpeakVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the five reads fill data, title,
                    // str, groupPosition and childPosition in the order the Proxy wrote them.
                    this.progressSpeakVoice(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_nextSpeakVoice: {
                    data.enforceInterface(DESCRIPTOR);
                    this.nextSpeakVoice(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyMainUiThread: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyMainUiThread(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addNote: {
                    data.enforceInterface(DESCRIPTOR);
                    // Book ID is read first, then sid, matching the Proxy's writes; the three
                    // calls below use the same two reads.
                    this.addNote(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_delNote: {
                    data.enforceInterface(DESCRIPTOR);
                    this.delNote(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addMark: {
                    data.enforceInterface(DESCRIPTOR);
                    this.addMark(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_delMark: {
                    data.enforceInterface(DESCRIPTOR);
                    this.delMark(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes the switch does not know go to Binder.onTransact, which returns false for
            // those it does not handle either.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side: each method writes the token and arguments, blocks in transact until the
         * receiving method has run, then checks the reply for an exception.
         */
        private static class Proxy implements NotifyCallBack {
            /**
             * The binder every call goes through; set once in the constructor.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Both Parcels come from a shared pool, so finally recycles them on every path,
                // including a RemoteException from transact.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    // The boolean goes as an int, true as 1 and false as 0, which the Stub turns
                    // back with != 0.
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make the call two-way: this thread waits until the receiving method
                    // has returned.
                    mRemote.transact(TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows here any exception the receiving side recorded in the reply instead
                    // of the normal-return marker.
                    _reply.readException();
                } finally {
                    // After recycling, neither Parcel may be touched again.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void shareOk() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With no arguments, only the token is sent under this code.
                    mRemote.transact(TRANSACTION_shareOk, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void isNetWork() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isNetWork, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showDialog(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null message is written as a null String and read back as null.
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_showDialog, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openVoice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_openVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void print() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as the other argument-free calls; only the transaction code tells
                    // the Stub which method to run.
                    mRemote.transact(TRANSACTION_print, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateFontSize() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_updateFontSize, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void restoreGraffiti() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_restoreGraffiti, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopSpeakVoice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopSpeakVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startSpeakVoice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_startSpeakVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void progressSpeakVoice(String data, String title, String str, String groupPosition, String childPosition) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    _data.writeString(title);
                    _data.writeString(str);
                    _data.writeString(groupPosition);
                    _data.writeString(childPosition);
                    // The receiving side must read these five Strings in the same order for the
                    // values to land in the right parameters.
                    mRemote.transact(TRANSACTION_progressSpeakVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void nextSpeakVoice(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    // One String, read back as one readString by the Stub.
                    mRemote.transact(TRANSACTION_nextSpeakVoice, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyMainUiThread(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    // One String under its own code; the Stub passes it on as read, null included.
                    mRemote.transact(TRANSACTION_notifyMainUiThread, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addNote(String booksid, String sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(booksid);
                    _data.writeString(sid);
                    // Book ID then sid, the order the Stub's two reads expect.
                    mRemote.transact(TRANSACTION_addNote, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void delNote(String booksid, String sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(booksid);
                    _data.writeString(sid);
                    // Same two Strings as addNote; only the code differs, so a wrong code here
                    // would run addNote instead.
                    mRemote.transact(TRANSACTION_delNote, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addMark(String booksid, String sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(booksid);
                    _data.writeString(sid);
                    // Same order as the note calls: book ID, then sid.
                    mRemote.transact(TRANSACTION_addMark, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void delMark(String booksid, String sid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(booksid);
                    _data.writeString(sid);
                    // Only the code separates this from addMark; both sides must agree on it for a
                    // delete to stay a delete.
                    mRemote.transact(TRANSACTION_delMark, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled here whether transact succeeded, failed or readException threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

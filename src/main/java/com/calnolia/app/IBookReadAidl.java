/*
 * Defines a Binder IPC contract for a set of reader commands: a client side packs each call into a
 * Parcel, and a server side unpacks it and runs an implementation. A caller turns an IBinder into
 * an IBookReadAidl through Stub.asInterface. In the same process it gets the Stub object itself;
 * otherwise it gets a Proxy that writes the arguments, sends them with transact under a fixed
 * numeric code, and reads back an exception header and, for startVoice, a boolean. On the
 * receiving end Stub.onTransact checks the interface token, reads the arguments in the order they
 * were written, calls the method the implementing subclass supplies, and writes the reply. One
 * static fallback, set once through setDefaultImpl, is shared by every Proxy and is used when
 * transact returns false. Default is an implementation whose methods do nothing.
 */
package com.calnolia.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call can fail in transport. Stub
 * subclasses, Proxy and Default all implement this same set, so adding a method means adding a
 * code, a Proxy method, an onTransact case and a Default body together, with matching write and
 * read order.
 */
public interface IBookReadAidl extends IInterface {
    void addMark(String first, String second) throws RemoteException;

    void addNote(String first, String second) throws RemoteException;

    void backGraffiti() throws RemoteException;

    /**
     * Carries one value of each of six types. Proxy writes them in declaration order with the
     * boolean as an int, and onTransact reads them back in exactly that order.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void buyChannel(int channel) throws RemoteException;

    void delMark(String first, String second) throws RemoteException;

    void delNote(String first, String second) throws RemoteException;

    void getBottomAd() throws RemoteException;

    void isNetWork() throws RemoteException;

    void loadAudition() throws RemoteException;

    void loadPrint() throws RemoteException;

    void loadScript(String script) throws RemoteException;

    void nextSpeakVoice(String text) throws RemoteException;

    void openVoice() throws RemoteException;

    void print() throws RemoteException;

    void progressSpeakVoice(String first, String second, String third, String fourth, String fifth) throws RemoteException;

    void refLocalList() throws RemoteException;

    /**
     * The callback crosses the process boundary as a binder reference, not as copied data. A null
     * callback is sent as a null binder.
     */
    void registerCallBack(NotifyCallBack notifyCallBack) throws RemoteException;

    void sendContentShare(String content) throws RemoteException;

    void setChapterSid(String sid) throws RemoteException;

    void setNight(boolean night) throws RemoteException;

    void setReadStatus() throws RemoteException;

    void shareOk() throws RemoteException;

    void showDialog(String message) throws RemoteException;

    void startSpeakVoice() throws RemoteException;

    /**
     * This is the only method whose reply carries a value. The remote result travels as an int, 1
     * for true and 0 for false.
     */
    boolean startVoice(String first, String second) throws RemoteException;

    void stopSpeakVoice() throws RemoteException;

    void stopVoice() throws RemoteException;

    void unregisterCallBack(NotifyCallBack notifyCallBack) throws RemoteException;

    void updateFontSize() throws RemoteException;

    /**
     * Server half. An implementation extends Stub and supplies every interface method, and the
     * Binder runtime calls onTransact for each incoming transaction, which maps the code to one of
     * those methods. When called from another process, the implementation runs on a Binder thread,
     * not the caller's thread.
     */
    public static abstract class Stub extends Binder implements IBookReadAidl {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt. It is also the key that attachInterface registers and queryLocalInterface looks
         * up, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.calnolia.app.IBookReadAidl";
        /**
         * Code table for the methods. Each value equals the literal that the matching Proxy method
         * passes to transact and the case that onTransact switches on. Renumbering one means
         * changing all three places, and any peer built against the old numbers would then reach a
         * different method or none.
         */
        static final int TRANSACTION_addMark = 10;
        static final int TRANSACTION_addNote = 8;
        static final int TRANSACTION_backGraffiti = 6;
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_buyChannel = 20;
        static final int TRANSACTION_delMark = 11;
        static final int TRANSACTION_delNote = 9;
        static final int TRANSACTION_getBottomAd = 27;
        static final int TRANSACTION_isNetWork = 19;
        static final int TRANSACTION_loadAudition = 22;
        static final int TRANSACTION_loadPrint = 25;
        static final int TRANSACTION_loadScript = 28;
        static final int TRANSACTION_nextSpeakVoice = 17;
        static final int TRANSACTION_openVoice = 24;
        static final int TRANSACTION_print = 26;
        static final int TRANSACTION_progressSpeakVoice = 15;
        static final int TRANSACTION_refLocalList = 12;
        static final int TRANSACTION_registerCallBack = 29;
        static final int TRANSACTION_sendContentShare = 3;
        static final int TRANSACTION_setChapterSid = 5;
        static final int TRANSACTION_setNight = 2;
        static final int TRANSACTION_setReadStatus = 13;
        static final int TRANSACTION_shareOk = 18;
        static final int TRANSACTION_showDialog = 23;
        static final int TRANSACTION_startSpeakVoice = 14;
        static final int TRANSACTION_startVoice = 21;
        static final int TRANSACTION_stopSpeakVoice = 16;
        static final int TRANSACTION_stopVoice = 4;
        static final int TRANSACTION_unregisterCallBack = 30;
        static final int TRANSACTION_updateFontSize = 7;

        /**
         * Registering this object under DESCRIPTOR is what lets asInterface, when given this
         * binder in the same process, return the object itself instead of wrapping it in a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Client half, used when the binder is not a local Stub. Each method obtains two pooled
         * Parcels, writes the token and then the arguments, and makes a blocking call (flags 0)
         * that waits for the reply. It recycles both Parcels in finally, so they go back to the
         * pool even when transact or readException throws.
         */
        private static class Proxy implements IBookReadAidl {
            /**
             * Static, so one fallback is shared by every Proxy instance. It is written only
             * through Stub.setDefaultImpl and read through Stub.getDefaultImpl.
             */
            public static IBookReadAidl sDefaultImpl;
            /**
             * The binder every call is sent to. asBinder hands back this object rather than the
             * Proxy, so the Proxy can be passed on as the remote binder itself.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Example: basicTypes(3, 4L, true, 1.5f, 2.0, "x") leaves the Parcel holding, after
             * the token, int 3, long 4, int 1, float 1.5, double 2.0 and "x". That layout matches
             * the read order in onTransact case 1.
             */
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int value;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeLong(aLong);
                    // The boolean is encoded as an int: true becomes 1 and false becomes 0. The
                    // receiver treats any nonzero int as true.
                    if (aBoolean) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    data.writeInt(value);
                    data.writeFloat(aFloat);
                    data.writeDouble(aDouble);
                    data.writeString(aString);
                    // When transact returns true, the remote handled code 1 and its reply is read;
                    // readException rethrows any exception the remote recorded and otherwise just
                    // consumes the header. When transact returns false and a fallback is set, the
                    // call goes to the fallback. When transact returns false and no fallback is
                    // set, the same readException path is taken.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // The fallback receives the original arguments, not the Parcel, so it runs in
                    // the caller's own process and thread.
                    Stub.getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                } finally {
                    // Both Parcels go back to the pool on every exit path, including the early
                    // return and any thrown RemoteException. Neither may be touched after this
                    // point.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the flag as int 1 or 0 under code 2. onTransact case 2 turns it back into a
             * boolean with readInt() != 0.
             */
            public void setNight(boolean night) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    int value;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (night) {
                        value = 1;
                    } else {
                        value = 0;
                    }
                    data.writeInt(value);
                    // Same rule as every void method here: a handled transaction, or a missing
                    // fallback, reads the reply header; otherwise the fallback gets the call with
                    // the original argument.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setNight(night);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends one string under code 3. A null content is written as a null string and comes
             * back as null from readString on the receiving side.
             */
            public void sendContentShare(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(content);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendContentShare(content);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments, so the request holds only the interface token and is sent under
             * code 4.
             */
            public void stopVoice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().stopVoice();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the single string under code 5. onTransact case 5 reads exactly one string
             * after the token.
             */
            public void setChapterSid(String sid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(sid);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setChapterSid(sid);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 6 with only the token in the request.
             */
            public void backGraffiti() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().backGraffiti();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 7. The reply carries only the exception header.
             */
            public void updateFontSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().updateFontSize();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The order of the two writes is the contract. onTransact case 8 passes its first
             * readString as first and its second as second, so swapping these lines would swap the
             * arguments on the remote side without any error.
             */
            public void addNote(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().addNote(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings under code 9, written in parameter order and read back in the same order
             * by case 9.
             */
            public void delNote(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().delNote(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings under code 10, in the same layout as addNote but routed to addMark by
             * the code alone.
             */
            public void addMark(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (this.mRemote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().addMark(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Two strings under code 11. Only the code distinguishes this request from addMark,
             * addNote and delNote, which share the layout.
             */
            public void delMark(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().delMark(first, second);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 12.
             */
            public void refLocalList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().refLocalList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 13.
             */
            public void setReadStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setReadStatus();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 14.
             */
            public void startSpeakVoice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().startSpeakVoice();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Five strings under code 15, written first to fifth. onTransact case 15 reads them in
             * that order, so reordering the writes reassigns every parameter on the remote side.
             */
            public void progressSpeakVoice(String first, String second, String third, String fourth, String fifth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    data.writeString(fifth);
                    if (this.mRemote.transact(15, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().progressSpeakVoice(first, second, third, fourth, fifth);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 16.
             */
            public void stopSpeakVoice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().stopSpeakVoice();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string under code 17. A null text travels as a null string.
             */
            public void nextSpeakVoice(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(text);
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().nextSpeakVoice(text);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 18.
             */
            public void shareOk() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().shareOk();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns nothing: the reply holds only the exception header. Sent under code 19 with
             * no arguments.
             */
            public void isNetWork() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().isNetWork();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The channel int is written unchanged under code 20 and read back with readInt in
             * case 20. Negative and zero values pass through as they are.
             */
            public void buyChannel(int channel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(channel);
                    if (this.mRemote.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().buyChannel(channel);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The condition is inverted from the void methods because this branch must return a
             * value. When transact returns false and a fallback is set, the fallback's result is
             * returned directly. Otherwise the reply header is read, then the int result.
             */
            public boolean startVoice(String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    if (!this.mRemote.transact(21, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        result = Stub.getDefaultImpl().startVoice(first, second);
                        return result;
                    }
                    reply.readException();
                    // The int is read after readException because onTransact writes the
                    // no-exception header before it, and a remote exception is rethrown before
                    // this read. Example: a reply int of 1 gives true, 0 gives false, and any
                    // other nonzero value also gives true.
                    if (reply.readInt() != 0) {
                        result = true;
                    } else {
                        result = false;
                    }
                    // The finally block still recycles both Parcels after result is computed and
                    // before the caller receives it.
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 22.
             */
            public void loadAudition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(22, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().loadAudition();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string under code 23, read back by a single readString in case 23.
             */
            public void showDialog(String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    if (this.mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().showDialog(message);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 24.
             */
            public void openVoice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().openVoice();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 25.
             */
            public void loadPrint() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().loadPrint();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 26.
             */
            public void print() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(26, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().print();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Takes no arguments; sent under code 27. Nothing comes back beyond the exception
             * header.
             */
            public void getBottomAd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(27, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().getBottomAd();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * One string under code 28. A null script arrives as null.
             */
            public void loadScript(String script) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(script);
                    if (this.mRemote.transact(28, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().loadScript(script);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * writeStrongBinder sends a reference to the callback's binder rather than a copy of
             * its data, under code 29. The receiving side rebuilds a NotifyCallBack from it in
             * case 29.
             */
            public void registerCallBack(NotifyCallBack notifyCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is written as a null binder, which avoids calling asBinder
                    // on null.
                    data.writeStrongBinder(notifyCallBack != null ? notifyCallBack.asBinder() : null);
                    if (this.mRemote.transact(29, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().registerCallBack(notifyCallBack);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the callback's binder under code 30, in the same way as registerCallBack, with
             * a null callback written as a null binder.
             */
            public void unregisterCallBack(NotifyCallBack notifyCallBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(notifyCallBack != null ? notifyCallBack.asBinder() : null);
                    if (this.mRemote.transact(30, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().unregisterCallBack(notifyCallBack);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A null binder gives null. If the binder is a Stub in this process, queryLocalInterface
         * returns that Stub and calls become plain method calls with no Parcels. Any other binder,
         * or a local interface of another type, is wrapped in a new Proxy on each call.
         */
        public static IBookReadAidl asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBookReadAidl)) {
                return new Proxy(iBinder);
            }
            return (IBookReadAidl) queryLocalInterface;
        }

        /**
         * The Stub is itself the Binder, so this object is what gets handed to other processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in the order Proxy wrote them, calls the
         * implementation, writes the no-exception header and returns true. An exception thrown by
         * the implementation is not caught here and skips writeNoException.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is INTERFACE_TRANSACTION, answered with the descriptor
            if (code != 1598968902) {
                // Returning true tells the caller's transact that the code was handled, which is
                // what keeps the caller's Proxy from using its fallback.
                switch (code) {
                    case 1:
                        // enforceInterface must come first. It consumes the token, so the
                        // following reads start at the first argument, and it throws a
                        // SecurityException if the token differs from DESCRIPTOR.
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so the six reads happen in the
                        // written order: int, long, int-as-boolean, float, double, string.
                        basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(), data.readDouble(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        setNight(data.readInt() != 0);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        sendContentShare(data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        stopVoice();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        setChapterSid(data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        backGraffiti();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        updateFontSize();
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        // Left-to-right argument evaluation makes the first readString become
                        // first and the second become second, mirroring the write order in
                        // Proxy.addNote.
                        addNote(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        delNote(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface(DESCRIPTOR);
                        addMark(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 11:
                        data.enforceInterface(DESCRIPTOR);
                        delMark(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 12:
                        data.enforceInterface(DESCRIPTOR);
                        refLocalList();
                        reply.writeNoException();
                        return true;
                    case 13:
                        data.enforceInterface(DESCRIPTOR);
                        setReadStatus();
                        reply.writeNoException();
                        return true;
                    case 14:
                        data.enforceInterface(DESCRIPTOR);
                        startSpeakVoice();
                        reply.writeNoException();
                        return true;
                    case 15:
                        data.enforceInterface(DESCRIPTOR);
                        // The five reads run left to right, matching the first-to-fifth writes in
                        // Proxy.progressSpeakVoice.
                        progressSpeakVoice(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 16:
                        data.enforceInterface(DESCRIPTOR);
                        stopSpeakVoice();
                        reply.writeNoException();
                        return true;
                    case 17:
                        data.enforceInterface(DESCRIPTOR);
                        nextSpeakVoice(data.readString());
                        reply.writeNoException();
                        return true;
                    case 18:
                        data.enforceInterface(DESCRIPTOR);
                        shareOk();
                        reply.writeNoException();
                        return true;
                    case 19:
                        data.enforceInterface(DESCRIPTOR);
                        isNetWork();
                        reply.writeNoException();
                        return true;
                    case 20:
                        data.enforceInterface(DESCRIPTOR);
                        buyChannel(data.readInt());
                        reply.writeNoException();
                        return true;
                    case 21:
                        data.enforceInterface(DESCRIPTOR);
                        // The implementation's result is captured before anything is written to
                        // the reply.
                        boolean startVoice = startVoice(data.readString(), data.readString());
                        reply.writeNoException();
                        // The result is written after the no-exception header, the layout
                        // Proxy.startVoice reads back: int 1 for true, 0 for false.
                        reply.writeInt(startVoice ? 1 : 0);
                        return true;
                    case 22:
                        data.enforceInterface(DESCRIPTOR);
                        loadAudition();
                        reply.writeNoException();
                        return true;
                    case 23:
                        data.enforceInterface(DESCRIPTOR);
                        showDialog(data.readString());
                        reply.writeNoException();
                        return true;
                    case 24:
                        data.enforceInterface(DESCRIPTOR);
                        openVoice();
                        reply.writeNoException();
                        return true;
                    case 25:
                        data.enforceInterface(DESCRIPTOR);
                        loadPrint();
                        reply.writeNoException();
                        return true;
                    case 26:
                        data.enforceInterface(DESCRIPTOR);
                        print();
                        reply.writeNoException();
                        return true;
                    case 27:
                        data.enforceInterface(DESCRIPTOR);
                        getBottomAd();
                        reply.writeNoException();
                        return true;
                    case 28:
                        data.enforceInterface(DESCRIPTOR);
                        loadScript(data.readString());
                        reply.writeNoException();
                        return true;
                    case 29:
                        data.enforceInterface(DESCRIPTOR);
                        // The incoming binder is converted back into a NotifyCallBack before the
                        // implementation sees it.
                        registerCallBack(com.calnolia.app.NotifyCallBack.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case 30:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallBack(com.calnolia.app.NotifyCallBack.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 30 and the interface code go to Binder.onTransact. If
                        // that returns false, the caller's transact returns false too, and a
                        // caller-side Proxy then turns to its fallback if one is set.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(DESCRIPTOR);
            return true;
        }

        /**
         * One-shot setter. Once a fallback is stored, any further call throws, even with null. A
         * null argument before that stores nothing and returns false, so a later non-null call can
         * still succeed. Example: setDefaultImpl(null) returns false, setDefaultImpl(a) returns
         * true, and setDefaultImpl(b) throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IBookReadAidl iBookReadAidl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iBookReadAidl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iBookReadAidl;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl succeeds. Proxy methods read it whenever transact
         * returns false.
         */
        public static IBookReadAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Implementation in which every void method does nothing, startVoice returns false and
     * asBinder returns null. It can serve as a no-op fallback for setDefaultImpl or as a class to
     * extend, overriding only some methods.
     */
    public static class Default implements IBookReadAidl {
        public void addMark(String first, String second) throws RemoteException {
        }

        public void addNote(String first, String second) throws RemoteException {
        }

        /**
         * No binder backs this object, so asBinder gives null.
         */
        public IBinder asBinder() {
            return null;
        }

        public void backGraffiti() throws RemoteException {
        }

        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
        }

        public void buyChannel(int channel) throws RemoteException {
        }

        public void delMark(String first, String second) throws RemoteException {
        }

        public void delNote(String first, String second) throws RemoteException {
        }

        public void getBottomAd() throws RemoteException {
        }

        public void isNetWork() throws RemoteException {
        }

        public void loadAudition() throws RemoteException {
        }

        public void loadPrint() throws RemoteException {
        }

        public void loadScript(String script) throws RemoteException {
        }

        public void nextSpeakVoice(String text) throws RemoteException {
        }

        public void openVoice() throws RemoteException {
        }

        public void print() throws RemoteException {
        }

        public void progressSpeakVoice(String first, String second, String third, String fourth, String fifth) throws RemoteException {
        }

        public void refLocalList() throws RemoteException {
        }

        public void registerCallBack(NotifyCallBack notifyCallBack) throws RemoteException {
        }

        public void sendContentShare(String content) throws RemoteException {
        }

        public void setChapterSid(String sid) throws RemoteException {
        }

        public void setNight(boolean night) throws RemoteException {
        }

        public void setReadStatus() throws RemoteException {
        }

        public void shareOk() throws RemoteException {
        }

        public void showDialog(String message) throws RemoteException {
        }

        public void startSpeakVoice() throws RemoteException {
        }

        /**
         * Reports false, the same value Proxy.startVoice yields when the remote replies with 0.
         */
        public boolean startVoice(String first, String second) throws RemoteException {
            return false;
        }

        public void stopSpeakVoice() throws RemoteException {
        }

        public void stopVoice() throws RemoteException {
        }

        public void unregisterCallBack(NotifyCallBack notifyCallBack) throws RemoteException {
        }

        public void updateFontSize() throws RemoteException {
        }
    }
}

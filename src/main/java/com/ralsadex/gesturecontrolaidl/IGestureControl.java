/*
 * Exposes two boolean-returning calls over Binder IPC. A service extends Stub and implements both
 * methods, and onTransact maps each incoming transaction code to the matching method and writes
 * its result. A client passes the service's IBinder to asInterface. It gets back the local object
 * when it shares the service's process, or a Proxy otherwise. The Proxy writes the descriptor
 * token into a Parcel, sends the code with transact and reads the reply. Both sides must agree on
 * the descriptor string and the transaction codes.
 */
package com.ralsadex.gesturecontrolaidl;

import android.os.IBinder;
import android.os.IInterface;

public interface IGestureControl extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub
            extends android.os.Binder
            implements IGestureControl {

        /**
         * The Proxy writes this token before every call, and enforceInterface checks it on
         * receipt; queryLocalInterface also looks the object up under this key.
         */
        private static final java.lang.String DESCRIPTOR = "com.ralsadex.gesturecontrolaidl.IGestureControl";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it, so same-process callers skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.ralsadex.gesturecontrolaidl.IGestureControl interface,
         * generating a proxy if needed.
         */
        public static IGestureControl asInterface(
                android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against another object registered under the same
            // descriptor; when it fails, or the binder is remote, calls go through a Proxy.
            if (((iin != null) && (iin instanceof IGestureControl))) {
                return ((IGestureControl) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks only for the descriptor, so no token check comes
                // before the reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_b_gestureControlRun: {
                    // Throws if the caller's token differs from DESCRIPTOR, so the method never
                    // runs for a mismatched interface.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.b_gestureControlRun();
                    reply.writeNoException();
                    // Booleans travel as ints, with true as 1 and false as 0; the Proxy reads any
                    // nonzero value back as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_b_closeGestureControl: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.b_closeGestureControl();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which handles its own system codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGestureControl {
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
            public boolean b_gestureControlRun() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking two-way call, so _reply holds the result
                    // when transact returns.
                    mRemote.transact(Stub.TRANSACTION_b_gestureControlRun, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * gestureCloseControlRun
             */
            @Override public boolean b_closeGestureControl() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_b_closeGestureControl, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION; reordering or renumbering them breaks
         * callers built against the other numbering.
         */
        static final int TRANSACTION_b_gestureControlRun = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_b_closeGestureControl = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public boolean b_gestureControlRun() throws android.os.RemoteException;

    /**
     * gestureCloseControlRun
     */
    public boolean b_closeGestureControl() throws android.os.RemoteException;
}

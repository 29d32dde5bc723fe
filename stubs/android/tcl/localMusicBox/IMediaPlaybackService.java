// Stand-in for the TV music app's AIDL interface android.tcl.localMusicBox.IMediaPlaybackService
// (the music player app of the TV, not available here): the members the photo viewer calls,
// in the form the AIDL tool gives (Stub, Proxy, asInterface).
package android.tcl.localMusicBox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaPlaybackService extends IInterface {

    public static abstract class Stub extends Binder implements IMediaPlaybackService {

        private static final String DESCRIPTOR = "android.tcl.localMusicBox.IMediaPlaybackService";

        static final int TRANSACTION_getCurVolum = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setVolum = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_reloadQueue = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlaybackService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaPlaybackService) {
                return (IMediaPlaybackService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_getCurVolum || code > TRANSACTION_play) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            switch (code) {
                case TRANSACTION_getCurVolum:
                    result = getCurVolum();
                    break;
                case TRANSACTION_setVolum:
                    setVolum(data.readInt());
                    break;
                case TRANSACTION_isPlaying:
                    result = isPlaying() ? 1 : 0;
                    break;
                case TRANSACTION_reloadQueue:
                    result = reloadQueue(data.readString(), data.readString(), data.readInt()) ? 1 : 0;
                    break;
                case TRANSACTION_setRepeatMode:
                    setRepeatMode(data.readInt());
                    break;
                case TRANSACTION_stop:
                    stop();
                    break;
                default:
                    play();
                    break;
            }
            reply.writeNoException();
            // In this stub every call, void ones included, answers with an int after the
            // no-exception marker, and Proxy.call reads one for every code. AIDL-generated code
            // writes no value for void methods.
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IMediaPlaybackService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call with its arguments and returns the int the service answers. */
            private int call(int code, String s1, String s2, int... ints) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // In this stub the two strings are written only when the first is non-null, so
                    // a null key leaves out both key and path. AIDL-generated proxies write each
                    // string argument, null included.
                    if (s1 != null) {
                        data.writeString(s1);
                        data.writeString(s2);
                    }
                    for (int i : ints) {
                        data.writeInt(i);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurVolum() throws RemoteException {
                return call(TRANSACTION_getCurVolum, null, null);
            }

            @Override
            public void setVolum(int volume) throws RemoteException {
                call(TRANSACTION_setVolum, null, null, volume);
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                return call(TRANSACTION_isPlaying, null, null) != 0;
            }

            @Override
            public boolean reloadQueue(String key, String path, int position) throws RemoteException {
                return call(TRANSACTION_reloadQueue, key, path, position) != 0;
            }

            @Override
            public void setRepeatMode(int mode) throws RemoteException {
                call(TRANSACTION_setRepeatMode, null, null, mode);
            }

            @Override
            public void stop() throws RemoteException {
                call(TRANSACTION_stop, null, null);
            }

            @Override
            public void play() throws RemoteException {
                call(TRANSACTION_play, null, null);
            }
        }
    }

    /** The music volume, 0 to 15. */
    public int getCurVolum() throws RemoteException;

    public void setVolum(int volume) throws RemoteException;

    public boolean isPlaying() throws RemoteException;

    /**
     * Replaces the play queue. key "dirPath": path is a folder, whose audio files are queued;
     * position is the index in the queue to play from. Returns whether anything was queued.
     */
    public boolean reloadQueue(String key, String path, int position) throws RemoteException;

    public void setRepeatMode(int mode) throws RemoteException;

    public void stop() throws RemoteException;

    public void play() throws RemoteException;
}

/*
 * Binder interface with a single remote call, queryValue, that returns a string. Stub.asInterface
 * returns the in-process implementation when the binder has one, and otherwise wraps the binder in
 * a Proxy. Proxy.queryValue writes the interface token, sends transaction code 1, then reads back
 * either a remote exception or the string. If transact returns false and sDefaultImpl is set, the
 * call is answered by that default instead.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueryService extends IInterface {
    String queryValue() throws RemoteException;

    abstract class Stub extends Binder implements IQueryService {
        public static final String DESCRIPTOR = decodeString("",76);
        /**
         * Returns the fallback held in Proxy.sDefaultImpl, which is null until something assigns
         * it.
         */
        public static IQueryService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
        // Decodes a hex string whose bytes are chained by XOR with a key derived from seed.
        public static String decodeString(String encoded, int seed) {
            // Each pair of characters makes one byte, high nibble first, from the characters'
            // indexes in the lookup string, and an odd trailing character is ignored. The first
            // byte is XORed with 13, and each later byte with the previous decoded byte and the
            // key; for example, seed 76 gives key 36 ^ 76 = 104. Any exception returns an empty
            // string.
            try {
                int len = encoded.length() / 2;
                char[] data = encoded.toCharArray();
                byte[] retByte = new byte[len];
                for (int i = 0; i < len; ++i) {
                    retByte[i] = (byte) (("".indexOf(data[2 * i]) << 4) | "".indexOf(data[2 * i + 1]));
                }
                byte key = (byte) (36 ^ seed);
                retByte[0] = (byte) (13 ^ retByte[0]);
                for (int i = 1; i < len; ++i) {
                    retByte[i] = (byte) (retByte[i - 1] ^ retByte[i] ^ key);
                }

                return new String(retByte, "");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        public static IQueryService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A null binder gives null above, and a local object that is not an IQueryService is
            // also wrapped in a Proxy.
            IInterface queryInterface = iBinder.queryLocalInterface(decodeString("", 75));
            return (queryInterface == null || !(queryInterface instanceof IQueryService)) ? new Stub.Proxy(iBinder) : (IQueryService) queryInterface;
        }
        public static class Proxy implements IQueryService {
            public static IQueryService sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            // Same scheme as Stub.decodeString, with different key constants.
            public static String decodeToken(String encoded, int seed) {
                try {
                    int len = encoded.length() / 2;
                    char[] data = encoded.toCharArray();
                    byte[] retByte = new byte[len];
                    for (int i = 0; i < len; ++i) {
                        retByte[i] = (byte) (("".indexOf(data[2 * i]) << 4) | "".indexOf(data[2 * i + 1]));
                    }
                    byte key = (byte) (110 ^ seed);
                    retByte[0] = (byte) (25 ^ retByte[0]);
                    for (int i = 1; i < len; ++i) {
                        retByte[i] = (byte) (retByte[i - 1] ^ retByte[i] ^ key);
                    }

                    return new String(retByte, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryValue() throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally on every
                // path, including the default-implementation return and exceptions.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(decodeToken("", 15));
                    if (!remote.transact(1, obtain, obtain2, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().queryValue();
                    }
                    // readException rethrows an exception the remote side wrote before the reply
                    // string is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

    }

}

package unnamed;

/**
 * The device signature sent as "signatureD": SHA-1 of the device id.
 */
public class DeviceSignature {
    public static String encode(String deviceId) {
        // The same device id always gives the same signature, so it stays stable across launches.
        return Sha1Util.sha1Hex(deviceId);
    }
}

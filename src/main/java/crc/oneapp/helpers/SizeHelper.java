/*
 * Turns an object into Base64 text by Java serialization followed by AES encryption with a fixed
 * key, and turns such text back into an object by reversing those steps. Both methods catch every
 * exception, print its stack trace and return null, so null is the only failure signal callers
 * get. decryptObject can only reverse text that encryptObject produced with the same key and
 * algorithm.
 */
package crc.oneapp.helpers;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SizeHelper {

    private static final String KEY = "YourEncryptionKey";
    private static final String ALGORITHM = "AES";

    /**
     * The object, and everything it references, must implement Serializable. Otherwise writeObject
     * throws and the method returns null.
     */
    public static <T> String encryptObject(T object) {
        String encryptedString = null;

        try {
            // Serialize object to byte array
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            // Closing pushes the stream's last buffered bytes into the byte array, so toByteArray
            // has to come after it.
            objectOutputStream.close();
            byte[] objectBytes = byteArrayOutputStream.toByteArray();

            // Encrypt byte array
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            // Only "AES" is given, so the provider's default mode and padding apply. decryptObject
            // requests the same string so that both sides match.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encryptedBytes = cipher.doFinal(objectBytes);

            // Convert encrypted byte array to string
            encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null if any step above failed.
        return encryptedString;
    }

    /**
     * The cast to T is unchecked. If the stored object has a different type, the
     * ClassCastException is raised at the caller's assignment, outside this try block.
     */
    public static <T> T decryptObject(String encryptedString) {
        T decryptedObject = null;

        try {
            // Convert encrypted string to byte array
            byte[] encryptedBytes = Base64.decode(encryptedString, Base64.DEFAULT);

            // Decrypt byte array
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // doFinal throws when the input was not produced with this key and padding. That
            // exception lands in the catch, and the method returns null.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            // Deserialize byte array to object
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decryptedBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            decryptedObject = (T) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decryptedObject;
    }
}

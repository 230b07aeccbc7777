/*
 * Hashes a string's default-charset bytes and returns the digest as lowercase hex, or null if the
 * algorithm is unknown.
 */
package soldara.cignal.tv.client.de.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil
{
  public static String hexDigest(String input, String algorithm)
  {
    byte[] bytes = input.getBytes();
    try {
      // A null or empty algorithm name falls back to MD5.
      MessageDigest messageDigest = MessageDigest.getInstance((algorithm == null) || algorithm.equals("") ? "MD5" : algorithm);
      messageDigest.update(bytes);
      byte[] hash = messageDigest.digest();
      String hex = "";
      for (int i = 0; i < hash.length; i++) {
        String part = Integer.toHexString(0xFF & hash[i]);
        // Pads single-digit bytes, so 0x0a becomes 0a and the result has two characters per digest
        // byte.
        if (part.length() == 1) hex = hex + "0";
        hex = hex + part;
      }
      return hex;
    } catch (NoSuchAlgorithmException e) {
      System.out.println("Invalid algorithm./n" + e.getMessage());
      return null;
    }
  }
}

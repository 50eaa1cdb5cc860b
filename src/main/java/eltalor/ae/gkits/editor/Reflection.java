/*
 * Resolves server classes by name and reads fields and methods reflectively. Class names are built
 * from a prefix entry, the running server's package version segment and a simple name. Every name
 * goes through StringDecryptor before lookup. The static bypass flag is read by both getFieldValue
 * and getMethod and changes what they return. Lookup failures print a stack trace and yield null,
 * so callers must check for null.
 */
package eltalor.ae.gkits.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import eltalor.ae.utils.StringDecryptor;

import org.bukkit.Bukkit;

public class Reflection
{
    /**
     * When true, getFieldValue returns the Field object itself rather than its value, and
     * getMethod skips setAccessible; the static block resets it to false.
     */
    private static boolean bypass;
    private static final String[] prefixes;
    
    static {
        final String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        final String packed = "";
        final int length = "".length();
        setBypass(false);
        // This is the length of the first chunk. After each chunk, the char that follows it holds
        // the next chunk's length, and the offset++ at the top of the loop steps past that char.
        char chunkLength = '\u0017';
        int offset = -1;
        // The packed literal holds length-prefixed encoded chunks
        while (length > 0) {
            offset++;
            decoded[count++] = decode(89, toChars(packed.substring(offset, offset + chunkLength)));
            // The loop stops once the offset reaches the end of the packed text; any array slots
            // not filled keep the "" set by Arrays.fill.
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        prefixes = decoded;
    }
    
    public static Class<?> getCraftClass(final String name) {
        // Uses prefix entry 1, while getNmsClass uses entry 0; both append the version segment and
        // then the simple name.
        return loadClass(String.valueOf(Reflection.prefixes[1]) + getServerVersion() + "" + name);
    }
    
    public static Class<?> getNmsClass(final String name) {
        return loadClass(String.valueOf(Reflection.prefixes[0]) + getServerVersion() + "" + name);
    }
    
    public static String getServerVersion() {
        // Drops the first 23 characters of the server class's package, so a package named
        // org.bukkit.craftbukkit.vX_Y_RZ yields vX_Y_RZ.
        return Bukkit.getServer().getClass().getPackage().getName().substring(23);
    }
    
    public static Class<?> loadClass(final String path) {
        try {
            // If the class is not found or cannot be loaded, the exception is caught and null is
            // returned instead of being thrown.
            return Class.forName(StringDecryptor.mapDescriptor(path));
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static Object getFieldValue(final Object obj, final String fieldName) {
        final boolean bypassed = isBypass();
        try {
            final Class<?> class1 = obj.getClass();
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones, so a superclass field ends up in the catch and returns null.
            final Field declaredField = class1.getDeclaredField(StringDecryptor.lookupFieldName(class1, fieldName));
            // With the bypass flag set, the field itself is returned instead of its value
            if (bypassed) {
                return declaredField;
            }
            if (!declaredField.isAccessible()) {
                declaredField.setAccessible(true);
            }
            return declaredField.get(obj);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static Method getMethod(final Object obj, final String name, final Class<?>... parameterTypes) {
        final boolean accessAllowed = isAccessAllowed();
        try {
            final Class<?> class1 = obj.getClass();
            // Class.getMethod finds only public methods, including inherited ones; a
            // parameter-type mismatch also ends in null.
            final Method method = class1.getMethod(StringDecryptor.lookupMethodName(name, class1, parameterTypes), parameterTypes);
            if (!accessAllowed) {
                return method;
            }
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    public static Field makeAccessible(final Field obj) {
        // No catch here, so any exception thrown by setAccessible reaches the caller.
        obj.setAccessible(true);
        return obj;
    }
    
    public static void setBypass(final boolean bypass) {
        Reflection.bypass = bypass;
    }
    
    public static boolean isBypass() {
        return Reflection.bypass;
    }
    
    public static boolean isAccessAllowed() {
        return !isBypass();
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        // A one-character input gets an extra XOR with 0x33 before decode runs; longer inputs pass
        // through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }
    
    // Decodes an obfuscated string literal in place
    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 51;
                    break;
            }
            // The XOR value cycles every 7 characters. For example, index 8 gives 8 % 7 = 1, mask
            // 11, and 89 ^ 11 = 82 is the value XORed into that char.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}

/*
 * Resolves class, method and field names to replacement names through tables keyed by a signed
 * digest of a lookup string, with each stored name XOR-encrypted and decrypted on first hit.
 * mapDescriptor, lookupMethodName and lookupFieldName each turn their input into a key (an owner
 * name, the separator, member and parameter names) and pass it to lookupName, which hashes it,
 * looks it up in digestToName, decrypts with decryptName and caches the result in nameCache. When
 * a member key misses, the same signature is retried under each supertype name from getSupertypes,
 * whose lists are cached per class name. parseMappings fills a digest table from strings produced
 * by decodeString. All three public methods return their input unchanged when digest is null, and
 * catch any Throwable the same way.
 */
package eltalor.ae.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

// Maps obfuscated class and member names back to their original names through digest-keyed tables.
public class StringDecryptor {

    private static int state;
    /**
     * Appended to the lookup key before hashing in decryptName, so the decryption pad differs from
     * the digest used as the table key.
     */
    private static String salt;
    /**
     * Encoding used to turn keys into bytes for hashing; an UnsupportedEncodingException for it is
     * swallowed in both lookupName and decryptName.
     */
    private static String charset;
    /**
     * A null value turns every public lookup into an identity function. lookupName and decryptName
     * both reset and feed this one shared instance, so calls must not overlap across threads.
     */
    private static MessageDigest digest;

    // Maps digests of mangled names to encrypted original names.
    private static HashMap digestToName;
    /**
     * Consulted by cname to give the key text for a parameter class; classes absent from it fall
     * back to their slash-separated name.
     */
    private static HashMap classDescriptors;

    private static final boolean debug = false;

    /**
     * Joins the parts of every key: member keys are owner + separator + name (+ separator + type
     * per parameter for methods), and class keys in mapDescriptor end with it.
     */
    private static String separator;
    /**
     * Holds the decrypted name for each key already seen, or the literal "" for a key known to
     * miss, so each key is hashed at most once while its entry stays.
     */
    private static HashMap nameCache;
    /**
     * Keyed by Class.getName(), so classes with equal names share one list.
     */
    private static HashMap supertypeCache;
    /**
     * Both arrays are indexed by the same slot in decodeString; a decrypted entry is filled lazily
     * from the encrypted one at that slot.
     */
    private static final String[] encryptedStrings = new String[0];
    private static final String[] decryptedStrings = new String[0];

    /**
     * Feeds four decoded tables into one map; since HashMap.put replaces, a digest repeated in a
     * later table overrides the earlier name.
     */
    private static void initMappings(HashMap map) {
        parseMappings(map, decodeString(-1907, -12620));
        parseMappings(map, decodeString(-1912, -3753));
        parseMappings(map, decodeString(-1905, -5637));
        parseMappings(map, decodeString(-1909, 27352));
    }

    private static void skipStageB(HashMap map) {
    }

    private static void skipStageC(HashMap map) {
    }

    private static void skipStageD(HashMap map) {
    }

    private static void skipStageE(HashMap map) {
    }

    private static void skipStageF(HashMap map) {
    }

    private static void skipStageG(HashMap map) {
    }

    private static void skipStageH(HashMap map) {
    }

    private static void skipStageI(HashMap map) {
    }

    private static void skipStageJ(HashMap map) {
    }

    private static void skipStageK(HashMap map) {
    }

    private static void parseMappings(HashMap map, String symbolTable) {
        int length = symbolTable.length();

        int pos = 0;

        // Each entry is encoded as: [nameLen(1)][name][keyLen(1)][key]
        // where key is a radix-36 encoded digest string
        do {
            char nameLen = symbolTable.charAt(pos++);

            String name = symbolTable.substring(pos, pos + nameLen);
            int keyPos = pos + name.length();

            // The key length is read right after the name, so name and key lengths must both match
            // the chars that follow or substring throws.
            char keyLen = symbolTable.charAt(keyPos++);

            String key = symbolTable.substring(keyPos, keyPos + keyLen);
            pos = keyPos + key.length();

            // lookupName builds signed BigInteger keys, so table keys may carry a leading minus
            // sign, which radix-36 parsing accepts.
            map.put(new BigInteger(key, 36), name);

        } while (pos < length);
    }

    /**
     * Accepts a plain name, a slash name, a field descriptor or an array descriptor, and keeps its
     * shape in the result. Example: "[[Lp.Q;" gives added = 2 and element "Lp.Q;", stripped to
     * "p.Q" and turned into "p/Q", then looked up as "p/Q" + separator; if that maps to "x/Y", the
     * result is "[[Lx.Y;".
     */
    public static String mapDescriptor(String descriptor) {

        if (digest == null) {
            return descriptor;
        }

        try {
            // Check for an array type descriptor
            int added = descriptor.lastIndexOf("[") + 1;

            String element = descriptor.substring(added);  // this contains the type name only OR the primitive type

            // Only primitive arrays such as "[I" are skipped here; a bare one-letter name goes on
            // to the lookup. An empty element makes charAt throw, and the catch returns the input.
            if ((added > 0) && (element.length() == 1)) {
                // this is an array of a primitive type
                return descriptor;
            }

            boolean stripped = false;

            if (element.charAt(0) == 'L' && element.charAt(element.length() - 1) == ';') {
                stripped = true;

                // strip the type descriptor
                element = element.substring(1, element.length() - 1);
            }

            // Remembers whether the input used dots, so the mapped slash name is turned back to
            // dots and the output keeps the input's style.
            boolean dotted = element.indexOf('.') > -1;

            if (dotted) {
                // change package separator to a slash character
                element = element.replace('.', '/');
            }

            String mapped = lookupName(element + separator);

            if (mapped == null) {
                return descriptor;
            }

            if (dotted) {
                mapped = mapped.replace('/', '.');
            }

            StringBuilder build = new StringBuilder();

            for (int idx = 0; idx < added; idx++) {
                build.append('[');
            }

            if (stripped) {
                build.append('L');
            }

            build.append(mapped);

            if (stripped) {
                build.append(';');
            }

            return build.toString();

        } catch (Throwable t) {
            return descriptor;
        }
    }

    /**
     * Builds owner + separator + name + separator, then one cname plus separator per parameter; no
     * return type is included. Example: class a.B, method m, params (int, String) gives "a/B" + s
     * + "m" + s + cname(int) + s + cname(String) + s. A null or empty array leaves "a/B" + s + "m"
     * + s.
     */
    public static String lookupMethodName(String methodName, Class cl, Class[] paramTypes) {

        if (digest != null && cl != null) {
            try {
                String owner = cl.getName().replace('.', '/');

                StringBuilder build1 = new StringBuilder();

                build1.append(separator);
                build1.append(methodName);
                build1.append(separator);

                if ((paramTypes != null) && (paramTypes.length > 0)) {
                    // Append the parameter types (both primitive and class)
                    for (int idx = 0; idx < paramTypes.length; idx++) {
                        build1.append(cname(paramTypes[idx]));
                        build1.append(separator);
                    }
                }

                String signature = build1.toString();

                // The class itself is tried first; supertypes are searched only on a miss, and the
                // first supertype that hits wins.
                String name = lookupName(owner + signature);

                if (name != null) {
                    return name;
                }

                // the method may be declared in a superclass or interface
                String inherited = searchClassAndSuperclasses(cl, signature);

                if (inherited == null) {
                    return methodName;
                }

                return inherited;

            } catch (Throwable t) {
                return methodName;
            }
        }

        return methodName;
    }

    /**
     * The key has no trailing separator, so a field and a no-argument method with the same name
     * produce different keys ("a/B" + s + "f" versus "a/B" + s + "f" + s).
     */
    public static String lookupFieldName(Class cl, String fieldName) {

        if (digest != null && cl != null) {
            try {
                String owner = cl.getName().replace('.', '/');

                StringBuilder build1 = new StringBuilder();

                build1.append(separator);
                build1.append(fieldName);

                String signature = build1.toString();

                String name = lookupName(owner + signature);

                if (name != null) {
                    return name;
                }

                // the field may be declared in a superclass or interface
                String inherited = searchClassAndSuperclasses(cl, signature);

                if (inherited == null) {
                    return fieldName;
                }

                return inherited;

            } catch (Throwable t) {
                return fieldName;
            }
        }

        return fieldName;
    }

    // Resolves a mangled key to its original name; misses are cached as an empty string.
    private static String lookupName(String key) {
        String name = (String) nameCache.get(key);

        // Entered only when the key has no cache entry; a cached miss is "" and skips hashing.
        if (name == null && name != "") {
            digest.reset();

            try {
                digest.update(key.getBytes(charset));
            } catch (UnsupportedEncodingException e) {
            }

            byte[] b1 = digest.digest();

            // BigInteger(byte[]) reads the digest as signed big-endian two's complement, so a
            // first byte with the high bit set gives a negative key; table keys must be built the
            // same way.
            BigInteger mappedKey = new BigInteger(b1);

            name = (String) digestToName.get(mappedKey);

            if (name != null) {
                // The pad comes from the plain key, not its digest, so each stored name decrypts
                // with its own pad.
                name = decryptName(key, name);
                nameCache.put(key, name);
            } else {
                // The literal "" is stored as the miss marker; the reference test below depends on
                // this exact instance.
                nameCache.put(key, "");
            }
        }

        // This compares references, so only the cached marker maps to null; a decrypted name of
        // length zero is a distinct object and is returned as "".
        if (name == "") {
            return null;
        }

        return name;
    }

    // XORs the encrypted name with the digest of the key and the salt.
    private static String decryptName(String key, String encrypted) {
        digest.reset();

        byte[] keyBytes = null;

        try {
            keyBytes = (key + salt).getBytes(charset);
        } catch (UnsupportedEncodingException e) {
        }

        digest.update(keyBytes);

        byte[] hash = digest.digest();

        char[] chars = encrypted.toCharArray();

        StringBuilder build = new StringBuilder(chars.length);

        for (int idx = 0; idx < chars.length; idx++) {
            char ch = chars[idx];

            byte keyByte;

            // Both branches pick hash[idx % hash.length], because for idx < length - 1 the modulo
            // is idx itself; the pad repeats every hash.length chars, so with a 16-byte digest
            // index 16 reuses hash[0].
            if (idx < hash.length - 1) {
                keyByte = hash[idx];
            } else {
                keyByte = hash[idx % hash.length];
            }

            build.append((char) (ch ^ (char) keyByte));
        }

        return build.toString();
    }

    /**
     * Returns the first hit in the order built by collectSupertypes, or null when no supertype key
     * is in the table.
     */
    private static String searchClassAndSuperclasses(Class cl, String signature) {
        ArrayList supertypes = getSupertypes(cl);

        int size = supertypes.size();

        for (int idx = 0; idx < size; idx++) {
            String supertype = (String) supertypes.get(idx);

            String name = lookupName(supertype + signature);

            if (name != null) {
                return name;
            }
        }

        return null;
    }

    /**
     * For array classes getName already gives descriptor text, so String[] becomes
     * "[Ljava/lang/String;".
     */
    private static String cname(Class cl) {
        if (classDescriptors.containsKey(cl)) {
            return (String) classDescriptors.get(cl);
        }

        return cl.getName().replace('.', '/');
    }

    private static ArrayList getSupertypes(Class cl) {
        String name = cl.getName();

        ArrayList cached = (ArrayList) supertypeCache.get(name);

        if (cached != null) {
            return cached;
        }

        ArrayList supertypes = new ArrayList<>();

        // The HashMap is used as a visited set so an interface reached through several paths is
        // added only once.
        collectSupertypes(cl, supertypes, new HashMap());

        supertypeCache.put(name, supertypes);

        return supertypes;
    }

    /**
     * Walks depth first, superclass chain before interfaces at each level. Example: C extends B
     * implements I, and B implements J, gives [B, java/lang/Object, J, I]. Interfaces return null
     * from getSuperclass, so only their superinterfaces are followed.
     */
    private static void collectSupertypes(Class cl, ArrayList supertypes, HashMap visited) {
        Class superclass = cl.getSuperclass();

        if (superclass != null && !visited.containsKey(superclass)) {
            supertypes.add(internalName(superclass));
            visited.put(superclass, superclass);
            collectSupertypes(superclass, supertypes, visited);
        }

        Class[] interfaces = cl.getInterfaces();

        for (int idx = 0; idx < interfaces.length; idx++) {
            Class iface = interfaces[idx];

            if (!visited.containsKey(iface)) {
                supertypes.add(internalName(iface));
                visited.put(iface, iface);
                collectSupertypes(iface, supertypes, visited);
            }
        }
    }

    private static String internalName(Class cl) {
        return cl.getName().replace('.', '/');
    }

    /**
     * Decodes the string at a slot derived from index, decrypts it only on first request and
     * returns the cached interned copy afterward.
     */
    private static String decodeString(int index, int key) {
        int slot = (index ^ 0xfffff889) & 0xffff;

        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();

            int shift;

            // Only the low byte of the first encrypted char selects the offset, so every value
            // from 255 up to 0xFFFF shares the default branch.
            switch (chars[0] & 0xff) {
                case 0: shift = 182; break;
                case 1: shift = 150; break;
                case 2: shift = 139; break;
                case 3: shift = 229; break;
                case 4: shift = 250; break;
                case 5: shift = 211; break;
                case 6: shift = 100; break;
                case 7: shift = 239; break;
                case 8: shift = 30; break;
                case 9: shift = 145; break;
                case 10: shift = 89; break;
                case 11: shift = 234; break;
                case 12: shift = 98; break;
                case 13: shift = 35; break;
                case 14: shift = 153; break;
                case 15: shift = 222; break;
                case 16: shift = 48; break;
                case 17: shift = 213; break;
                case 18: shift = 204; break;
                case 19: shift = 188; break;
                case 20: shift = 201; break;
                case 21: shift = 183; break;
                case 22: shift = 210; break;
                case 23: shift = 68; break;
                case 24: shift = 180; break;
                case 25: shift = 86; break;
                case 26: shift = 126; break;
                case 27: shift = 101; break;
                case 28: shift = 24; break;
                case 29: shift = 94; break;
                case 30: shift = 216; break;
                case 31: shift = 157; break;
                case 32: shift = 15; break;
                case 33: shift = 165; break;
                case 34: shift = 152; break;
                case 35: shift = 130; break;
                case 36: shift = 122; break;
                case 37: shift = 134; break;
                case 38: shift = 108; break;
                case 39: shift = 124; break;
                case 40: shift = 84; break;
                case 41: shift = 247; break;
                case 42: shift = 40; break;
                case 43: shift = 173; break;
                case 44: shift = 36; break;
                case 45: shift = 96; break;
                case 46: shift = 69; break;
                case 47: shift = 121; break;
                case 48: shift = 115; break;
                case 49: shift = 109; break;
                case 50: shift = 117; break;
                case 51: shift = 83; break;
                case 52: shift = 206; break;
                case 53: shift = 217; break;
                case 54: shift = 192; break;
                case 55: shift = 99; break;
                case 56: shift = 78; break;
                case 57: shift = 20; break;
                case 58: shift = 142; break;
                case 59: shift = 140; break;
                case 60: shift = 207; break;
                case 61: shift = 243; break;
                case 62: shift = 57; break;
                case 63: shift = 95; break;
                case 64: shift = 215; break;
                case 65: shift = 106; break;
                case 66: shift = 246; break;
                case 67: shift = 175; break;
                case 68: shift = 55; break;
                case 69: shift = 31; break;
                case 70: shift = 131; break;
                case 71: shift = 219; break;
                case 72: shift = 111; break;
                case 73: shift = 158; break;
                case 74: shift = 42; break;
                case 75: shift = 16; break;
                case 76: shift = 33; break;
                case 77: shift = 223; break;
                case 78: shift = 254; break;
                case 79: shift = 231; break;
                case 80: shift = 233; break;
                case 81: shift = 25; break;
                case 82: shift = 237; break;
                case 83: shift = 114; break;
                case 84: shift = 29; break;
                case 85: shift = 103; break;
                case 86: shift = 105; break;
                case 87: shift = 28; break;
                case 88: shift = 34; break;
                case 89: shift = 119; break;
                case 90: shift = 128; break;
                case 91: shift = 252; break;
                case 92: shift = 46; break;
                case 93: shift = 186; break;
                case 94: shift = 72; break;
                case 95: shift = 149; break;
                case 96: shift = 248; break;
                case 97: shift = 133; break;
                case 98: shift = 70; break;
                case 99: shift = 104; break;
                case 100: shift = 67; break;
                case 101: shift = 228; break;
                case 102: shift = 179; break;
                case 103: shift = 7; break;
                case 104: shift = 75; break;
                case 105: shift = 193; break;
                case 106: shift = 200; break;
                case 107: shift = 66; break;
                case 108: shift = 238; break;
                case 109: shift = 251; break;
                case 110: shift = 164; break;
                case 111: shift = 196; break;
                case 112: shift = 92; break;
                case 113: shift = 199; break;
                case 114: shift = 129; break;
                case 115: shift = 91; break;
                case 116: shift = 85; break;
                case 117: shift = 227; break;
                case 118: shift = 5; break;
                case 119: shift = 147; break;
                case 120: shift = 71; break;
                case 121: shift = 61; break;
                case 122: shift = 230; break;
                case 123: shift = 160; break;
                case 124: shift = 73; break;
                case 125: shift = 10; break;
                case 126: shift = 64; break;
                case 127: shift = 44; break;
                case 128: shift = 77; break;
                case 129: shift = 125; break;
                case 130: shift = 255; break;
                case 131: shift = 58; break;
                case 132: shift = 197; break;
                case 133: shift = 49; break;
                case 134: shift = 224; break;
                case 135: shift = 135; break;
                case 136: shift = 53; break;
                case 137: shift = 45; break;
                case 138: shift = 113; break;
                case 139: shift = 221; break;
                case 140: shift = 112; break;
                case 141: shift = 38; break;
                case 142: shift = 118; break;
                case 143: shift = 148; break;
                case 144: shift = 88; break;
                case 145: shift = 240; break;
                case 146: shift = 4; break;
                case 147: shift = 63; break;
                case 148: shift = 110; break;
                case 149: shift = 168; break;
                case 150: shift = 220; break;
                case 151: shift = 214; break;
                case 152: shift = 87; break;
                case 153: shift = 155; break;
                case 154: shift = 154; break;
                case 155: shift = 0; break;
                case 156: shift = 74; break;
                case 157: shift = 249; break;
                case 158: shift = 176; break;
                case 159: shift = 123; break;
                case 160: shift = 60; break;
                case 161: shift = 212; break;
                case 162: shift = 82; break;
                case 163: shift = 18; break;
                case 164: shift = 242; break;
                case 165: shift = 181; break;
                case 166: shift = 90; break;
                case 167: shift = 120; break;
                case 168: shift = 209; break;
                case 169: shift = 178; break;
                case 170: shift = 81; break;
                case 171: shift = 163; break;
                case 172: shift = 202; break;
                case 173: shift = 185; break;
                case 174: shift = 151; break;
                case 175: shift = 194; break;
                case 176: shift = 93; break;
                case 177: shift = 156; break;
                case 178: shift = 59; break;
                case 179: shift = 1; break;
                case 180: shift = 236; break;
                case 181: shift = 146; break;
                case 182: shift = 47; break;
                case 183: shift = 62; break;
                case 184: shift = 187; break;
                case 185: shift = 171; break;
                case 186: shift = 172; break;
                case 187: shift = 52; break;
                case 188: shift = 13; break;
                case 189: shift = 12; break;
                case 190: shift = 141; break;
                case 191: shift = 241; break;
                case 192: shift = 6; break;
                case 193: shift = 232; break;
                case 194: shift = 102; break;
                case 195: shift = 161; break;
                case 196: shift = 43; break;
                case 197: shift = 21; break;
                case 198: shift = 65; break;
                case 199: shift = 184; break;
                case 200: shift = 235; break;
                case 201: shift = 195; break;
                case 202: shift = 56; break;
                case 203: shift = 14; break;
                case 204: shift = 190; break;
                case 205: shift = 51; break;
                case 206: shift = 253; break;
                case 207: shift = 79; break;
                case 208: shift = 177; break;
                case 209: shift = 50; break;
                case 210: shift = 218; break;
                case 211: shift = 136; break;
                case 212: shift = 80; break;
                case 213: shift = 9; break;
                case 214: shift = 127; break;
                case 215: shift = 208; break;
                case 216: shift = 23; break;
                case 217: shift = 27; break;
                case 218: shift = 137; break;
                case 219: shift = 37; break;
                case 220: shift = 39; break;
                case 221: shift = 159; break;
                case 222: shift = 132; break;
                case 223: shift = 143; break;
                case 224: shift = 107; break;
                case 225: shift = 244; break;
                case 226: shift = 166; break;
                case 227: shift = 144; break;
                case 228: shift = 22; break;
                case 229: shift = 203; break;
                case 230: shift = 245; break;
                case 231: shift = 17; break;
                case 232: shift = 225; break;
                case 233: shift = 205; break;
                case 234: shift = 19; break;
                case 235: shift = 97; break;
                case 236: shift = 226; break;
                case 237: shift = 26; break;
                case 238: shift = 32; break;
                case 239: shift = 116; break;
                case 240: shift = 191; break;
                case 241: shift = 2; break;
                case 242: shift = 8; break;
                case 243: shift = 3; break;
                case 244: shift = 169; break;
                case 245: shift = 11; break;
                case 246: shift = 162; break;
                case 247: shift = 170; break;
                case 248: shift = 189; break;
                case 249: shift = 41; break;
                case 250: shift = 198; break;
                case 251: shift = 76; break;
                case 252: shift = 167; break;
                case 253: shift = 174; break;
                case 254: shift = 138; break;
                default: shift = 54; break;
            }

            int offset = shift;

            // Subtracts the offset from the key's low byte, wrapping into 0..255; a low byte of 16
            // with offset 30 gives -14, then 242.
            int evenKey = (key & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }

            // Takes bits 8 to 15 of the key and wraps the same way as the even key.
            int oddKey = ((key & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }

            // Even and odd positions use separate rolling keys fed by the decoded characters
            for (int idx = 0; idx < chars.length; idx++) {
                int parity = idx % 2;
                int pos = idx;
                char ch = chars[pos];

                if (parity == 0) {
                    chars[pos] = (char) (ch ^ evenKey);
                    // Rotates the key right by 3 within 8 bits, then mixes in the char just
                    // decoded at this index, so every decoded char seeds the next one of the same
                    // parity. Example: key 1 rotates to 32, and 32 ^ 'a' (97) gives 65.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[idx]) & 0xff;
                } else {
                    chars[pos] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[idx]) & 0xff;
                }
            }

            // Interning and caching mean later calls with the same index return the same instance
            // without decrypting again.
            decryptedStrings[slot] = new String(chars).intern();
        }

        return decryptedStrings[slot];
    }

}

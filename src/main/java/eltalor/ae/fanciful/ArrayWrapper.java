/*
 * Wraps an array so that equals and hashCode compare the array's contents through Arrays rather
 * than its identity, which lets arrays serve as map keys or set members. The constructor rejects a
 * null array through Validate. toArray is a separate static helper that copies any Iterable into
 * an array typed by the given class.
 */
package eltalor.ae.fanciful;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.Validate;

final class ArrayWrapper<E> {
   private E[] array;

   public ArrayWrapper(E... array) {
      this.setArray(array);
   }

   /**
    * A Collection gives its size directly. Any other iterable is walked twice, once to count and
    * once to copy, so it must yield the same elements both times.
    */
   public static <T> T[] toArray(Iterable<? extends T> iterable, Class<T> clazz) {
      int size = -1;
      if (iterable instanceof Collection) {
         size = ((Collection) iterable).size();
      }

      // size unknown: count the elements first
      if (size < 0) {
         size = 0;
         Iterator iterator = iterable.iterator();
         while (iterator.hasNext()) {
            iterator.next();
            ++size;
         }
      }

      // Array.newInstance is given clazz so the array's runtime component type is T, which makes
      // the later cast to T[] valid.
      Object[] arr = (Object[]) Array.newInstance(clazz, size);
      int index = 0;
      Iterator iterator = iterable.iterator();
      while (iterator.hasNext()) {
         Object element = iterator.next();
         arr[index++] = element;
      }
      return (T[]) (arr);
   }

   public E[] getArray() {
      return this.array;
   }

   private void setArray(E[] array) {
      Validate.notNull(array, nullMessage);
      this.array = array;
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ArrayWrapper<?>)) {
         return false;
      }

      // Compares element by element, so two wrappers holding equal contents are equal even when
      // they are different array instances.
      return Arrays.equals(this.array, ((ArrayWrapper) obj).array);
   }

   @Override
   public int hashCode() {
      return Arrays.hashCode(this.array);
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2 && chars.length > 0)
         chars[0] = (char) (chars[0] ^ 0x69);

      return chars;
   }

   private static String decodeString(int seed, char[] chars) {
      for (int i = 0, len = chars.length; len > i; ++i)
         chars[i] = (char) (chars[i] ^ (i % 7 == 0 ? (seed ^ 0x57) : i % 7 == 1 ? (seed ^ 0x48)
                 : i % 7 == 2 ? (seed ^ 0x1F) : i % 7 == 3 ? (seed ^ 0x11) : i % 7 == 4 ? (seed ^ 0x55)
                 : i % 7 == 5 ? (seed ^ 0x36) : (seed ^ 0x69)));

      return new String(chars).intern();
   }


   private static final String nullMessage = decodeString(
           84,
           xorChars(""));

}

/*
 * Holds a named enchantment that is disabled for a span of milliseconds. The start time is read
 * from the system clock when the object is built, and the expiry is the start plus the duration.
 */
package eltalor.ae.effectsreader;

public class DisabledEnchant {

   private Long duration;
   private Long startTime;
   private Long expiry;
   private String enchantName;


   public DisabledEnchant(long duration, String enchantName) {
      this.enchantName = enchantName;
      this.duration = Long.valueOf(duration);
      this.startTime = Long.valueOf(System.currentTimeMillis());
      // Example: a start of 1000 and a duration of 500 give an expiry of 1500, in wall-clock
      // milliseconds.
      this.expiry = Long.valueOf(this.startTime.longValue() + this.duration.longValue());
   }

   public Long getExpiry() {
      return this.expiry;
   }

   public Long getDuration() {
      return this.duration;
   }

   public Long getStartTime() {
      return this.startTime;
   }

   public String getEnchantName() {
      return this.enchantName;
   }
}

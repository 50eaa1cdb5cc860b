package eltalor.ae.effectsreader;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.effects.ParseEffectLine;
import eltalor.ae.libs.AreaUtils;
import eltalor.ae.useful.AManager;

import org.bukkit.entity.Player;

public class RadiusHandler {

   private String line;
   private List<Player> targets;
   private Player source;
   private static final String[] strings;


   public RadiusHandler(String line, Player source) {
      this.line = line;
      this.source = source;
      this.targets = this.resolveTargets();
   }

   public List<Player> getTargets() {
      return this.targets;
   }

   public String getLine() {
      return this.line;
   }

   private List<Player> resolveTargets() {
      int radius = 0;
      Core[] cores = EnchantsReader.getCores();
      RadiusTarget target = null;

      try {
         String value = ParseEffectLine.extractValue(this.line, strings[0]);
         if(cores != null) {
            if(value == null) {
               return null;
            }

            this.line = this.line.replace(strings[7] + value + strings[3], "");
         }

         String[] parts = value.split(" ");
         int partCount = parts.length;

         // each part sets either the radius or the target type
         for(int index = 0; index < partCount; ++index) {
            String part = parts[index];
            if(cores == null) {
               if(part.startsWith(strings[5])) {
                  target = RadiusTarget.valueOf(part.split("")[1].toUpperCase());
               }
            } else if(part.startsWith(strings[5])) {
               radius = Integer.parseInt(part.split("")[1].replaceAll(strings[4], ""));
            } else if(part.startsWith(strings[1])) {
               target = RadiusTarget.valueOf(part.split("")[1].toUpperCase());
            }
         }

         if(radius == 0 || target == null) {
            return null;
         }

         List<Player> players = new ArrayList<>();
         if(target.equals(RadiusTarget.UNDAMAGEABLE)) {
            return AreaUtils.getPlayersInArea(radius, this.source, true, false);
         }

         if(target.equals(RadiusTarget.DAMAGEABLE)) {
            return AreaUtils.getPlayersInArea(radius, this.source, true, true);
         }

         if(target.equals(RadiusTarget.ALL)) {
            return AreaUtils.getPlayersInArea(radius, this.source, false, false);
         }

         return players;
      } catch (Exception e) {
         AManager.logError(e, strings[6] + radius + strings[2] + target + "");
         return null;
      }
   }

   // decodes the string table
   static {
      String[] decoded = new String[8];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\u0003';
      int position = -1;

      outer:
      while(true) {
         int key = 39;
         ++position;
         if(dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; break outer; }
         String chunk = data.substring(position, position + chunkLength);
         int stage = -1;

         while(true) {
            String value = decodeString(key, toKeyChars(chunk));
            switch(stage) {
            case 0:
               decoded[count++] = value;
               if((position += chunkLength) < dataLength) {
                  chunkLength = data.charAt(position);
                  break;
               }

               strings = decoded;
               break outer;
            default:
               decoded[count++] = value;
               if((position += chunkLength) < dataLength) {
                  chunkLength = data.charAt(position);
                  continue outer;
               }

               data = "";
               dataLength = "".length();
               chunkLength = '\u0015';
               position = -1;
               break;
            }

            key = 19;
            ++position;
            chunk = data.substring(position, position + chunkLength);
            stage = 0;
         }
      }
   }

   private static char[] toKeyChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 39;
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         char value = chars[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 7;
            break;
         case 1:
            mask = 72;
            break;
         case 2:
            mask = 98;
            break;
         case 3:
            mask = 11;
            break;
         case 4:
            mask = 63;
            break;
         case 5:
            mask = 101;
            break;
         default:
            mask = 39;
         }

         chars[index] = (char)(value ^ key ^ mask);
         ++index;
      }

      return (new String(chars)).intern();
   }
}

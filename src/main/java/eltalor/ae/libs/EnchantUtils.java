package eltalor.ae.libs;

import eltalor.ae.Core;

import org.bukkit.enchantments.Enchantment;

public class EnchantUtils
{
  public EnchantUtils()
  {
  }

  public static Enchantment findByName(String name)
  {
    Core[] cores = DecimalToRoman.getCores();
    boolean matchesFirst = name.equalsIgnoreCase(enchantNames[0]);

    if ((matchesFirst) && (cores == null))
    {
      return Enchantment.ARROW_DAMAGE;
    }

    if ((name.equalsIgnoreCase(enchantNames[3])) && (cores == null))
    {
      return Enchantment.ARROW_FIRE;
    }

    if ((name.equalsIgnoreCase(enchantNames[11])) && (cores == null))
    {
      return Enchantment.ARROW_INFINITE;
    }

    if ((name.equalsIgnoreCase(enchantNames[10])) && (cores == null))
    {
      return Enchantment.ARROW_KNOCKBACK;
    }

    if ((name.equalsIgnoreCase(enchantNames[7])) && (cores == null))
    {
      return Enchantment.DAMAGE_ALL;
    }

    if ((name.equalsIgnoreCase(enchantNames[5])) && (cores == null))
    {
      return Enchantment.DAMAGE_ARTHROPODS;
    }

    if ((name.equalsIgnoreCase(enchantNames[9])) && (cores == null))
    {
      return Enchantment.DAMAGE_UNDEAD;
    }

    if ((name.equalsIgnoreCase(enchantNames[22])) && (cores == null))
    {
      return Enchantment.DIG_SPEED;
    }

    if ((name.equalsIgnoreCase(enchantNames[13])) && (cores == null))
    {
      return Enchantment.DURABILITY;
    }

    if ((name.equalsIgnoreCase(enchantNames[21])) && (cores == null))
    {
      return Enchantment.FIRE_ASPECT;
    }

    if ((name.equalsIgnoreCase(enchantNames[17])) && (cores == null))
    {
      return Enchantment.KNOCKBACK;
    }

    if ((name.equalsIgnoreCase(enchantNames[6])) && (cores == null))
    {
      return Enchantment.LOOT_BONUS_BLOCKS;
    }

    if ((name.equalsIgnoreCase(enchantNames[15])) && (cores == null))
    {
      return Enchantment.LOOT_BONUS_MOBS;
    }

    if ((name.equalsIgnoreCase(enchantNames[8])) && (cores == null))
    {
      return Enchantment.LUCK;
    }

    if ((name.equalsIgnoreCase(enchantNames[18])) && (cores == null))
    {
      return Enchantment.LURE;
    }

    if ((name.equalsIgnoreCase(enchantNames[12])) && (cores == null))
    {
      return Enchantment.OXYGEN;
    }

    if ((name.equalsIgnoreCase(enchantNames[19])) && (cores == null))
    {
      return Enchantment.PROTECTION_ENVIRONMENTAL;
    }

    if ((name.equalsIgnoreCase(enchantNames[1])) && (cores == null))
    {
      return Enchantment.PROTECTION_EXPLOSIONS;
    }

    if ((name.equalsIgnoreCase(enchantNames[14])) && (cores == null))
    {
      return Enchantment.PROTECTION_FALL;
    }

    if ((name.equalsIgnoreCase(enchantNames[16])) && (cores == null))
    {
      return Enchantment.PROTECTION_FIRE;
    }

    if ((name.equalsIgnoreCase(enchantNames[23])) && (cores == null))
    {
      return Enchantment.PROTECTION_PROJECTILE;
    }

    if ((name.equalsIgnoreCase(enchantNames[20])) && (cores == null))
    {
      return Enchantment.SILK_TOUCH;
    }

    if ((name.equalsIgnoreCase(enchantNames[4])) && (cores == null))
    {
      return Enchantment.THORNS;
    }

    // with cores set, only the first name's match is carried down to this check
    if ((cores == null) ? name.equalsIgnoreCase(enchantNames[2]) : matchesFirst)
    {
      return Enchantment.WATER_WORKER;
    }

    return Enchantment.getByName(name.toUpperCase());
  }

  private static final String[] enchantNames;

  static
  {
    String[] names = new String[24];
    java.util.Arrays.fill(names, "");
    int count = 0;
    // each part is prefixed by its length; the first table uses key 116, the second key 31
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0005';
    int pos = -1;
    int key = 116;
    boolean secondTable = false;
    while (packedLength > 0)
    {
      pos++;
      names[count++] = decode(key, getChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) < packedLength)
      {
        partLength = packed.charAt(pos);
        continue;
      }
      if (secondTable)
      {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\n';
      pos = -1;
      key = 31;
      secondTable = true;
    }
    enchantNames = names;
  }

  private static char[] getChars(String str)
  {
    char[] Str = str.toCharArray();
    if (Str.length < 2)
      Str[0] ^= ']';

    return Str;
  }

  private static String decode(int toDecode, char[] s)
  {
    for (int n = 0; n < s.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 126;
          break;
        case 1:
          mask = 92;
          break;
        case 2:
          mask = 94;
          break;
        case 3:
          mask = 79;
          break;
        case 4:
          mask = 71;
          break;
        case 5:
          mask = 66;
          break;
        default:
          mask = 93;
          break;
      }
      s[n] = (char)(s[n] ^ (toDecode ^ mask));
    }

    return new String(s).intern();
  }
}

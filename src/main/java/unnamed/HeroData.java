package unnamed;

/**
 * Hero tables: the experience each level needs and each hero's base stats.
 */
public final class HeroData
{
  /** levelExp[level - 1] is the experience that takes a hero from level to level + 1. */
  public static int[] levelExp = new int[30];
  static {
    for (int i = 0; i < levelExp.length; i++) {
      levelExp[i] = 100 + i * 50;
    }
  }
  /** Per hero: id, attack, agility, crit %. */
  public static int[][] baseStats = { { 0, 100, 30, 5 }, { 1, 130, 25, 10 }, { 2, 120, 40, 8 }, { 3, 140, 20, 12 }, { 4, 110, 35, 10 }, { 5, 125, 45, 15 } };
}

package unnamed;

/**
 * A battle unit, the player or an enemy; x and y are pixels on the field.
 */
public final class UnitStats
{
  int x;
  int y;
  int hp;
  boolean dead;
  int killReward;
  int goldReward;
}

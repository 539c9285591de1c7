package unnamed;

/**
 * One ambient effect of an EffectPool: spawn point, drift speed and drift so far.
 */
public final class Effect
{
  boolean active;
  int x;
  int y;
  int speed;
  int offsetX;
  int offsetY;

  public Effect(EffectPool pool) {}
}

package unnamed;

/**
 * Switches the top-level screen (Drawing.mode) and the music that goes with it.
 */
public final class Navigator
{
  /** Leaves the current screen, then enters mode with param (see Game). */
  public static void navigate(int mode, int param)
  {
    Game game = Game.instance;
    game.leaveState();
    Drawing.mode = mode;
    switch (mode)
    {
    case 0:
      game.mainMenu.load();
      break;
    case 1:
      game.story.loadChapter(param);
      break;
    case 3:
      Game.scene.start(param);
      break;
    case 4:
      Game.state = param;
      game.enterState();
      break;
    }
    // Track 1 plays in the battle and track 0 everywhere else; nothing plays at volume 0.
    int track = (mode == game.STATE_GAME) ? 1 : 0;
    if ((Gauge.volume > 0) && ((Gauge.player.current != track) || (Gauge.player.midi == null)))
    {
      Gauge.player.load(track);
      Gauge.player.applyVolume();
      Gauge.player.start();
    }
  }
}

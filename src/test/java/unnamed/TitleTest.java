/*
 * Checks the title from a fresh start: the blinking overlay, the six-entry menu and the pages
 * behind it for volume, help, about and exit. Each test opens the menu with openMenu, picks
 * entries with choose, then reads menuState, the volume, scroll offsets and pixels of drawn
 * frames.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.Mymid;

/** The title, its menu and its pages. */
public class TitleTest extends GameTestBase
{
  @Test
  public void startShowsTheBlinkingOverlayUntilAKey() throws Exception
  {
    // Quitting first makes startGame launch a new MIDlet, so the title is checked as at first
    // start.
    run(() -> Mymid.quit());
    startGame();
    assertShown(Game.instance);
    run(() -> {
      assertEquals(0, Drawing.mode);
      assertEquals(-2, menuState());
      // HelpTexts.frame drives the blink: at 9 the grey prompt shows at (120, 290), at 4 it does
      // not.
      HelpTexts.frame = 9;
      Image shown = frames(1);
      HelpTexts.frame = 4;
      Image hidden = frames(1);
      assertEquals(GREY, rgb(shown, 120, 290));
      assertNotEquals(GREY, rgb(hidden, 120, 290));
      // The 5 key moves from the overlay, menuState -2, to the menu, -1.
      press(53);
      assertEquals(-1, menuState());
      assertEquals(GREY, rgb(frames(30), 120, 290));
    });
  }

  @Test
  public void leftAndRightBrowseSixEntriesAndWrap() throws Exception
  {
    run(() -> {
      openMenu();
      while (intOf(Game.instance.mainMenu, "selectedIndex") != 0) {
        press(RIGHT);
      }
      // LEFT from entry 0 wraps to 5, and two RIGHTs from 5 reach 1.
      press(LEFT);
      assertEquals(5, intOf(Game.instance.mainMenu, "selectedIndex"));
      press(RIGHT, RIGHT);
      assertEquals(1, intOf(Game.instance.mainMenu, "selectedIndex"));
    });
  }

  @Test
  public void newGameResetsProgressAndRunsTheIntroThenTheHub() throws Exception
  {
    run(() -> {
      // Progress set before the new game must be reset by it.
      ShopScreen.purchased[2][1] = 1;
      Drawing.stageStates[1][2] = 1;
      Drawing.heroStats[4][3] = 1;
      Drawing.heroStats[0][1] = 9;
      openMenu();
      choose(0);
      assertEquals(1, Drawing.mode);
      assertEquals(0, intOf(StoryScroll.class, "chapter"));
      assertEquals(0, ShopScreen.purchased[2][1]);
      // Stage 0 opens at 0 and the others at -1; only hero 0 stays recruited, with column 1 back
      // at 1.
      assertEquals(0, Drawing.stageStates[0][0]);
      assertEquals(-1, Drawing.stageStates[1][2]);
      assertEquals(0, Drawing.heroStats[4][3]);
      assertEquals(1, Drawing.heroStats[0][3]);
      assertEquals(1, Drawing.heroStats[0][1]);
      press(SOFT2);
      frames(1);
      assertEquals(4, Drawing.mode);
      assertEquals(-1, Game.state);
    });
  }

  @Test
  public void heldKeysMoveTheVolumeWithinBoundsAndTheBarFollows() throws Exception
  {
    run(() -> {
      Gauge.volume = 50;
      openMenu();
      choose(2);
      assertEquals(3, menuState());
      // Held UP raises the volume by 1 per frame, 50 to 60; at that level the bar is grey at x 120
      // but not yet at 165.
      hold(UP, 10);
      assertEquals(60, Gauge.volume);
      Image bar = frames(1);
      assertEquals(GREY, rgb(bar, 120, 165));
      assertNotEquals(GREY, rgb(bar, 165, 165));
      // 80 frames of DOWN stop at 0, where the player's midi is null; 150 frames of RIGHT stop at
      // 100, where the bar reaches 165.
      hold(DOWN, 80);
      assertEquals(0, Gauge.volume);
      assertNull(Gauge.player.midi);
      hold(RIGHT, 150);
      assertEquals(100, Gauge.volume);
      assertEquals(GREY, rgb(frames(1), 165, 165));
      press(SOFT2);
      assertEquals(-1, menuState());
    });
  }

  @Test
  public void helpAndAboutScrollByThemselvesAndWithKeys() throws Exception
  {
    run(() -> {
      openMenu();
      for (int page = 3; page <= 4; page++)
      {
        choose(page);
        assertEquals(page + 1, menuState());
        int start = intOf(Game.instance.mainMenu, "scrollOffset");
        // Both pages scroll up by 1 per frame on their own. Holding DOWN for 10 frames takes 50
        // more, and holding UP for 10 frames gives back 40.
        frames(10);
        assertEquals(start - 10, intOf(Game.instance.mainMenu, "scrollOffset"));
        hold(DOWN, 10);
        assertEquals(start - 60, intOf(Game.instance.mainMenu, "scrollOffset"));
        hold(UP, 10);
        assertEquals(start - 20, intOf(Game.instance.mainMenu, "scrollOffset"));
        press(SOFT2);
        assertEquals(-1, menuState());
        frames(30);
      }
    });
  }

  @Test
  public void fiveOnTheExitPageEndsTheMidlet() throws Exception
  {
    run(() -> {
      openMenu();
      choose(5);
      assertEquals(6, menuState());
      // 5 on the exit page ends the MIDlet, so the current MIDlet is no longer this instance; the
      // next test's startGame starts a new one.
      press(53);
    });
    assertNotSame(Mymid.instance, MIDletBridge.getCurrentMIDlet());
  }
}

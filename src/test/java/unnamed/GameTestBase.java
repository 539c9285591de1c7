package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import main.Mymid;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode and runs each step on the display's
 * event thread, where the game's own frames and keys run, so a step is never raced by them.
 */
public abstract class GameTestBase
{
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

  static final int GREY = 0x808080;

  interface Step
  {
    void run() throws Exception;
  }

  @Before
  public void startGame() throws Exception
  {
    if ((Mymid.instance == null) || (MIDletBridge.getCurrentMIDlet() != Mymid.instance)) {
      Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "main.Mymid" });
    }
  }

  /** Runs step on the event thread and waits for it; its failure fails the test. */
  static void run(final Step step) throws Exception
  {
    final Throwable[] failure = new Throwable[1];
    final boolean[] finished = new boolean[1];
    Display.getDisplay(Mymid.instance).callSerially(() -> {
      try {
        step.run();
      } catch (Throwable t) {
        failure[0] = t;
      }
      synchronized (finished) {
        finished[0] = true;
        finished.notifyAll();
      }
    });
    synchronized (finished) {
      long end = System.currentTimeMillis() + 20000;
      while (!finished[0] && (System.currentTimeMillis() < end)) {
        finished.wait(100);
      }
    }
    if (!finished[0]) {
      throw new AssertionError("the event thread did not run the step");
    }
    if (failure[0] instanceof Exception) {
      throw (Exception) failure[0];
    }
    if (failure[0] != null) {
      throw (Error) failure[0];
    }
  }

  /** The title with its menu shown, as after the first key. */
  static void openMenu()
  {
    Navigator.navigate(0, 0);
    press(FIRE);
    frames(30);
  }

  /** Picks a title menu entry and lets its page slide in. */
  static void choose(int entry) throws Exception
  {
    while (intOf(Game.instance.mainMenu, "selectedIndex") != entry) {
      press(RIGHT);
    }
    press(FIRE);
    frames(20);
  }

  static int menuState() throws Exception
  {
    return intOf(MainMenuScreen.class, "menuState");
  }

  /** A new game from the title, with gold. */
  static void newGame(int gold) throws Exception
  {
    openMenu();
    choose(0);
    Drawing.gold = gold;
  }

  /** Presses and releases a key on the game canvas. */
  static void press(int... codes)
  {
    for (int code : codes) {
      Game.instance.keyPressed(code);
      Game.instance.keyReleased(code);
    }
  }

  /** Holds a key for n frames. */
  static void hold(int code, int n)
  {
    Game.instance.keyPressed(code);
    frames(n);
    Game.instance.keyReleased(code);
  }

  /** Runs n frames of the game and returns the last one drawn. */
  static Image frames(int n)
  {
    Image image = Image.createImage(240, 320);
    for (int i = 0; i < n; i++) {
      Game.instance.paint(image.getGraphics());
    }
    return image;
  }

  /** Waits for the display to show d, as setCurrent takes effect on the event thread. */
  static void assertShown(Displayable d) throws InterruptedException
  {
    for (int i = 0; (i < 100) && (Display.getDisplay(Mymid.instance).getCurrent() != d); i++) {
      Thread.sleep(20);
    }
    assertSame(d, Display.getDisplay(Mymid.instance).getCurrent());
  }

  static int rgb(Image image, int x, int y)
  {
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return pixel[0] & 0xFFFFFF;
  }

  /** A private field of a screen, read where nothing on screen shows it plainly. */
  static int intOf(Object owner, String name) throws Exception
  {
    return ((Integer) get(owner, name)).intValue();
  }

  static Object get(Object owner, String name) throws Exception
  {
    return field(owner, name).get(owner instanceof Class ? null : owner);
  }

  static void set(Object owner, String name, Object value) throws Exception
  {
    field(owner, name).set(owner instanceof Class ? null : owner, value);
  }

  private static Field field(Object owner, String name) throws Exception
  {
    Class c = owner instanceof Class ? (Class) owner : owner.getClass();
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  /** Moves the hero to a tile with the number keys. */
  static void walkTo(int col, int row)
  {
    while (Game.scene.player.x / 30 != col) {
      press(Game.scene.player.x / 30 < col ? 54 : 52);
    }
    while (Game.scene.player.y / 30 != row) {
      press(Game.scene.player.y / 30 < row ? 56 : 50);
    }
  }
}

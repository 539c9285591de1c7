package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import main.Mymid;

/**
 * The full-screen game canvas. Its thread asks for a frame about every 50 ms; each frame first
 * runs the frame's updates, then draws the screen of Drawing.mode. Keys go to that screen.
 * Drawing.mode 4 is the hub, whose sub-screen is state: -1 hub list, 0 stage select, 3 hero
 * screen, 5 upgrade shop.
 */
public final class Game extends Canvas implements Runnable
{
  public static Game instance;
  public static int state = -1;
  public static int[][] grid;
  public static Battle scene;
  /** The trial lock; only a paid activation clears it. */
  public static boolean locked;
  /** A mode that the next frame switches to without entering it again; -1 for none. */
  public int nextState = -1;
  public final int STATE_GAME = 3;
  public final int STATE_MENU = 4;
  /** Set when the in-game menu was opened from the battle, so its back key returns there. */
  public boolean backRequested;
  public SaveData saveData = new SaveData();
  MainMenuScreen mainMenu = new MainMenuScreen();
  StoryScroll story = new StoryScroll();
  StageSelect stageSelect = new StageSelect();
  HeroRecruitScreen heroScreen = new HeroRecruitScreen();
  ShopScreen shopScreen = new ShopScreen();
  KeyHelpScreen keyHelp = new KeyHelpScreen();
  private static final String[] HUB_ITEMS = { "出征", "商店", "商城", "存档一", "存档二", "系统" };
  private int hubCursor;

  public Game()
  {
    instance = this;
    setFullScreenMode(true);
    Drawing.load();
    scene = new Battle();
    Drawing.mode = 0;
    this.mainMenu.load();
    new Thread(this).start();
  }

  public final void run()
  {
    while (true)
    {
      repaint();
      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /** Hides the message box and releases what the screen being left holds. */
  public final void leaveState()
  {
    Drawing.messageVisible = false;
    switch (Drawing.mode)
    {
    case 0:
      this.mainMenu.unload();
      break;
    case 1:
      this.story.releaseImages();
      break;
    case 3:
      scene.chests.release();
      break;
    }
  }

  /** Loads the hub sub-screen of state. */
  public final void enterState()
  {
    switch (state)
    {
    case 0:
      this.stageSelect.init();
      break;
    case 3:
      this.heroScreen.loadImages();
      break;
    case 5:
      this.shopScreen.open();
      break;
    }
  }

  /** Opens the in-game menu over the current screen without leaving it. */
  private void openKeyHelp(boolean fromBattle)
  {
    this.backRequested = fromBattle;
    this.keyHelp.loadImages();
    Drawing.mode = 6;
  }

  protected final void paint(Graphics g)
  {
    HelpTexts.frame++;
    if (this.nextState != -1)
    {
      Drawing.mode = this.nextState;
      this.nextState = -1;
    }
    if (Drawing.mode == STATE_GAME) {
      scene.update();
    }
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    switch (Drawing.mode)
    {
    case 0:
      this.mainMenu.paint(g, 0, 0);
      break;
    case 1:
      this.story.paint(g);
      this.story.updateScroll();
      break;
    case 3:
      scene.draw(g);
      break;
    case 4:
      switch (state)
      {
      case -1:
        drawHub(g);
        break;
      case 0:
        this.stageSelect.draw(g);
        break;
      case 3:
        this.heroScreen.render(g);
        break;
      case 5:
        this.shopScreen.paint(g);
        break;
      }
      break;
    case 6:
      this.keyHelp.paint(g, 0, 20);
      break;
    }
  }

  private void drawHub(Graphics g)
  {
    g.setFont(HelpTexts.font);
    for (int i = 0; i < HUB_ITEMS.length; i++)
    {
      g.setColor(i == this.hubCursor ? 0xFFD700 : 0xFFFFFF);
      g.drawString(HUB_ITEMS[i], 120, 70 + i * 35, Graphics.TOP | Graphics.HCENTER);
    }
    Drawing.drawCursor(g, 120, 70 + this.hubCursor * 35 + HelpTexts.fontHeight / 2, 90);
    if (Drawing.messageVisible) {
      Drawing.drawMessage(g, 120, 160);
    }
  }

  protected final void keyPressed(int key)
  {
    switch (Drawing.mode)
    {
    case 0:
      this.mainMenu.handleKey(key);
      break;
    case 1:
      this.story.handleKey(key);
      break;
    case 3:
      if (key == -7) {
        openKeyHelp(true);
      } else {
        scene.keyPressed(key);
      }
      break;
    case 4:
      switch (state)
      {
      case -1:
        hubKey(key);
        break;
      case 0:
        this.stageSelect.onKey(key);
        break;
      case 3:
        this.heroScreen.onKeyPressed(key);
        break;
      case 5:
        this.shopScreen.onKey(key);
        break;
      }
      break;
    case 6:
      this.keyHelp.onKey(key);
      break;
    }
  }

  protected final void keyReleased(int key)
  {
    if (Drawing.mode == 0) {
      this.mainMenu.releaseKeys();
    } else if (Drawing.mode == 6) {
      this.keyHelp.resetFlags();
    }
  }

  private void hubKey(int key)
  {
    switch (key)
    {
    case -1:
    case 50:
      this.hubCursor = (this.hubCursor + HUB_ITEMS.length - 1) % HUB_ITEMS.length;
      break;
    case -2:
    case 56:
      this.hubCursor = (this.hubCursor + 1) % HUB_ITEMS.length;
      break;
    case -7:
      Navigator.navigate(0, 0);
      break;
    case -6:
    case -5:
    case 53:
      switch (this.hubCursor)
      {
      case 0:
        Navigator.navigate(4, 0);
        break;
      case 1:
        Navigator.navigate(4, 5);
        break;
      case 2:
        Mymid.instance.shop.open(2, 0, 0);
        Mymid.instance.showScreen((byte) 1);
        break;
      case 3:
      case 4:
        this.saveData.save(this.hubCursor - 3);
        Drawing.showMessage(30, true, "存档成功", -1);
        break;
      case 5:
        openKeyHelp(false);
        break;
      }
      break;
    }
  }
}
